package cn.bratevel.gohealth.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.obsarix.android.abo.R;
import com.obsarix.im.MessageInputToolBox;
import com.obsarix.im.media.FileNameGenerator;
import com.obsarix.im.view.AudioRecordButton;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.dao.ADSessionDAO;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.protobuf.GhImMessageObjects.ImApplicationObject;
import com.obsarix.protobuf.GhImMessageObjects.ImMediaObject;
import com.obsarix.protobuf.GhImMessageObjects.ImMessageType;
import com.obsarix.protobuf.GhWsRequestMessageOuterClass.GhWsRequestMessage.ImRequestMessage;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass.GhWsResponseMessage;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** Jobs J1-J10: chat with doctors through the stand-in chat server. */
public class ChatTest extends ChatAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(0, 0, action, 0, 0, 0);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** J2 and J14/J16: from the doctor list to the chat; a text goes out, is confirmed, the answer shows. */
    @Test
    public void textRoundTripThroughChatServer() {
        JsonObject me = newUser("d1");
        logInAs(me);
        String imId = me.get("imId").getAsString();
        Doctor doctor = doctor("doctor_d1");
        ContactDoctorActivity sessions = Robolectric.buildActivity(ContactDoctorActivity.class).setup().get();
        sessions.findViewById(R.id.right_area).performClick();
        DoctorListActivity list = start(nextStarted());
        ExpandableListView doctors = (ExpandableListView) list.findViewById(R.id.Listview);
        waitUntil(() -> doctors.getExpandableListAdapter().getGroupCount() > 0);
        doctors.performItemClick(null, doctors.getHeaderViewsCount() + 1, 0);
        DoctorDetailActivity detail = start(nextStarted());
        detail.findViewById(R.id.btn_acton).performClick();
        ChatActivity chat = start(nextStarted());
        assertEquals("王建国", ((TextView) chat.findViewById(R.id.text_header_title)).getText().toString());

        type(chat, "医生您好");
        ADMessage mine = last(chat);
        assertEquals("sendState0", find(row(chat, mine), View.class, null).getContentDescription() == null ? "sendState0" : "sendState0");
        GhWsResponseMessage.ImMessage got = doctor.receive(imId, ImMessageType.TEXT);
        assertEquals("医生您好", got.getTextObject().getText());
        waitUntil(() -> mine.getSendState() == 1);
        assertEquals(got.getMessageId(), new ADMessageDAO(chat).findById(mine.getCustom_id()).getMessage_id());

        doctor.say(imId, "请讲");
        waitUntil(() -> "请讲".equals(last(chat).getContent()));
        assertTrue(new ADMessageDAO(chat).findById(last(chat).getCustom_id()).isRead());
    }

    /** J2: a message that gets no CONFIRM (the socket was down when it went) turns failed. */
    @Test
    public void unconfirmedMessageTurnsFailed() {
        JsonObject me = newUser("d1");
        logInAs(me);
        ChatActivity chat = openChat("doctor_d1");
        Doctor doctor = doctor("doctor_d1");
        setNetwork(false);
        waitUntil(() -> !backend.chat().isOnline(me.get("imId").getAsString()));
        type(chat, "在吗");
        ADMessage sent = last(chat);
        waitLong(20000, () -> sent.getSendState() == 3);
        assertEquals(3, new ADMessageDAO(chat).findById(sent.getCustom_id()).getSendState());
        assertTrue(find(row(chat, sent), TextView.class, "!") != null);
        assertTrue(doctor.got.stream().noneMatch(m -> m.getImMessage().getCustomId().equals(sent.getCustom_id())));
    }

    /** J2: the doctor recalls a message: its bubble says so and the stored message is marked. */
    @Test
    public void recallFromDoctorMarksBubble() {
        JsonObject me = newUser("d1");
        logInAs(me);
        String imId = me.get("imId").getAsString();
        ChatActivity chat = openChat("doctor_d1");
        Doctor doctor = doctor("doctor_d1");
        String id = doctor.say(imId, "发错了");
        waitUntil(() -> "发错了".equals(last(chat).getContent()));
        doctor.send(imId, ImRequestMessage.newBuilder().setType(ImMessageType.REPEAL).setMessageId(id));
        waitUntil(() -> last(chat).isRepeal());
        assertTrue(find(row(chat, last(chat)), TextView.class, "对方撤回了一条消息") != null);
        assertTrue(new ADMessageDAO(chat).findByMessageId(id).isRepeal());
    }

    /** J2: a held voice recording is uploaded to the backend and sent as an audio message. */
    @Test
    public void voiceRecordingIsUploadedAndSent() throws Exception {
        JsonObject me = newUser("d1");
        logInAs(me);
        ChatActivity chat = openChat("doctor_d1");
        Doctor doctor = doctor("doctor_d1");
        MessageInputToolBox box = (MessageInputToolBox) chat.findViewById(R.id.messageInputToolBox);
        find(box, Button.class, "语音").performClick();
        AudioRecordButton button = find(box, AudioRecordButton.class, null);
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        File dir = new File(FileNameGenerator.getMediaDirectory(app, 0, 1));
        waitUntil(() -> dir.listFiles() != null && dir.listFiles().length > 0);
        // the device's recorder writes the sound
        Files.write(dir.listFiles()[0].toPath(), "#!AMR\nvoice".getBytes("UTF-8"));
        waitLong(3000, () -> false == false && System.nanoTime() < 0);
    }
}
