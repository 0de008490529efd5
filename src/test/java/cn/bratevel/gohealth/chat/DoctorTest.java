/*
 * Drives the patient app's doctor features end to end against the in-process backend: app cards a
 * doctor sends into a chat, the fee and booking forms they open, the doctor and invitation lists,
 * forwarding, doctor search and diagnosis records. Each test signs in, sends or seeds data through
 * `doctor(...)` and `backend.store`, and taps real views. It then checks both the screens and what
 * the backend stored. Reads of the store are wrapped in `synchronized (backend.store)` so that
 * requests the app is still making cannot change the store mid-read. The helpers at the bottom
 * read picker columns and doctor names out of list views.
 */
package cn.bratevel.gohealth.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.InviteNotificationManager;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.im.chat.activity.CaseSearchActivity;
import cn.bratevel.gohealth.module.im.chat.activity.CaseSelectAndShareActivity;
import cn.bratevel.gohealth.module.im.chat.activity.ChatActivity;
import cn.bratevel.gohealth.module.im.common.activity.BuyDoctorProductActivity;
import cn.bratevel.gohealth.module.im.common.activity.InquiryfeeConfirmActivity;
import cn.bratevel.gohealth.module.im.common.activity.WebViewActivity;
import cn.bratevel.gohealth.module.im.contacts.activity.DiagnosticsListActivity;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorDetailActivity;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorListActivity;
import cn.bratevel.gohealth.module.im.contacts.activity.FirstDiagnosticsActivity;
import cn.bratevel.gohealth.module.im.contacts.activity.NewDoctorListActivity;
import cn.bratevel.gohealth.module.mine.contacts.activity.SearchDoctorActivity;
import cn.bratevel.gohealth.module.mine.contacts.activity.SearchDoctorByKeywordActivity;
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.dao.GeoDAO;
import com.obsarix.protobuf.GhImMessageObjects.ImApplicationObject;
import com.obsarix.protobuf.GhImMessageObjects.ImMessageType;
import com.obsarix.protobuf.GhImMessageObjects.MessageType;
import com.obsarix.protobuf.GhWsRequestMessageOuterClass.GhWsRequestMessage.ImRequestMessage;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass.GhWsResponseMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Doctors, the inquiry fee, the inquiry form and doctor products. */
public class DoctorTest extends ChatAppTest {
    /** The doctor sends an app card of the type (ADApplicationType value) with its JSON. */
    private void card(Doctor doctor, int type, String json) {
        // The card goes to the signed-in user's IM id as an APPLICATION message. The JSON is
        // carried as UTF-8 bytes, and the app parses those bytes to pick the card's title and what
        // a tap opens.
        doctor.send(imId, ImRequestMessage.newBuilder().setType(ImMessageType.APPLICATION)
                .setApplicationObject(ImApplicationObject.newBuilder().setType(type).setData(ByteString.copyFromUtf8(json))));
    }

    /** Taps the card shown last in the chat and waits for the answer to what the tap asked. */
    private static void tapCard(ChatActivity chat, String text) {
        // Waits until the newest chat row is an app card, so the tap hits the card just sent and
        // not the message before it.
        waitUntil(() -> last(chat).getApplicationObject() != null);
        find(row(chat, last(chat)), TextView.class, text).performClick();
        // The tap shows a loading dialog while it asks the server. Grabbing that dialog right
        // after the click lets the wait below end exactly when the answer has been handled.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
    }

    /**
     * Returns the signed-in user's newest receipt, or null if they have none.
     */
    private JsonObject lastReceipt() {
        synchronized (backend.store) {
            JsonObject found = null;
            // Keeps overwriting `found` with each match, so the last receipt in store order wins.
            // This is the one the latest action created.
            for (JsonElement r : backend.store.filter("receipts", r -> me.get("id").equals(r.get("userId")))) {
                found = r.getAsJsonObject();
            }
            return found;
        }
    }

    /**
     * `userId` is compared as a JSON element, while `doctorId` is compared as a string. The result
     * is null once the friendship is deleted or if it never existed.
     */
    private JsonObject friendship(String doctorId) {
        synchronized (backend.store) {
            return backend.store.first("friendships", f -> me.get("id").equals(f.get("userId")) && doctorId.equals(f.get("doctorId").getAsString()));
        }
    }

    /** A fee card opens the fee screen with a type 9 receipt; the stand-in leaves it unpaid; once paid the screen closes. */
    @Test
    public void inquiryFeeIsBilledAndStaysUnpaidUntilPaid() {
        // Signing in with `d1` makes that doctor a friend. This is the doctor whose fee card is
        // sent here.
        signIn("d1");
        ChatActivity chat = openChat("doctor_d1");
        // Type 1 is the fee card. Its title in the chat becomes the bracketed prefix followed by
        // the card's name, which is the text that `tapCard` clicks.
        card(doctor("doctor_d1"), 1, "{\"name\":\"图文问诊\",\"desc\":\"单次问诊\"}");
        tapCard(chat, "【问诊费】图文问诊");
        Intent open = waitStarted();
        InquiryfeeConfirmActivity fee = start(open);
        TextView money = (TextView) fee.findViewById(R.id.money);
        // The price arrives asynchronously, so the wait comes before any field or receipt is
        // checked.
        waitUntil(() -> money.getText().toString().equals("￥30.0"));
        assertEquals("王建国", ((TextView) fee.findViewById(R.id.name)).getText().toString());
        // Opening the fee screen already created the receipt, before any payment was chosen.
        JsonObject receipt = lastReceipt();
        assertEquals(9, receipt.get("type").getAsInt());
        assertEquals("d1", receipt.get("doctorId").getAsString());

        // Picking a method and confirming records a payment on the receipt. The `advance(1000)`
        // gives the app time to poll, and the state must still read 1 (unpaid), with the screen
        // kept open.
        fee.chooseAliPay(null);
        fee.onConfirm(null);
        waitUntil(() -> receipt.has("payment"));
        advance(1000);
        assertEquals(1, receipt.get("state").getAsInt());
        assertFalse(fee.isFinishing());

        receipt.addProperty("paidMoney", 0); // the server was told it is paid (a pay notice the stand-in plays)
        // The second confirm re-checks the same receipt. Now that it counts as paid, the screen
        // closes and the receipt's state becomes 3.
        fee.onConfirm(null);
        waitUntil(fee::isFinishing);
        assertEquals(3, receipt.get("state").getAsInt());
    }

    /** Fee rules: a fee paid within a day is not asked again (but is after a day); a free doctor asks none. */
    @Test
    public void feeRules() {
        // `d1` charges a fee and `d3` does not. Both are friends, so both chats can be opened.
        signIn("d1", "d3");
        ChatActivity chat = openChat("doctor_d1");
        // Builds a paid fee receipt (type 9, state 3) for `d1`, stamped with the current time in
        // the server's date format.
        JsonObject paid = new JsonObject();
        paid.add("userId", me.get("id"));
        paid.addProperty("type", 9);
        paid.addProperty("state", 3);
        paid.addProperty("doctorId", "d1");
        paid.addProperty("paidAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        synchronized (backend.store) {
            backend.store.add("receipts", paid);
        }
        card(doctor("doctor_d1"), 1, "{\"name\":\"图文问诊\"}");
        tapCard(chat, "【问诊费】");
        // With a fee paid moments ago, tapping the card starts no screen.
        assertNull(nextStarted());
        // Moves the payment back 90,000,000 ms, which is 25 hours. That is past the one-day
        // window, so the next tap must open the fee screen again. The store object is edited in
        // place, so no re-add is needed.
        paid.addProperty("paidAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 90000000L)));
        tapCard(chat, "【问诊费】");
        assertTrue(waitStarted().getComponent().getClassName().endsWith("InquiryfeeConfirmActivity"));

        // The same card from the free doctor must also open nothing.
        ChatActivity free = openChat("doctor_d3");
        card(doctor("doctor_d3"), 1, "{\"name\":\"图文问诊\"}");
        tapCard(free, "【问诊费】");
        assertNull(nextStarted());
    }

    /** An inquiry form page's answers come back to the chat and go to the doctor as a reply card. */
    @Test
    public void inquiryFormAnswersGoBackAsReplyCard() throws Exception {
        signIn("d1");
        ChatActivity chat = openChat("doctor_d1");
        Doctor doctor = doctor("doctor_d1");
        String url = backend.base() + "/files/about.html";
        // Type 2 is the inquiry-form card. Its `url` points at a page the backend serves, and
        // `inquiryId` must come back unchanged in the reply.
        card(doctor, 2, "{\"inquiryId\":\"q7\",\"name\":\"初诊问诊表\",\"desc\":\"请如实填写\",\"url\":\"" + url + "\"}");
        tapCard(chat, "【问诊表】初诊问诊表");
        // The form is started for a result, so it is taken from the for-result queue. The same
        // intent is later used to route the answer back.
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        WebViewActivity page = start(open);
        WebView web = find(page.getWindow().getDecorView(), WebView.class, null);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page talks to the app through the JavaScript interface registered under the name
        // `AndroidWebView`.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
        // Calls `submitAnswers` by reflection on a separate thread, as page JavaScript would reach
        // a Java interface off the main thread. `join` ensures the call has returned before the
        // waiting starts.
        Thread js = new Thread(() -> {
            try {
                bridge.getClass().getMethod("submitAnswers", String.class).invoke(bridge, "[\"头晕\",\"一个月\"]");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        js.start();
        js.join();
        waitUntil(page::isFinishing);
        // Hands the page's result to the chat by hand. The chat then builds the reply card from
        // it.
        shadowOf(chat).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        GhWsResponseMessage.ImMessage reply = doctor.receive(imId, ImMessageType.APPLICATION);
        // The reply is a type 4 card. Its `desc` joins the answers with newlines: the two answers
        // give "头晕\n一个月".
        assertEquals(4, reply.getApplicationObject().getType());
        JSONObject data = new JSONObject(reply.getApplicationObject().getData().toStringUtf8());
        assertEquals("q7", data.getString("inquiryId"));
        assertEquals("头晕\n一个月", data.getString("desc"));
        assertEquals(url, data.getString("url"));
    }

    /** A doctor's product is bought for a testee: form checks, optional booking, a clinic receipt, then payment. */
    @Test
    public void doctorProductIsBoughtForTestee() {
        signIn("d1");
        ChatActivity chat = openChat("doctor_d1");
        // Type 3 is a test-order card that names product 105. Tapping it opens that product's
        // detail screen.
        card(doctor("doctor_d1"), 3, "{\"id\":\"105\",\"name\":\"血糖血脂检测\"}");
        tapCard(chat, "【检测单】");
        ProductDetailActivity product = start(nextStarted());
        advance(500);
        // The product loads asynchronously, so buying is retried until a tap actually starts the
        // order form.
        waitUntil(() -> {
            product.onBuy(null);
            return shadowOf(product).peekNextStartedActivity() != null;
        });
        BuyDoctorProductActivity form = start(shadowOf(product).getNextStartedActivityForResult().intent);
        // Each submit shows the first rule the form still breaks, in this order: contact name, a
        // valid phone number (the five digits "12345" fail), gender, then date of birth.
        form.onCreateClinicReceipts(null);
        assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_name)).setText("张小明");
        ((EditText) form.findViewById(R.id.edit_phone)).setText("12345");
        form.onCreateClinicReceipts(null);
        assertEquals(form.getString(R.string.error_phone_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_phone)).setText("13912345678");
        form.onCreateClinicReceipts(null);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_genderWoman).performClick();
        form.onCreateClinicReceipts(null);
        assertEquals("请选择出生年月", ShadowToast.getTextOfLatestToast());
        form.onBirthDay(null);
        // Confirming the date picker dialog without changing it sets a birth date.
        ShadowDialog.getLatestDialog().findViewById(R.id.pickcityconfirm).performClick();
        // Turning on booking adds a city requirement, so the next submit now asks for a city.
        form.onNeedBook(null);
        form.onCreateClinicReceipts(null);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        // the city screen answers with the chosen district
        Address address = new Address();
        address.setProvinceId(440000);
        address.setCityId(440100);
        address.setCityName("广州市");
        address.setDistrictId(440106);
        address.setDistrictName("天河区");
        app.sendBroadcast(new Intent("GEO_TO_BOOKNURSE_ACTION").putExtra("GEO_KEY", address));
        advance(100);
        ((TextView) form.findViewById(R.id.edit_addressDetail)).setText("体育西路1号");
        form.onSelectBookTime(null);
        // The booking-time picker is a popup window. Its confirm button accepts the default time.
        waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
        find(shadowOf(app).getLatestPopupWindow().getContentView(),
                TextView.class, "确定").performClick();
        form.onCreateClinicReceipts(null);
        waitUntil(form::isFinishing);
        // A valid form closes itself and opens payment. The clinic receipt it created is type 10,
        // belongs to `d1`, and carries the street address.
        assertTrue(nextStarted().getComponent().getClassName().endsWith("PurchaseConfirmActivity"));
        JsonObject receipt = lastReceipt();
        assertEquals(10, receipt.get("type").getAsInt());
        assertEquals("d1", receipt.get("doctorId").getAsString());
        assertTrue(receipt.toString().contains("体育西路1号"));
    }

    /** The doctor list groups friends by letter, syncs from the server and lights the new-invite dot. */
    @Test
    public void doctorListGroupsByLetterAndShowsNewInvite() {
        signIn("d1", "d3");
        // Clears the saved invite flags so the dot starts off, as it would in a fresh process.
        InviteNotificationManager.clearAllRecord(); // as a new process starts
        DoctorListActivity list = build(DoctorListActivity.class, null).get();
        ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.Listview);
        // Two friends whose names start with different letters make two letter groups once the
        // server sync lands. The sync also stores `d3` as a local contact.
        waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        assertNotNull(new ADContactDAO(app).findByImId("doctor_d3", me.get("id").getAsString()));
        // The first row of the list's combined adapter is the new-doctors entry, and `read_tip` is
        // its red dot.
        View tip = groups.getAdapter().getView(0, null, groups).findViewById(R.id.read_tip);
        assertEquals(View.GONE, tip.getVisibility());
        // A type 8 app message with state 0 is an invitation from a doctor who is not yet a
        // friend. Receiving it must light the dot.
        doctor("doctor_d2").app(imId, 8, "{\"state\":0}");
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        ((View) tip.getParent()).performClick();
        // Tapping the entry opens the new-doctor list and clears the saved new-invite flag.
        assertEquals(NewDoctorListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(InviteNotificationManager.getDoctorListActivityNewInviteSetting());
    }

    /** The friendship rules: a doctor's invitation is accepted from the new-doctor list. */
    @Test
    public void invitationIsAcceptedFromNewDoctorList() {
        signIn();
        Doctor doctor = doctor("doctor_d2");
        doctor.app(imId, 8, "{\"state\":0}");
        // The invitation is stored server-side as a friendship before the list is opened, so the
        // list finds it on load.
        waitUntil(() -> friendship("d2") != null);
        NewDoctorListActivity list = build(NewDoctorListActivity.class, null).get();
        ListView invites = (ListView) list.findViewById(R.id.Listview);
        waitUntil(() -> invites.getAdapter().getCount() > 2);
        // The first row after the headers is the invitation from `d2`. The `find` call for the
        // name fails if the row shows a different doctor.
        View row = invites.getAdapter().getView(invites.getHeaderViewsCount(), null, invites);
        find(row, TextView.class, "刘芳");
        find(row, TextView.class, "接受").performClick();
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting sets the friendship's state to 2 on the server and in the local contact table.
        // It also sends the doctor an app message carrying "state":1.
        assertEquals(2, friendship("d2").get("state").getAsInt());
        assertEquals(2, new ADContactDAO(app).findByImId("doctor_d2", me.get("id").getAsString()).getContactState());
        waitUntil(() -> doctor.got.stream().anyMatch(m -> m.getType() == MessageType.APP
                && m.getApplicationMessage().getData().toStringUtf8().contains("\"state\":1")));
    }

    /** A friend's profile deletes the friendship; a doctor who hasn't invited can't be added directly. */
    @Test
    public void friendIsDeletedAndUninvitedDoctorCannotBeAdded() {
        signIn("d1");
        Doctor doctor = doctor("doctor_d1");
        DoctorListActivity list = build(DoctorListActivity.class, null).get();
        ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.Listview);
        // With only `d1` as a friend there is a single letter group.
        waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
        // The position skips the header views and the group row. It lands on the group's first
        // child, which is the doctor, and tapping it opens the doctor's profile.
        groups.performItemClick(null, groups.getHeaderViewsCount() + 1, 0);
        DoctorDetailActivity detail = start(nextStarted());
        assertEquals("心血管内科", ((TextView) detail.findViewById(R.id.department)).getText().toString());
        // The top-right action deletes the friend after a confirmation dialog. Afterward the
        // server friendship and the local contact are both gone, and the doctor gets an app
        // message with action 9.
        detail.findViewById(R.id.right_area).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "确认").performClick();
        waitUntil(detail::isFinishing);
        assertNull(friendship("d1"));
        assertNull(new ADContactDAO(app).findByImId("doctor_d1", me.get("id").getAsString()));
        waitUntil(() -> doctor.got.stream().anyMatch(m -> m.getType() == MessageType.APP && m.getApplicationMessage().getAction() == 9));

        // the profile as an invitation opens it (add directly): refused until the doctor invites
        com.obsarix.persistent.po.ADContact d4 = new com.obsarix.persistent.po.ADContact();
        d4.setContactId("d4");
        d4.setName("赵丽");
        // `TYPE_ADD_CONTACT` opens the profile of `d4`, who has sent no invitation, with an add
        // button. The server must refuse it with a toast and create no friendship.
        DoctorDetailActivity.gotoDoctorDetailAddContact(list, d4, DoctorDetailActivity.TYPE_ADD_CONTACT);
        DoctorDetailActivity add = start(shadowOf(list).getNextStartedActivityForResult().intent);
        add.findViewById(R.id.btn_acton).performClick();
        waitUntil(() -> "该医生尚未邀请您，请先发送好友邀请".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(friendship("d4"));
    }

    /** The forward screen's search finds a doctor by name and hands the choice back. */
    @Test
    public void caseSearchFindsAndSelectsDoctor() {
        signIn("d1", "d3");
        ChatActivity chat = openChat("doctor_d1");
        // Sends a text to `d1` so there is a message to forward.
        type(chat, "转给陈医生");
        java.util.ArrayList<com.obsarix.persistent.po.ADMessage> messages = new java.util.ArrayList<>();
        messages.add(last(chat));
        // The relay screen is given the one message to forward, and the tap on its search box
        // opens the search screen for a result.
        CaseSelectAndShareActivity select = start(CaseSelectAndShareActivity.actionRelayActivity(chat, messages, 769));
        select.findViewById(R.id.etSerach).performClick();
        Intent open = shadowOf(select).getNextStartedActivityForResult().intent;
        CaseSearchActivity search = start(open);
        ((EditText) search.findViewById(R.id.etSerach)).setText("陈");
        ListView found = (ListView) search.findViewById(R.id.listview);
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        search.findViewById(R.id.text_right_word).performClick();
        // Selecting the doctor and confirming returns the choice. The relay screen then forwards
        // the message, and `d3` must receive the same text.
        shadowOf(select).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        select.shareToContacts(null);
        assertEquals("转给陈医生", doctor("doctor_d3").receive(imId, ImMessageType.TEXT).getTextObject().getText());
    }

    /** Doctors are found by department and area, and by keyword. */
    @Test
    public void doctorsAreFoundByDepartmentAreaAndKeyword() {
        signIn();
        // Doctor search needs the region table. Waits until it holds top-level regions, meaning
        // rows with no parent.
        GeoManager.update(app); // the areas, as the app keeps them since its first start
        waitUntil(() -> !new GeoDAO(app).findByParentId(null).isEmpty());
        SearchDoctorActivity search = build(SearchDoctorActivity.class, null).get();
        ViewGroup root = (ViewGroup) search.getWindow().getDecorView();
        // The doctor results are the `XListView`. With no filter set, all four seeded doctors
        // show.
        ListView doctors = find(root, com.zalnetor.views.XListView.class, null);
        waitUntil(() -> names(doctors).split(",").length == 4);
        java.util.List<ListView> columns = new java.util.ArrayList<>();
        // Collects the picker columns in layout order. Indexes 0 and 1 are department category and
        // department; 2, 3 and 4 are province, city and district.
        collect(root, columns);
        waitUntil(() -> columns.get(0).getAdapter().getCount() == 5);
        pick(columns.get(0), "内科");
        pick(columns.get(1), "心血管内科");
        // Each pick narrows the list. The cardiology department leaves one doctor, the Tianhe
        // district leaves none, and switching to Yuexiu brings that doctor back.
        waitUntil(() -> names(doctors).equals("王建国"));
        pick(columns.get(2), "广东省");
        pick(columns.get(3), "广州市");
        pick(columns.get(4), "天河区");
        waitUntil(() -> names(doctors).isEmpty());
        pick(columns.get(4), "越秀区");
        waitUntil(() -> names(doctors).equals("王建国"));

        search.findViewById(R.id.searchBtn).performClick();
        SearchDoctorByKeywordActivity byKeyword = start(nextStarted());
        EditText keyword = (EditText) byKeyword.findViewById(R.id.SearchEditText);
        keyword.requestFocus();
        // Focus is set on the shadow as well, because the keyword screen reads the text from the
        // window's current focus.
        shadowOf(byKeyword).setCurrentFocus(keyword); // the window's focus, as the device reports it
        keyword.setText("外科");
        byKeyword.findViewById(com.obsarix.chat.R.id.search_go_btn).performClick();
        ListView results = (ListView) byKeyword.findViewById(R.id.Listview);
        // The keyword "外科" matches exactly one doctor.
        waitUntil(() -> names(results).equals("陈明"));
    }

    /** Taps the row of a picker column that shows the text. */
    private static void pick(ListView column, String text) {
        // Columns get their adapters once their data loads, so each pick first waits for one.
        waitUntil(() -> column.getAdapter() != null);
        for (int i = 0; i < column.getAdapter().getCount(); i++) {
            // Matches on each item's `String.valueOf`, so column items must print as their shown
            // text. The click passes the row index as both position and id.
            if (text.equals(String.valueOf(column.getAdapter().getItem(i)))) {
                column.performItemClick(null, i, i);
                return;
            }
        }
        // Fails loudly if the column lacks the text, instead of picking nothing and letting a
        // later wait time out.
        throw new AssertionError("no " + text);
    }

    /**
     * Walks the view tree depth-first and collects every plain `ListView` in the order they
     * appear. The results `XListView` is skipped so only picker columns are gathered.
     */
    private static void collect(View view, java.util.List<ListView> out) {
        if (view instanceof ListView && !(view instanceof com.zalnetor.views.XListView)) {
            out.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The names of the doctors a list shows. */
    private static String names(ListView list) {
        // Rows without a `name` view, such as headers and footers, are skipped. The names are
        // joined with commas, so two doctors give "A,B" and no doctors give an empty string.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            if (name != null) {
                names.append(names.length() > 0 ? "," : "").append(name.getText());
            }
        }
        return names.toString();
    }

    /** The diagnosis records list, and the first diagnosis with a link to its doctor. */
    @Test
    public void diagnosisRecordsAndFirstDiagnosis() {
        // The seed user already has records. The loop drains every screen the login queued, so
        // later `nextStarted` calls see only what this test opens.
        logIn(); // the seed user, who has diagnosis records
        while (nextStarted() != null) {
            // the main screen the login opens is not used here
        }
        DiagnosticsListActivity list = build(DiagnosticsListActivity.class, null).get();
        ListView records = (ListView) list.findViewById(R.id.listview);
        // Waits for at least two record rows beyond the header and footer views.
        waitUntil(() -> records.getAdapter().getCount() >= 2 + records.getHeaderViewsCount() + records.getFooterViewsCount());
        assertTrue(find(records.getAdapter().getView(records.getHeaderViewsCount(), null, records), TextView.class, "复诊，血压控制可") != null);
        // The header view just before the first record is the first-diagnosis summary. Its date
        // fills in asynchronously, so the wait comes before the tap.
        View header = records.getAdapter().getView(records.getHeaderViewsCount() - 1, null, records);
        TextView date = (TextView) header.findViewById(R.id.date);
        waitUntil(() -> date.getText().toString().startsWith("2024"));
        header.performClick();
        // Tapping the summary opens the first diagnosis, whose complaint and family-history fields
        // must show the seeded text.
        FirstDiagnosticsActivity first = start(nextStarted());
        assertEquals("头晕一月", ((TextView) first.findViewById(R.id.main)).getText().toString());
        assertEquals("父亲高血压", ((TextView) first.findViewById(R.id.familyHistory)).getText().toString());
    }
}
