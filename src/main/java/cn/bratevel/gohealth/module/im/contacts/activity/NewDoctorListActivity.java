/*
 * Lists the doctors who have invited the current user, lets the user add one as a contact, and
 * passes a contact picked on a detail screen back to the caller. A user with an id is required;
 * otherwise the login screen opens and this one finishes. A refresh of the list calls
 * presenter.loadInvitedList, and onGetInvitedSuccess hands the result to the adapter. An add
 * action goes through onAddContacts to presenter.addContacts, and onAddContactsSuccess stores the
 * contact locally, reloads the list and sends a broadcast. Every resume reloads the list and
 * clears the invite notification and stored invite records.
 */
package cn.bratevel.gohealth.module.im.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.ChatSessionManager;
import cn.bratevel.gohealth.manager.InviteNotificationManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.im.contacts.adapter.InvitedContactAdapter;
import cn.bratevel.gohealth.module.im.contacts.presenter.InvitedContactPresenter;
import cn.bratevel.gohealth.module.network.callback.RequestCallback;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.User;
import com.zalnetor.views.XListView;

import java.util.HashMap;
import java.util.List;

public class NewDoctorListActivity extends BaseActivity implements InvitedContactView, InvitedContactAdapter.InvitedContactActionListener, RequestCallback {
    /**
     * DoctorListActivity starts this screen with this code (value 0), and onActivityResult here
     * treats a result with this code as a picked contact to forward.
     */
    public final static int REQUEST_CODE_SELECT_CONTACT = 0 ;
    private User user;
    private XListView listView;
    private InvitedContactAdapter adapter;
    private InvitedContactPresenter presenter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_new_doctor);
        setMiddleText("新的联系人");
        user = GoHealthApplication.getInstance().getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getId())) {
            Navigator.toLoginActiviy(getActivity(), false);
            finish();
        } else {
            // The presenter is only created for a logged-in user, and the refresh listener depends
            // on it.
            presenter = new InvitedContactPresenter(this, this) ;
            initListView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing goes through the list's autoRefresh; the listener set in initListView is what
        // calls the presenter.
        refreshList();
        ChatSessionManager.cancleInviteNotification(this);
        // Clearing the records here lets DoctorListActivity read the updated invite state when it
        // resumes.
        InviteNotificationManager.clearAllRecord();
    }

    private void refreshList() {
        listView.autoRefresh();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return ;
        }

        if (requestCode == REQUEST_CODE_SELECT_CONTACT) {
            // The picked contact is wrapped again under the same key and returned as RESULT_OK,
            // which hands it up to this screen's caller. A null contact leaves this screen open.
            ADContact contact = (ADContact) data.getSerializableExtra(DoctorDetailActivity.EXTRA_CONTACT_KEY);
            if (contact != null) {
                Intent intent = new Intent() ;
                intent.putExtra(DoctorDetailActivity.EXTRA_CONTACT_KEY, contact) ;
                setResult(Activity.RESULT_OK, intent) ;
                finish() ;
            }
        } else if (requestCode == DoctorDetailActivity.TYPE_ADD_CONTACT) {
            // A result from adding a contact on the detail screen reloads the invited list.
            refreshList();
        }
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.Listview);
        adapter = new InvitedContactAdapter(this, this);
        listView.setAdapter(adapter);
        // Both loading indicators are reset and pull-to-load-more is turned off, so the list loads
        // as a single page and onLoadMore does nothing.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.loadInvitedList();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }




    @Override
    public void onAddContacts(ADContact contact) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the contact's id is sent, under the key "doctorId".
        params.put("doctorId", contact.getContactId());
        presenter.addContacts(params);
    }

    @Override
    public void stopLoading() {
        // Stops both indicators, whichever one was running.
        listView.stopRefresh();
        listView.stopLoadMore();

    }

    @Override
    public void startLoading() {

    }

    @Override
    public void onFailed(String errorMsg, int errorCode) {
        // Only the message is shown; the error code is not used.
        showTip(errorMsg);

    }

    @Override
    public void onGetInvitedSuccess(List<ADContact> list) {
        adapter.setList(list);
    }

    @Override
    public void onAddContactsSuccess(ADContact contactBO) {
        // The current user is attached before saving, so the stored contact row belongs to that
        // user.
        contactBO.setUser(GoHealthApplication.getInstance().getCurrentUser());
        ADContactDAO adContactDao = new ADContactDAO(getActivity());
        adContactDao.saveOrUpdate(contactBO);
        showTip("添加成功");
        refreshList();
        // Other screens that listen for this action string can reload their doctor lists after the
        // add.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("abo_action_update_searchdoctor_list"));
    }
}
