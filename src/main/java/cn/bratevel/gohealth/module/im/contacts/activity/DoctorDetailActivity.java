/*
 * Shows one contact's profile and lets the signed-in user message, invite, add or delete that
 * contact. The static launchers pass the contact object, its id and an optional "type" mode code.
 * In scan mode onCreate fetches a non-friend by id from the server; otherwise it takes the passed
 * or locally stored contact, binds it, and for friends asks the server for fresh details.
 * ContactControllerImpl does the requests and reports through the ContactCallback methods here,
 * which replace the contact field, recompute isFriend and rebind the views. A local
 * ACTION_UPDATE_CONTACT broadcast reloads the contact from the database, and a successful invite,
 * add or delete writes the database, broadcasts a list refresh and finishes.
 */
package cn.bratevel.gohealth.module.im.contacts.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.ContactManager;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.module.im.chat.activity.ChatActivity;
import cn.bratevel.gohealth.module.im.contacts.presenter.ContactController;
import cn.bratevel.gohealth.module.im.contacts.presenter.ContactControllerImpl;
import cn.bratevel.gohealth.module.network.callback.RequestCallback;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.views.EditTextDialog;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.im.manager.IMManager2;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.po.ADAddress;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADSession;
import com.obsarix.persistent.po.User;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友详情
 *
 */
public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener,
        ContactCallback, RequestCallback {

    /**
     * Mode codes carried in the "type" extra and also used as request codes. TYPE_ADD_CONTACT
     * makes the action button add without a message. TYPE_CONTACT_RESULT makes the friend button
     * only go back and makes a delete return RESULT_OK. TYPE_SCAN_CONTACT loads the contact from
     * the server by id.
     */
    public static final int TYPE_ADD_CONTACT = 201;
    public static final int TYPE_SELECT_CONTACT = 202;
    public static final int TYPE_CONTACT_RESULT = 203;
    public static final int TYPE_SCAN_CONTACT = 204;

    /**
     * Key under which the contact goes back to the caller in the result intent when the action
     * button opens a chat.
     */
    public static String EXTRA_CONTACT_KEY = "CONTACT_KEY";

    /**
     * Holds the launch mode from the "type" extra; onCreate sets it to -1 when the extra is
     * absent, which matches no mode.
     */
    private int type = 0;

    private boolean windowFocused = false;

    public final static String ACTION_UPDATE_CONTACT = "action_update_contact";

    /**
     * Both stay null unless onCreate found a contact to bind, which is why
     * unregisterUpdateReceiver checks for null.
     */
    private ContactUpdateReceiver updateReceiver;
    private LocalBroadcastManager localBroadcastManager;

    private RoundedLocalImageView avatarImage;
    private TextView nameText;
    private TextView titleText;
    private TextView hospitalText;
    private ImageView genderImage;
    private TextView departmentText;
    private TextView profilesText;
    private TextView actionButton;
    private TextView areaText;

    private ADContact contact;

    /**
     * 通过id打开，从本地查找联系人信息
     *
     * @param context
     * @param contactId
     */
    public static void actionDoctorDetail(Context context, String contactId) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        intent.putExtra("contactId", contactId);
        context.startActivity(intent);
    }

    /**
     * 传入联系人打开
     *
     * @param context
     * @param contact
     */
    public static void actionDoctorDetail(Context context, ADContact contact) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        intent.putExtra("contact", contact);
        context.startActivity(intent);
    }

    /**
     * 传入联系人及联系人列表打开
     *
     * @param context
     * @param contact
     * @param contacts
     */
    public static void actionDoctorDetail(Context context, ADContact contact,
            ArrayList<ADContact> contacts) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("contacts", contacts);
        context.startActivity(intent);
    }

    public static void actionDoctorDetailWithRequestCode(Context context, ADContact contact,
            int requestCode) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("type", requestCode);
        // The request code is also stored as the mode, so callers pass one of the TYPE_ constants.
        // When context is not an Activity, nothing is started.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public static void gotoDoctorDetailAddContact(Context context, ADContact contact,
            int requestCode) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("type", requestCode);
        // Same extras as actionDoctorDetailWithRequestCode; passing TYPE_ADD_CONTACT as the code
        // makes the action button add the doctor directly.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 扫码打开好友详情
     *
     * @param context
     * @param contactId
     */
    public static void openDoctorDetailFromScan(Context context, String contactId) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        intent.putExtra("contactId", contactId);
        // Only the id is sent, so onCreate must fetch the contact from the server before anything
        // is shown.
        intent.putExtra("type", TYPE_SCAN_CONTACT);
        context.startActivity(intent);
    }

    private ContactController controller;

    private String contactId;
    private boolean isFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_doctor_detail);
        setMiddleText(R.string.title_doctor_detail);
        initViews();
        // The controller is built before the intent is read because both branches below call it.
        controller = new ContactControllerImpl(this, this);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        contactId = intent.getStringExtra("contactId");
        // Scan mode reads neither a "contact" extra nor the local database. It relies on
        // loadNotFriendDetail, whose reply arrives in onGetNotFriendDetailSuccess, and registers
        // no update receiver.
        if (type == TYPE_SCAN_CONTACT) {
            if (TextUtils.isEmpty(contactId)) {
                ToastUtils.showNewToast(this, "联系人信息异常");
                onBackPressed();
                return;
            }
            controller.loadNotFriendDetail(contactId);
        } else {
            contact = (ADContact) intent.getSerializableExtra("contact");
            // A passed contact object wins; the id is looked up in the local database only when no
            // object was passed.
            if (contact == null && !TextUtils.isEmpty(contactId)) {
                contact = new ADContactDAO(this).findByContactId(contactId);
            }
            // With neither an object nor a stored match, nothing is bound, no receiver is
            // registered and the views keep their layout defaults.
            if (contact != null) {
                updateFriendState();
                bindContactInfo();
                // Only friends are refreshed from the server; the reply is saved and rebound in
                // onGetContactsDetailSuccess.
                if (isFriend) {
                    controller.loadContactsDetail(contact.getContactId());
                }
                registerUpdateReceiver();
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerUpdateReceiver() {
        // The receiver is registered with the app-local broadcast manager, so only
        // ACTION_UPDATE_CONTACT intents sent through LocalBroadcastManager reach it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        updateReceiver = new ContactUpdateReceiver();
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_CONTACT);
        localBroadcastManager.registerReceiver(updateReceiver, filter);
    }

    /**
     * 取消广播注册
     */
    private void unregisterUpdateReceiver() {
        // Skips unregistering when registration never happened (scan mode or no contact), in which
        // case localBroadcastManager is also null.
        if (updateReceiver != null) {
            localBroadcastManager.unregisterReceiver(updateReceiver);
        }
    }

    /**
     * 监听系统win窗体的焦点状态
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (contact != null && (windowFocused == false)) {
            windowFocused = true;
        }

    }

    /**
     * 加载同地区同科室的数据
     */
    private void loadContactsByAddress(String office, ADAddress address) {
        // The address is sent as a JSON string. Office and address are added only when non-empty,
        // and the request always asks for page 1 with 20 items; results arrive in
        // onGetContactsListSuccess.
        String addressString = null;
        if (address != null) {
            addressString = JsonUtils.toJSONString(address);
        }
        Map<String, Object> parmes = new HashMap<String, Object>();
        parmes.put("page", 1);
        parmes.put("limit", 20);
        if (!TextUtils.isEmpty(office)) {
            parmes.put("office", office);
        }
        if (!TextUtils.isEmpty(addressString)) {
            parmes.put("address", addressString);
        }
        controller.loadContactsList(parmes);
    }

    @Override
    protected void onDestroy() {
        unregisterUpdateReceiver();
        super.onDestroy();
    }

    @Override
    public void onRightClick(View view) {
        // The right title area is clickable only for friends (see bindContactInfo). Confirming
        // calls deleteContacts, and its success lands in onDeleteContactSuccess.
        DialogUtils.showDialog(getActivity(), "是否确认删除好友",
                "确认", "取消", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onDialogClick(Dialog dialog) {
                        dialog.dismiss();
                        controller.deleteContacts(contact.getContactId());
                    }
                }, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onDialogClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

    }

    private void initViews() {

        avatarImage = (RoundedLocalImageView) findViewById(R.id.img);
        avatarImage.setOval(true);
        avatarImage.setBorderColor(0x99FFFFFF);
        avatarImage.setBorderWidth(R.dimen.user_icon_border);
        avatarImage.setDefaultImageResId(R.drawable.me_icon_portrait);
        avatarImage.setErrorImageResId(R.drawable.me_icon_portrait);

        nameText = (TextView) findViewById(R.id.name);

        titleText = (TextView) findViewById(com.obsarix.chat.R.id.title);
        hospitalText = (TextView) findViewById(R.id.hospital);
        departmentText = (TextView) findViewById(R.id.department);
        profilesText = (TextView) findViewById(R.id.profiles);
        areaText = (TextView) findViewById(R.id.tv_area);

        actionButton = (TextView) findViewById(R.id.btn_acton);
        actionButton.setOnClickListener(this);
    }

    private void bindContactInfo() {
        // Friends get the delete action in the title bar and a send-message button; others get no
        // title action and an add-friend button.
        if (isFriend) {
            setRightText(R.string.doctor_detail_delete);
            setRightAreaClickable(true);
            setRightTextColor(getResources().getColor(R.color.doctor_detail_btn_normal));
            actionButton.setText(R.string.doctor_detail_btn_send_msg);
        } else {
            setRightText("");
            setRightAreaClickable(false);
            actionButton.setText(R.string.doctor_detail_btn_add_friend);
        }
        avatarImage.loadImage(contact.getAvatar());
        genderImage = (ImageView) findViewById(R.id.gender);
        nameText.setText(contact.getName());
        titleText.setText(contact.getLevelName());
        hospitalText.setText(contact.getJobUnit());
        departmentText.setText(contact.getOffice());
        // A non-null profile is indented with two full-width spaces; a null profile shows as empty
        // text.
        profilesText.setText(contact.getProfiles() == null ? "" : "　　" + contact.getProfiles());
        // The right title icon shows for states 2 and 5 and is hidden for every other state.
        switch (contact.getContactState()) {
            case 2:
                setRightIconVisible(true);
                break;
            case 5:
                setRightIconVisible(true);
                break;
            default:
                setRightIconVisible(false);
        }
        // Gender 2 shows the man icon and gender 1 the woman icon; any other value leaves the
        // gender view as it was.
        if (contact.getGender() == 2) {
            genderImage.setImageResource(R.drawable.icon_chat_man);
            genderImage.setVisibility(View.VISIBLE);
        } else if (contact.getGender() == 1) {
            genderImage.setImageResource(R.drawable.icon_chat_woman);
            genderImage.setVisibility(View.VISIBLE);
        }
        ADAddress address = contact.getAddress();
        if (address != null) {
            // Province and city are joined with no separator, so province "A" and city "B" give
            // "AB". The area line is hidden when both are empty or there is no address.
            StringBuilder sb = new StringBuilder();
            String province = address.getProvinceName();
            String city = address.getCityName();
            if (!TextUtils.isEmpty(province)) {
                sb.append(province);
            }
            if (!TextUtils.isEmpty(city)) {
                sb.append(city);
            }
            if (sb.length() > 0) {
                areaText.setText(sb);
            } else {
                areaText.setVisibility(View.GONE);
            }
        }else{
            areaText.setVisibility(View.GONE);
        }

    }

    /**
     * isFriend is only ever set to true here and never back to false, so once a contact has been
     * seen as a friend the screen keeps treating it as one.
     */
    private void updateFriendState() {
        if (contact != null) {
            // contact state 2 marks an existing friend
            if (contact.getContactState() == 2) {
                isFriend = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_acton:
                // Friend path: in TYPE_CONTACT_RESULT mode the button only goes back, without
                // setting a result.
                if (isFriend) {
                    if (type == TYPE_CONTACT_RESULT) {
                        onBackPressed();
                        return;
                    }
                    // Otherwise the contact is returned as the result, a chat session for the
                    // current user and the contact's IM id is created if missing, the chat opens
                    // and this screen finishes.
                    Intent data = new Intent();
                    data.putExtra(EXTRA_CONTACT_KEY, contact);
                    setResult(Activity.RESULT_OK, data);
                    User user = GoHealthApplication.getInstance().getCurrentUser();
                    ADSession session = IMManager2.createSessionIsNoExist(getActivity(), user.getId(),
                            contact.getImId());
                    ChatActivity.openChatActivity(getActivity(), session.getSessionId(), false);
                    finish();
                } else {
                    // Non-friend path: TYPE_ADD_CONTACT sends an add request with only doctorId.
                    // Every other mode first asks for a message in a dialog and sends it as
                    // "confirm" with an invitation; both successes end in finishWithContact.
                    if (type == TYPE_ADD_CONTACT) {
                        showLoading();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("doctorId", contact.getContactId());
                        controller.addContacts(params);
                    } else {
                        EditTextDialog dialog = new EditTextDialog(getActivity(), "添加好友", new EditTextDialog.CallBack() {
                            @Override
                            public void OnOK(String message) {
                                showLoading();
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("doctorId", contact.getContactId());
                                params.put("confirm", message);//消息
                                controller.invited(params);
                            }
                        });
                        dialog.show();
                    }
                }
                break;
        }
    }

    /**
     * The shared end of a successful invite or add. It returns RESULT_OK, broadcasts
     * abo_action_update_searchdoctor_list, stores any returned contact linked to the current user,
     * then closes.
     */
    private void finishWithContact(ADContact data) {
        showTip("邀请成功");
        setResult(Activity.RESULT_OK);

        Intent intent = new Intent("abo_action_update_searchdoctor_list");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        if (data != null) {
            data.setUser(GoHealthApplication.getInstance().getCurrentUser());
            ADContactDAO contactDao = new ADContactDAO(getActivity());
            contactDao.saveOrUpdate(data);
        }
        finish();
    }

    /**
     * These ContactCallback loading hooks map onto the base activity's loading indicator.
     */
    @Override
    public void startLoading() {
        showLoading();
    }

    @Override
    public void stopLoading() {
        closeLoading();
    }

    @Override
    public void onFailed(String msg, int type) {
        // A failure is shown as a tip and the screen stays open.
        showTip(msg);
    }

    @Override
    public void onGetContactsDetailSuccess(ADContact data) {
        // The fresh detail is saved and shown only when a user is signed in and the reply is
        // non-null; otherwise the current binding stays.
        User user = GoHealthApplication.getInstance().getCurrentUser();
        if (user != null) {
            if (data != null) {
                data.setUser(user);
                ADContactDAO contactDao = new ADContactDAO(getActivity());
                contactDao.saveOrUpdate(data);
                this.contact = data;
                updateFriendState();
                bindContactInfo();
            }
        }
    }

    @Override
    public void onGetNotFriendDetailSuccess(ADContact data) {
        // Scan-mode detail is shown but not written to the local database.
        this.contact = data;
        updateFriendState();
        bindContactInfo();
    }

    @Override
    public void onInvitedSuccess(ADContact data) {
        finishWithContact(data);
    }

    @Override
    public void onAddContactsSuccess(ADContact data) {
        finishWithContact(data);
    }

    @Override
    public void onGetContactsListSuccess(List<ADContact> data) {

    }

    @Override
    public void onDeleteContactSuccess() {
        showTip("删除成功");
        // Only TYPE_CONTACT_RESULT callers get RESULT_OK; other callers get the default result.
        if (type == TYPE_CONTACT_RESULT) {
            setResult(Activity.RESULT_OK);
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("abo_action_update_searchdoctor_list"));
        // The local copy is removed after the broadcast and before finishing.
        ContactManager.deleteContactFromDB(getActivity(), contact);
        finish();
    }

    /**
     * Registered only while a contact is bound, and onReceive reads contact.getContactId(), so
     * contact must be non-null whenever a broadcast arrives.
     */
    class ContactUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the contact by its contact id and the current user id, so the stored copy
            // replaces what is shown; no match leaves the screen unchanged.
            if (intent.getAction().equals(ACTION_UPDATE_CONTACT)) {
                User user = GoHealthApplication.getInstance().getCurrentUser();
                ADContactDAO contactDao = new ADContactDAO(getActivity());
                ADContact updated = contactDao.findByContactIdUserId(contact.getContactId(), user.getId());
                if (updated != null) {
                    contact = updated;
                    updateFriendState();
                    bindContactInfo();
                }

            }
        }
    }
}
