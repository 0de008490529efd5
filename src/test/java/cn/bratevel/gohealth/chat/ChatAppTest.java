package cn.bratevel.gohealth.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.AppTest;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.ContactManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.im.chat.activity.ChatActivity;
import cn.bratevel.gohealth.module.im.chat.adapter.MessageAdapter;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.obsarix.android.abo.R;
import com.obsarix.im.MessageInputToolBox;
import com.obsarix.im.manager.IMManager2;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADSession;
import com.obsarix.persistent.po.User;
import com.obsarix.protobuf.GhImMessageObjects.ApplicationObject;
import com.obsarix.protobuf.GhImMessageObjects.ImMessageType;
import com.obsarix.protobuf.GhImMessageObjects.ImTextObject;
import com.obsarix.protobuf.GhImMessageObjects.MessageType;
import com.obsarix.protobuf.GhWsRequestMessageOuterClass.GhWsRequestMessage;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass.GhWsResponseMessage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Chat tests: each logs in a user of its own (friends with the doctors it names) through the real
 * login screen, and may connect a doctor's chat client to the stand-in's chat server.
 */
abstract class ChatAppTest extends AppTest {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100000) * 100);
    private final List<Doctor> doctors = new CopyOnWriteArrayList<>();
    private static final List<ActivityController<?>> BUILT = new ArrayList<>();
    /** The user signIn made, and its chat id. */
    JsonObject me;
    String imId;

    Application app;

    /** The device's user has granted what the chat asks for. */
    @Before
    public void grantPermissions() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A new user of the stand-in, friends with the doctors named (contactIds), logged in through the
     * login screen once its chat socket is open; returns the login screen.
     */
    ActivityController<LoginActivity> signIn(String... friends) {
        String phone = String.format("137%08d", SEQ.incrementAndGet());
        me = new JsonObject();
        me.addProperty("phone", phone);
        me.addProperty("username", phone);
        me.addProperty("password", "123456");
        me.addProperty("name", "测试" + phone.substring(7));
        me.addProperty("imId", imId = "user_" + phone);
        me.addProperty("couponsAnnounced", true);
        synchronized (backend.store) {
            backend.store.add("users", me);
            for (String doctor : friends) {
                JsonObject f = new JsonObject();
                f.add("userId", me.get("id"));
                f.addProperty("doctorId", doctor);
                f.addProperty("state", 2);
                f.addProperty("updatedAt", "2024-01-01 00:00:00");
                backend.store.add("friendships", f);
            }
        }
        ActivityController<LoginActivity> controller = build(LoginActivity.class, null);
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        slowly();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> UserManager.isUserLogin(login) && backend.chat().isOnline(imId));
        while (nextStarted() != null) {
            // the main screen the login opens is not used here
        }
        return controller;
    }

    /** Opens the chat with the doctor as the doctor's profile does, once the contacts are synced. */
    static ChatActivity openChat(String doctorImId) {
        Application app = RuntimeEnvironment.getApplication();
        User user = GoHealthApplication.getInstance().getCurrentUser();
        ContactManager.getContactListToDB(app, null);
        waitUntil(() -> new ADContactDAO(app).findByImId(doctorImId, user.getId()) != null);
        ADSession session = IMManager2.createSessionIsNoExist(app, user.getId(), doctorImId);
        ChatActivity.openChatActivity(app, session.getSessionId(), false);
        return start(nextStarted());
    }

    /** The messages the chat screen lists. */
    static List<ADMessage> shown(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.messageListview);
        return ((MessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getMessageList();
    }

    static ADMessage last(ChatActivity chat) {
        List<ADMessage> shown = shown(chat);
        return shown.isEmpty() ? new ADMessage() : shown.get(shown.size() - 1);
    }

    /** Types the text into the chat's input box and presses send. */
    static void type(ChatActivity chat, String text) {
        MessageInputToolBox box = (MessageInputToolBox) chat.findViewById(R.id.messageInputToolBox);
        find(box, EditText.class, null).setText(text);
        find(box, Button.class, "发送").performClick();
    }

    /** Like waitUntil, for at most the given time. */
    static void waitLong(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            advance(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The device's network goes down or up (as each receiver's context sees it), and the system says so. */
    static void setNetwork(boolean up) {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            shadowOf(receiver.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Waits until the app starts a screen and returns its intent. */
    static Intent waitStarted() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds the activity the intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            return build((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds and shows the activity; it is destroyed after the test. */
    static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        BUILT.add(controller);
        return controller;
    }

    /** The view the chat's list shows for the message. */
    static View row(ChatActivity chat, ADMessage msg) {
        ListView list = (ListView) chat.findViewById(R.id.messageListview);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter.getWrappedAdapter().getView(shown(chat).indexOf(msg), null, list);
    }

    /** The first view under root of the class (and holding the text, if given). */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> cls, String text) {
        if (cls.isInstance(root) && (text == null || ((TextView) root).getText().toString().contains(text))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    Doctor doctor(String imId) {
        Doctor doctor = new Doctor(imId);
        doctors.add(doctor);
        try {
            doctor.connectBlocking();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return doctor;
    }

    /** The end of the app's process: its screens go and its chat socket closes; the doctors leave. */
    @After
    public void endProcess() throws InterruptedException {
        GoHealthApplication.getInstance().disconnect();
        if (GoHealthApplication.getInstance().getMessageMonitor() != null) {
            GoHealthApplication.getInstance().getMessageMonitor().closeMonitor();
        }
        for (Doctor doctor : doctors) {
            doctor.closeBlocking();
        }
        // what the app still had in hand is done before the next test's app starts
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            advance(10);
        }
        for (int i = BUILT.size() - 1; i >= 0; i--) {
            try {
                BUILT.get(i).destroy();
            } catch (RuntimeException alreadyGone) {
            }
        }
        BUILT.clear();
    }

    /** A doctor's chat client: what the server relays to it is kept in got. */
    static class Doctor extends WebSocketClient {
        final List<GhWsResponseMessage> got = new CopyOnWriteArrayList<>();
        final String imId;

        Doctor(String imId) {
            super(URI.create("ws://127.0.0.1:" + (backend.port() + 1) + "/?imId=" + imId));
            this.imId = imId;
        }

        /** Waits for an IM message of the type from the user's imId. */
        GhWsResponseMessage.ImMessage receive(String from, ImMessageType type) {
            GhWsResponseMessage.ImMessage[] found = new GhWsResponseMessage.ImMessage[1];
            waitUntil(() -> {
                for (GhWsResponseMessage m : got) {
                    if (m.getType() == MessageType.IM && m.getImMessage().getType() == type
                            && m.getImMessage().getFromId().equals(from)) {
                        found[0] = m.getImMessage();
                        got.remove(m);
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        /** Sends an IM message to the user's imId; returns the server's message id from the CONFIRM. */
        String send(String to, GhWsRequestMessage.ImRequestMessage.Builder im) {
            String customId = "doc-" + SEQ.incrementAndGet();
            send(GhWsRequestMessage.newBuilder().setType(MessageType.IM)
                    .setImMessage(im.setCustomId(customId).setToId(to).setFromId(imId)).build().toByteArray());
            GhWsResponseMessage[] confirm = new GhWsResponseMessage[1];
            waitUntil(() -> {
                for (GhWsResponseMessage m : got) {
                    if (m.getImMessage().getType() == ImMessageType.CONFIRM && customId.equals(m.getImMessage().getCustomId())) {
                        confirm[0] = m;
                        return true;
                    }
                }
                return false;
            });
            return confirm[0].getImMessage().getMessageId();
        }

        /** Sends an application event (an ADApplicationAction code with its JSON) to the user. */
        void app(String to, int action, String json) {
            send(GhWsRequestMessage.newBuilder().setType(MessageType.APP).setApplicationMessage(
                    GhWsRequestMessage.ApplicationRequestMessage.newBuilder().setToId(to).setFromId(imId)
                            .setApplicationObject(ApplicationObject.newBuilder().setAction(action)
                                    .setData(ByteString.copyFromUtf8(json)))).build().toByteArray());
        }

        String say(String to, String text) {
            return send(to, GhWsRequestMessage.ImRequestMessage.newBuilder().setType(ImMessageType.TEXT)
                    .setTextObject(ImTextObject.newBuilder().setText(text)));
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            try {
                got.add(GhWsResponseMessage.parseFrom(ByteString.copyFrom(bytes)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
