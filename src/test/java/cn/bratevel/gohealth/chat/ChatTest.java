/*
 * Drives the app's chat features end to end under Robolectric: each test signs in a fresh user
 * through ChatAppTest.signIn, walks real screens by building the activity each started intent
 * names, and plays a doctor through a Doctor websocket client on the backend's chat server. Checks
 * go three ways: what the screens show (rows built from the chat list's adapter), what the local
 * DAOs stored, and what the backend's store or a doctor client received. Gallery is a content
 * provider that Robolectric registers by hand; its static path must be set before registration.
 * Screens are destroyed and sockets closed by ChatAppTest's @After step.
 */
package cn.bratevel.gohealth.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.CoverActivity;
import cn.bratevel.gohealth.base.application.ActivityLifecycleHelper;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.ContactManager;
import cn.bratevel.gohealth.manager.InviteNotificationManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.im.chat.activity.CaseSelectAndShareActivity;
import cn.bratevel.gohealth.module.im.chat.activity.ChatActivity;
import cn.bratevel.gohealth.module.im.chat.activity.ContactDoctorActivity;
import cn.bratevel.gohealth.module.im.chat.activity.MediaPreviewActivity;
import cn.bratevel.gohealth.module.im.chat.activity.PhotoPickerActivity;
import cn.bratevel.gohealth.module.im.chat.activity.VideoRecordActivity;
import cn.bratevel.gohealth.module.im.common.activity.SystemMsgActivity;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorDetailActivity;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorListActivity;
import cn.bratevel.gohealth.module.im.model.ContactItem;
import cn.bratevel.gohealth.module.im.views.ChatImageView;
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.obsarix.android.abo.R;
import com.obsarix.im.MessageInputToolBox;
import com.obsarix.im.media.FileNameGenerator;
import com.obsarix.im.media.RecordManager;
import com.obsarix.im.media.VideoEventListener;
import com.obsarix.im.media.VideoManagerImpl;
import com.obsarix.im.view.AudioRecordButton;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.dao.ADSessionDAO;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMediaType;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADSession;
import com.obsarix.protobuf.GhImMessageObjects.ImApplicationObject;
import com.obsarix.protobuf.GhImMessageObjects.ImMediaObject;
import com.obsarix.protobuf.GhImMessageObjects.ImMessageType;
import com.obsarix.protobuf.GhWsRequestMessageOuterClass.GhWsRequestMessage.ImRequestMessage;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass.GhWsResponseMessage;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

/** Chat with doctors through the stand-in chat server. */
public class ChatTest extends ChatAppTest {
    /**
     * Builds a bare touch event: down time, event time and coordinates are zero, and only the
     * action varies. This is enough for views that branch on the action alone, such as the record
     * button and the share bar.
     */
    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(0, 0, action, 0, 0, 0);
    }

    /**
     * Reads the whole response body at the URL and decodes it as UTF-8, so a test can compare an
     * uploaded file's bytes with what it wrote.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** From the doctor list to the chat; a text goes out, is confirmed, the answer shows. */
    @Test
    public void textRoundTripThroughChatServer() {
        // d1 is passed as a friend, so the contact sync gives the user a doctor list to pick from
        // and a chat the server will relay.
        signIn("d1");
        Doctor doctor = doctor("doctor_d1");
        // The session list's right header area starts the doctor list; its intent is taken and
        // built like a system start.
        ContactDoctorActivity sessions = build(ContactDoctorActivity.class, null).get();
        sessions.findViewById(R.id.right_area).performClick();
        DoctorListActivity list = start(nextStarted());
        ExpandableListView doctors = (ExpandableListView) list.findViewById(R.id.Listview);
        // The expandable list fills in after the contacts load, so the test waits for at least one
        // group before clicking.
        waitUntil(() -> doctors.getExpandableListAdapter().getGroupCount() > 0);
        // Flat positions count header views first, then the first group's row, so header count
        // plus one is the row right after the first group.
        doctors.performItemClick(null, doctors.getHeaderViewsCount() + 1, 0);
        DoctorDetailActivity detail = start(nextStarted());
        detail.findViewById(R.id.btn_acton).performClick();
        ChatActivity chat = start(nextStarted());
        // The chat's title must match the name the backend holds for this doctor, which shows that
        // the session opened is the doctor's.
        assertEquals("王建国", ((TextView) chat.findViewById(R.id.text_header_title)).getText().toString());

        type(chat, "医生您好");
        // The local message object is kept; the client updates it in place, so its send state can
        // be polled later.
        ADMessage mine = last(chat);
        GhWsResponseMessage.ImMessage got = doctor.receive(imId, ImMessageType.TEXT);
        assertEquals("医生您好", got.getTextObject().getText());
        // A send state of 1 is what the test expects once the server's CONFIRM has reached the
        // app.
        waitUntil(() -> mine.getSendState() == 1);
        // Ties the two ids together: the row stored under the local custom id must carry the
        // server's message id that the doctor received.
        assertEquals(got.getMessageId(), new ADMessageDAO(chat).findById(mine.getCustom_id()).getMessage_id());

        doctor.say(imId, "请讲");
        waitUntil(() -> "请讲".equals(last(chat).getContent()));
        // The doctor's reply arrives while its chat is open, so the stored copy is expected to be
        // marked read already.
        assertTrue(new ADMessageDAO(chat).findById(last(chat).getCustom_id()).isRead());
    }

    /** A message that gets no CONFIRM (the server hangs) turns failed after the client's timeout. */
    @Test
    public void unconfirmedMessageTurnsFailed() {
        signIn("d1");
        ChatActivity chat = openChat("doctor_d1");
        // The steps run inside stall, during which the chat server gives no reply, so no CONFIRM
        // reaches the client.
        backend.chat().stall(() -> {
            type(chat, "在吗");
            ADMessage sent = last(chat);
            assertEquals(0, sent.getSendState());
            // waitLong advances the main looper 50 ms per poll and sleeps 10 ms of real time, for
            // up to 20 s, so the client's timeout can fire; 3 is the state this test treats as
            // failed.
            waitLong(20000, () -> sent.getSendState() == 3);
            assertEquals(3, new ADMessageDAO(chat).findById(sent.getCustom_id()).getSendState());
            // A failed row shows a text view containing "!"; finding it proves the bubble was
            // redrawn with that state.
            assertTrue(find(row(chat, sent), TextView.class, "!") != null);
        });
    }

    /** The doctor recalls a message: its bubble says so and the stored message is marked. */
    @Test
    public void recallFromDoctorMarksBubble() {
        signIn("d1");
        ChatActivity chat = openChat("doctor_d1");
        Doctor doctor = doctor("doctor_d1");
        String id = doctor.say(imId, "发错了");
        waitUntil(() -> "发错了".equals(last(chat).getContent()));
        // A REPEAL message names the earlier message by the server id that say returned, not by
        // its custom id.
        doctor.send(imId, ImRequestMessage.newBuilder().setType(ImMessageType.REPEAL).setMessageId(id));
        // The recall is applied to the message already on screen, so the last shown row flips to
        // repeal in place.
        waitUntil(() -> last(chat).isRepeal());
        assertTrue(find(row(chat, last(chat)), TextView.class, "对方撤回了一条消息") != null);
        assertTrue(new ADMessageDAO(chat).findByMessageId(id).isRepeal());
    }

    /** A held voice recording is uploaded to the backend and sent as an audio message. */
    @Test
    public void voiceRecordingIsUploadedAndSent() throws Exception {
        signIn("d1");
        ChatActivity chat = openChat("doctor_d1");
        Doctor doctor = doctor("doctor_d1");
        MessageInputToolBox box = (MessageInputToolBox) chat.findViewById(R.id.messageInputToolBox);
        find(box, Button.class, "语音").performClick();
        AudioRecordButton button = find(box, AudioRecordButton.class, null);
        // Pressing the record button starts a recording; the button is then held until the
        // matching ACTION_UP below.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // the device's recorder writes the sound into the file it was given
        Field field = AudioRecordButton.class.getDeclaredField("mRecordManager");
        field.setAccessible(true);
        RecordManager recorder = (RecordManager) field.get(button);
        waitUntil(() -> recorder.getAudioFile() != null);
        // The bytes written here are compared later with what the upload URL serves, which proves
        // the file itself was sent.
        Files.write(new File(recorder.getAudioFile()).toPath(), "#!AMR\nvoice".getBytes("UTF-8"));
        // The button is held for at least 1.3 s of real time, so the audio message can report a
        // duration of one second or more.
        long until = System.currentTimeMillis() + 1300;
        waitUntil(() -> System.currentTimeMillis() > until);
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        GhWsResponseMessage.ImMessage got = doctor.receive(imId, ImMessageType.MEDIA);
        assertEquals(ImMediaObject.MediaType.AUDIO, got.getMediaObject().getType());
        assertTrue(got.getMediaObject().getDuration() >= 1);
        assertEquals("#!AMR\nvoice", fetch(got.getMediaObject().getUrl()));
        waitUntil(() -> last(chat).getSendState() == 1);
    }

    /** A test-sheet card from the doctor opens the doctor's product with the partner's app id. */
    @Test
    public void testSheetCardOpensDoctorsProduct() {
        signIn("d1");
        ChatActivity chat = openChat("doctor_d1");
        // An APPLICATION message of type 3 whose JSON carries an id and a name; the card text is
        // built from that name.
        doctor("doctor_d1").send(imId, ImRequestMessage.newBuilder()
                .setType(ImMessageType.APPLICATION).setApplicationObject(ImApplicationObject.newBuilder()
                        .setType(3).setData(ByteString.copyFromUtf8("{\"id\":\"p1\",\"name\":\"血脂四项\"}"))));
        waitUntil(() -> last(chat).getApplicationObject() != null);
        find(row(chat, last(chat)), TextView.class, "【检测单】血脂四项").performClick();
        Intent product = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // The extras are matched as text, since the test only needs to see the partner's app id of
        // doctor d1 somewhere in them.
        assertTrue(product.getExtras().toString().contains("clinic_d1"));
    }

    /** The conversation list: unread sessions, filter, delete, disconnected bar, invite dot. */
    @Test
    public void sessionListFiltersDeletesAndShowsInviteDot() {
        // Invite records are cleared first, so the invite dot starts hidden and only the later
        // event can show it.
        InviteNotificationManager.clearAllRecord();
        signIn("d1", "d3");
        ContactManager.getContactListToDB(app, null);
        // the search matches the doctors' names, so it waits for both contacts to be stored
        String userId = GoHealthApplication.getInstance().getCurrentUser().getId();
        // The search filters on contact names, so both contacts must be stored before the list is
        // searched.
        waitUntil(() -> new ADContactDAO(app).findAll(userId).size() == 2);
        ContactDoctorActivity activity = build(ContactDoctorActivity.class, null).get();
        ListView list = (ListView) activity.findViewById(R.id.Listview);
        doctor("doctor_d1").say(imId, "你好");
        doctor("doctor_d3").say(imId, "您好");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Item 0 must hold one unread message: each doctor sent one message and no chat has been
        // opened.
        assertEquals(1, ((ADSession) list.getAdapter().getItem(0)).getUnreadCount());
        EditText search = (EditText) activity.findViewById(R.id.SearchEditText);
        // The filter runs as the text changes, so the count can be checked right after setText
        // with no waiting.
        search.setText("王");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        assertEquals(2, list.getAdapter().getCount());

        // A long press on the first session opens a dialog; its first list entry deletes that
        // session, both from the list and from the DAO's first page.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null).performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, new ADSessionDAO(app).findListByPageNum(userId, 1).size());

        View bar = activity.findViewById(R.id.ll_header);
        // setNetwork changes the network state every registered receiver's context sees and then
        // broadcasts the change, so the disconnected bar follows both ways.
        setNetwork(false);
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        setNetwork(true);
        waitUntil(() -> bar.getVisibility() == View.GONE);

        // d2 is not among this user's friends; action code 8 is sent with a state of 0 as is, and
        // the header's last child is the dot it must show.
        doctor("doctor_d2").app(imId, 8, "{\"state\":0}");
        ViewGroup header = (ViewGroup) activity.findViewById(R.id.headerView);
        waitUntil(() -> header.getChildAt(header.getChildCount() - 1).getVisibility() == View.VISIBLE);
    }

    /** A chat with a doctor not yet a friend: sending shows an invite notice, which invites with a note. */
    @Test
    public void inviteFromNoticeOfNonFriendChat() {
        // No friends are passed, so any chat this user opens is with a doctor who is not yet a
        // friend.
        signIn();
        ContactDoctorActivity sessions = build(ContactDoctorActivity.class, null).get();
        // the scanner screen opens the profile of the doctor whose code it read
        DoctorDetailActivity.openDoctorDetailFromScan(sessions, "d4");
        DoctorDetailActivity detail = start(nextStarted());
        TextView name = (TextView) detail.findViewById(R.id.name);
        // The profile is loaded from the backend, so the test waits for the name before pressing
        // the action button.
        waitUntil(() -> "赵丽".equals(name.getText().toString()));
        detail.findViewById(R.id.btn_acton).performClick();
        // The action button asks for a note in a dialog; confirming it sends the invite and closes
        // the profile.
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.editText)).setText("赵医生您好");
        note.findViewById(R.id.btn_sure).performClick();
        waitUntil(detail::isFinishing);
        Doctor doctor = doctor("doctor_d4");
        doctor.say(imId, "请先描述病情");
        ListView list = (ListView) sessions.findViewById(R.id.Listview);
        // The doctor's message creates the only session in the list, which is then opened like a
        // tap would.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ChatActivity chat = start(nextStarted());

        type(chat, "好的");
        // The second-to-last row is the user's message, which the test expects to be refused with
        // state 2; the last row is the invite notice that sending added.
        ADMessage refused = shown(chat).get(shown(chat).size() - 2);
        assertEquals("好的", refused.getContent());
        assertEquals(2, refused.getSendState());
        find(row(chat, last(chat)), TextView.class, "发送邀请").performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.editText)).setText("我是您的患者");
        again.findViewById(R.id.btn_sure).performClick();
        JsonObject f;
        synchronized (backend.store) {
            // The lock matches signIn's writes to the store; the record is this user's first
            // friendship.
            f = backend.store.first("friendships", x -> me.get("id").equals(x.get("userId")));
        }
        // The record is read again on each poll until the invite's note lands in its confirm
        // field; its state is then expected to be 1, where signIn's friends start at 2.
        waitUntil(() -> "我是您的患者".equals(f.get("confirm").getAsString()));
        assertEquals(1, f.get("state").getAsInt());
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // The refused text must never have been relayed to the doctor; non-IM replies hold default
        // empty objects, so the check does not throw on them.
        assertTrue(doctor.got.stream().noneMatch(m -> "好的".equals(m.getImMessage().getTextObject().getText())));
    }

    /** Delete one message; forward another to a second doctor. */
    @Test
    public void deleteAndForwardMessages() {
        signIn("d1", "d3");
        ChatActivity chat = openChat("doctor_d1");
        Doctor other = doctor("doctor_d3");
        type(chat, "第一条");
        ADMessage first = last(chat);
        type(chat, "第二条");
        ADMessage second = last(chat);
        // A long press on the bubble's text opens the message menu; the test relies on its second
        // entry deleting.
        find(row(chat, first), TextView.class, "第一条").performLongClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null).performItemClick(null, 1, 1);
        // The deleted message is gone from both the adapter's list and the DAO, where findById
        // returns null.
        assertFalse(shown(chat).contains(first));
        assertNull(new ADMessageDAO(app).findById(first.getCustom_id()));

        find(row(chat, second), TextView.class, "第二条").performLongClick();
        // The third entry of the same menu starts selection for forwarding, with the long-pressed
        // message chosen.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null).performItemClick(null, 2, 2);
        View share = chat.findViewById(R.id.llShare);
        // The share bar is driven by a raw down and up touch pair, so a touch listener on it sees
        // a full press.
        share.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        share.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        CaseSelectAndShareActivity select = start(nextStarted());
        ExpandableListView doctors = (ExpandableListView) select.findViewById(R.id.expandableListView);
        // The adapter is set only once contacts load, so it is checked for null first; two groups
        // are expected, one for each friend.
        waitUntil(() -> doctors.getExpandableListAdapter() != null && doctors.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter adapter = doctors.getExpandableListAdapter();
        // Groups are searched for the one whose first child is doctor d3, and only that child's
        // checkbox is clicked.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if ("doctor_d3".equals(((ContactItem) adapter.getChild(g, 0)).getImId())) {
                find(adapter.getChildView(g, 0, true, null, doctors), CheckBox.class, null).performClick();
            }
        }
        // The first Button in the selection screen's window confirms, which forwards the chosen
        // message to d3.
        find(select.getWindow().getDecorView(), Button.class, null).performClick();
        assertEquals("第二条", other.receive(imId, ImMessageType.TEXT).getTextObject().getText());
    }

    /** A photo from the doctor opens full screen in the session's media preview. */
    @Test
    public void doctorsPhotoOpensInPreview() {
        signIn("d1");
        ChatActivity chat = openChat("doctor_d1");
        // The image URL points at a file the test backend serves, with the width and height the
        // message carries.
        doctor("doctor_d1").send(imId, ImRequestMessage.newBuilder().setType(ImMessageType.MEDIA)
                .setMediaObject(ImMediaObject.newBuilder().setType(ImMediaObject.MediaType.IMAGE)
                        .setUrl(backend.base() + "/files/cover.png").setWidth(320).setHeight(480)));
        waitUntil(() -> last(chat).getMediaObject() != null);
        // Clicking the image view in the last row starts the preview for this session's media.
        find(row(chat, last(chat)), ChatImageView.class, null).performClick();
        MediaPreviewActivity preview = start(nextStarted());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewPager);
        // The session holds one image, so the pager has one page, and that page is the one shown.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    /** The device's gallery: one photo. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself; the test sets the path
         * before registering it.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the columns the caller asks for, so each row value lines up with
            // one requested column by position.
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor rejects a row whose value count differs from the column count, so the
            // query must ask for exactly seven columns; 40 and 30 match the test bitmap's size.
            cursor.addRow(new Object[]{1, path, 0, 1, path, 40, 30});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready once it is created.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A photo picked from the gallery is uploaded and sent. */
    @Test
    public void pickedPhotoIsUploadedAndSent() throws Exception {
        signIn("d1");
        // A real 40 by 30 PNG is written to the cache, so the picker and the upload work on an
        // actual image file.
        File photo = new File(app.getCacheDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = photo.getPath();
        // Registers Gallery under the media authority, so the picker's queries to that authority
        // reach it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        ChatActivity chat = openChat("doctor_d1");
        Doctor doctor = doctor("doctor_d1");
        MessageInputToolBox box = (MessageInputToolBox) chat.findViewById(R.id.messageInputToolBox);
        // The plus button opens the extra panel; the photo tile is clicked through the label's
        // parent view, not the label.
        find(box, Button.class, "+").performClick();
        ((View) find(box, TextView.class, "发图片").getParent()).performClick();
        Intent pick = nextStarted();
        ActivityController<PhotoPickerActivity> picker = build(PhotoPickerActivity.class, pick);
        // The picker loads its photo list as a task, so the main looper is advanced before the
        // grid is read.
        advance(200);
        GridView grid = (GridView) picker.get().findViewById(R.id.gvPhotoList);
        // The first grid tile is built through the adapter and clicked to select the photo; the
        // right header word confirms the choice and finishes the picker.
        grid.getAdapter().getView(0, null, grid).performClick();
        picker.get().findViewById(R.id.text_right_word).performClick();
        assertTrue(picker.get().isFinishing());
        // The two activities were built one by one, so the picker's result is handed to the chat
        // screen by hand with the start intent.
        shadowOf(chat).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        GhWsResponseMessage.ImMessage got = doctor.receive(imId, ImMessageType.MEDIA);
        assertEquals(ImMediaObject.MediaType.IMAGE, got.getMediaObject().getType());
        assertTrue(got.getMediaObject().getUrl().startsWith(backend.base() + "/files/"));
        // The media object must carry inline data besides the upload URL under the backend's files
        // path.
        assertTrue(got.getMediaObject().getData().size() > 0);
    }

    /** The video screen, started directly, hands a recorded video to whoever opened it. */
    @Test
    public void cachedVideoIsHandedBackFromVideoScreen() throws Exception {
        // The video and its thumbnail are put where the video screen looks for cached recordings.
        File video = new File(FileNameGenerator.getMediaDirectory(app, 0, 2), "v1.mp4");
        Files.write(video.toPath(), "mp4 video".getBytes("UTF-8"));
        // The thumbnail path comes from the video path, and its 32 px width is what the
        // handed-back media must report.
        try (FileOutputStream out = new FileOutputStream(VideoRecordActivity.getThumbFileName(video.getPath()))) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // its host, the video manager the chat screen holds, opens it and hears what it sends
        ADMedia[] sent = new ADMedia[1];
        VideoManagerImpl host = new VideoManagerImpl(app);
        host.setEventListener(new VideoEventListener() {
            @Override
            public void onFinish(ADMedia media) {
                sent[0] = media;
            }

            @Override
            public void onFailed() {
            }
        });
        // The host starts the video screen with an intent, which the test builds as a started
        // activity.
        host.open(VideoRecordActivity.class);
        VideoRecordActivity screen = start(nextStarted());
        advance(200);
        // The more button opens the cached recordings grid; the looper is advanced so the grid is
        // filled.
        screen.findViewById(R.id.more).performClick();
        advance(100);
        GridView cache = find(screen.getWindow().getDecorView(), GridView.class, null);
        // The grid is expected to hold two entries; entry 1 is the cached video.
        assertEquals(2, cache.getAdapter().getCount());
        cache.performItemClick(null, 1, 1);
        // One click does not hand anything back; only a second click on the same entry calls
        // onFinish.
        assertNull(sent[0]);
        cache.performItemClick(null, 1, 1);
        advance(100);
        assertEquals(video.getPath(), sent[0].getUrl());
        assertEquals(ADMediaType.VIDEO, sent[0].getMediaType());
        assertEquals(32, sent[0].getWidth());
    }

    /** A message while away is saved unread and notified; the notice opens the chat, or the cover when logged out. */
    @Test
    public void notificationOpensChatWhenLoggedInElseCover() {
        signIn("d1");
        ContactManager.getContactListToDB(app, null);
        doctor("doctor_d1").say(imId, "复诊提醒");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The doctor writes while no chat is open, so the app posts a notification; the test waits
        // for it.
        waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("王建国", shadowOf(notice).getContentTitle().toString());
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        // The notice's intent carries the session id; -1 is used if the extra is absent, and the
        // session must have one unread.
        ADSession session = new ADSessionDAO(app).findById(open.getIntExtra("sessionId", -1));
        assertEquals(1, session.getUnreadCount());
        // Starting the notice's target while logged in must in turn start the chat screen.
        start(open);
        ChatActivity chat = start(nextStarted());
        assertEquals("复诊提醒", last(chat).getContent());
        // Opening the chat resets the session's unread count to 0.
        assertEquals(0, new ADSessionDAO(app).findById(session.getSessionId()).getUnreadCount());
        AccountManager.logout(app);
        // The same saved intent, started after logout, must lead to the cover screen.
        start(open);
        assertEquals(CoverActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A pushed system message (through the push SDK) is shown on its screen. */
    @Test
    public void pushedSystemMessageIsShown() {
        signIn();
        // delivered through the push SDK to the app's receiver once the device is registered
        waitUntil(() -> XGPushManager.deliverTextMessage(app, "系统通知", "体检报告已出", "{\"type\":1}") == 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("系统通知", shadowOf(notice).getContentTitle().toString());
        SystemMsgActivity screen = start(shadowOf(notice.contentIntent).getSavedIntent());
        // The system message screen, opened from the notice's intent, shows the pushed body text.
        assertEquals("体检报告已出", ((TextView) screen.findViewById(R.id.msg)).getText().toString());
    }

    /** The socket closes in the background and opens in the foreground; close code 4000 logs out. */
    @Test
    public void socketFollowsForegroundAndSessionEnd() throws Exception {
        // a new process: no activity of the app is started yet
        Field started = ActivityLifecycleHelper.class.getDeclaredField("startedCount");
        // The counter is a static field that lives across tests in the same JVM, so it is set to 0
        // to make the app count only this test's screens.
        started.setAccessible(true);
        started.setInt(null, 0);
        ActivityController<?> login = signIn("d1");
        ActivityController<ContactDoctorActivity> list = build(ContactDoctorActivity.class, null);
        // Once login is destroyed and the list is stopped, no screen is started, so the app should
        // close its socket.
        login.pause().stop().destroy();
        list.pause().stop();
        waitUntil(() -> !backend.chat().isOnline(imId));
        // Bringing the list back to the foreground must reopen the socket and put the user online
        // again.
        list.start().resume();
        waitUntil(() -> backend.chat().isOnline(imId));
        // the socket found online may be one the app has already replaced, so the server goes on
        // ending the session until the app's current socket gets the close too
        waitUntil(() -> {
            // Each poll ends the session again and then checks whether the app has logged the user
            // out after the close.
            backend.chat().endSession(imId);
            return !UserManager.isUserLogin(app);
        });
    }
}
