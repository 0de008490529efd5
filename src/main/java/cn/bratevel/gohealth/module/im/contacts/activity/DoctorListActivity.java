/*
 * Shows the current user's doctor contacts as an expandable list grouped by letter, with a letter
 * side bar for jumping between groups and a header row that opens the new-invitation screen. The
 * data comes from a CaseManager built with this activity as its listener. When onSuccess is
 * called, the letter index and case list are copied into the adapter and every group is expanded.
 * On each resume, contacts are fetched into the local database, and a new CaseManager is built
 * after that fetch succeeds and whenever a doctor-state local broadcast arrives. IM application
 * messages carrying a new invite turn on the red tip in the header. The IM listener and the
 * broadcast receiver registered during creation are removed again in onDestroy.
 */
package cn.bratevel.gohealth.module.im.contacts.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.ContactLoadListener;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.ContactManager;
import cn.bratevel.gohealth.manager.InviteNotificationManager;
import cn.bratevel.gohealth.module.im.common.adapter.ContactLetterAdapter;
import cn.bratevel.gohealth.module.im.common.activity.ContactSelectListener;
import cn.bratevel.gohealth.module.im.contacts.adapter.DoctorExpandableAdapter;
import cn.bratevel.gohealth.module.im.manager.CaseManager;
import cn.bratevel.gohealth.module.im.manager.ImMessageManager;
import cn.bratevel.gohealth.module.im.model.CaseItem;
import cn.bratevel.gohealth.module.im.model.ContactItem;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.views.LetterListView;

import com.obsarix.android.abo.R;
import com.obsarix.im.bo.ImInvite;
import com.obsarix.im.service.ImMessageListener;
import com.obsarix.persistent.po.ADApplicationAction;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.User;
import com.obsarix.protobuf.GhImMessageObjects;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorListActivity extends BaseActivity implements ContactSelectListener, LetterListView.OnTouchingLetterChangedListener, ImMessageListener {

	private LinearLayout charLayout;
	private LetterListView letterListView;
	private ListView charList;
	private ExpandableListView listView;
	private TextView charText;
	/**
	 * Maps a sub-letter to its row offset inside its group. It is refilled from the CaseManager in
	 * onSuccess and read by the sub-letter list's click handler.
	 */
	private Map<String, Integer> alphaIndexer;
	private User user;
	private DoctorExpandableAdapter adapter;
	/**
	 * Replaced on every reload, so the click handlers and the letter bar always read whichever
	 * instance was built last.
	 */
	private CaseManager caseManager ;
	private View newInviteHeader ;
	/**
	 * Stays null when the header was not added; setNewInviteTipVisible checks for that.
	 */
	private View newInviteTip ;
    private StateChangeReceiver stateReceiver ;
    private LocalBroadcastManager broadcastManager ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_activity_doctor_list);
		setMiddleText(R.string.title_doctor_list);
		user = GoHealthApplication.getInstance().getCurrentUser();
		if (user == null) {
			finish();
		}
		initViews();
        registerStateReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
        loadContacts();
        // The tip state is read again on every resume, so it picks up invite records cleared by
        // the new-invitation screen.
        setNewInviteTipVisible( InviteNotificationManager.getDoctorListActivityNewInviteSetting());
	}

	@Override
	public void onDestroy() {
		// 当前窗体销毁 取消IM消息注册
		ImMessageManager.removeMessageListener(this);
        unregisterStateReceiver();
		super.onDestroy();
	}

	/**
	 * 初始化视图
	 * */
	private void initViews() {
		listView = (ExpandableListView) findViewById(R.id.Listview);
		letterListView = (LetterListView) findViewById(R.id.letterListView);

		charList = (ListView) findViewById(R.id.char_list);
		charText = (TextView) findViewById(R.id.char_text);
		charLayout = (LinearLayout) findViewById(R.id.char_layout);

		alphaIndexer = new HashMap<String, Integer>();

		letterListView.setOnTouchingLetterChangedListener(this);

		// Built at once so that the letter bar and child clicks have a manager before loadContacts
		// finishes.
		caseManager = new CaseManager(this.getActivity(), null, this) ;

		adapter = new DoctorExpandableAdapter(this.getActivity(), null);

		// The header is added only while the list has none; otherwise newInviteTip stays null,
		// which setNewInviteTipVisible checks for.
		if (listView.getHeaderViewsCount() == 0) {
			newInviteHeader = getLayoutInflater().inflate(R.layout.item_contact_new, null) ;
			newInviteHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Invite records are cleared before the new-invitation screen opens; that
					// screen clears them again on its own resume.
					InviteNotificationManager.clearAllRecord();
					startActivityForResult(new Intent(getActivity(), NewDoctorListActivity.class), NewDoctorListActivity.REQUEST_CODE_SELECT_CONTACT) ;
				}
			});
			newInviteTip = newInviteHeader.findViewById(R.id.read_tip) ;
			listView.addHeaderView(newInviteHeader);
		}

		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group clicks, so groups can't be collapsed; onSuccess
				// keeps them all expanded.
				return true ;
			}
		}) ;
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Group and child positions index the CaseManager's case list, which is the same
				// list handed to the adapter in onSuccess.
				ADContact contact = (ADContact) caseManager.getCaseList().get(groupPosition).getDoctorList().get(childPosition);
				DoctorDetailActivity.actionDoctorDetailWithRequestCode(getActivity(), contact, DoctorDetailActivity.TYPE_SELECT_CONTACT);
				return false;
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the letter popup. Returning false leaves scrolling
				// and clicks working as usual.
				setLetterTipVisible(false);
				return false;
			}
		});

		// 注册当前页面需要的事件
		ImMessageManager.addMessageListener(this);
	}


    private void registerStateReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this) ;
        stateReceiver = new StateChangeReceiver() ;
        IntentFilter filter = new IntentFilter() ;
        // Only broadcasts with exactly this action string reach StateChangeReceiver.
        filter.addAction("DOCTOR_STATE_CHANGE_ACTION") ;
        broadcastManager.registerReceiver(stateReceiver, filter) ;
    }

    private void unregisterStateReceiver() {
        // Skips the unregister call when no receiver was ever created.
        if (stateReceiver != null) {
            broadcastManager.unregisterReceiver(stateReceiver);
        }
    }

	@Override
	public void onMessage(GhWsResponseMessageOuterClass.GhWsResponseMessage msg) {
		if (msg == null) {
			return;
		}

		// Only APP messages pass this check, and of those only the INVITE action is handled below.
		if (msg.getType() != GhImMessageObjects.MessageType.APP) {
			return;
		}

		GhImMessageObjects.ApplicationObject appMessage = msg.getApplicationMessage();
		if (appMessage == null) {
			return;
		}
		if (appMessage.getAction() == ADApplicationAction.INVITE.getValue()) {
			if (appMessage.getData() == null) {
				return;
			}

			// The payload bytes are read as UTF-8 JSON and mapped onto ImInvite.
			ImInvite inviteBO = JsonUtils.fromJson(
					appMessage.getData().toStringUtf8(), ImInvite.class);

			// Only an invite with state 0 is counted as new, recorded, and shown as the header
			// tip.
			if (inviteBO.getState() == 0) {
                InviteNotificationManager.receiveNewInvite();
                setNewInviteTipVisible( InviteNotificationManager.getDoctorListActivityNewInviteSetting());
        	}
		}
	}

    private void setNewInviteTipVisible(boolean visible) {
        if (newInviteTip != null) {
            newInviteTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

	private void setLetterTipVisible(boolean visible) {
		if (visible) {
			charLayout.setVisibility(View.VISIBLE);
		} else {
			charLayout.setVisibility(View.GONE);
		}
	}

	private void loadContacts() {
		// The request is registered through addRequest. On success a fresh CaseManager is built
		// from the refreshed database; on failure the current list stays as it is.
		addRequest(ContactManager.getContactListToDB(getActivity(), new ContactLoadListener() {
			@Override
			public void onHandleSuccess() {
				caseManager = new CaseManager(DoctorListActivity.this.getActivity(), null, DoctorListActivity.this);
			}

			@Override
			public void onHandleFailed() {
			}
		}));
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
            if (requestCode == DoctorDetailActivity.TYPE_SELECT_CONTACT) {
                finish() ;
            }

		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTouchingLetterChanged(final String s) {
		// A letter that is not in letterArray is ignored. For letters ["a","c"] and s = "c", pos
		// is 1. The packed group position is then turned into a flat row that counts the header
		// view and the expanded children above that group.
		List<String> letterArray = caseManager.getLetterArray();
		List<CaseItem> caseList = caseManager.getCaseList();
		if (letterArray.contains(s)) {
			charText.setText(s.toUpperCase());
			int pos = letterArray.indexOf(s);

			long pos1 = ExpandableListView.getPackedPositionForGroup(pos);
			final int flatPos = listView.getFlatListPosition(pos1);
			listView.setSelection(flatPos);

			CaseItem caseItem = caseList.get(pos);
			final ArrayList<String> letters = new ArrayList<String>();

			List<ContactItem> contactItem = caseItem.getDoctorList();
			if (letters != null) {
				for (ContactItem item : contactItem) {
					// Removes duplicates while keeping the order of first appearance; doctors
					// whose first chars are X, X, Y give the list [X, Y].
					if(letters.contains(item.getFirstChar())){
						continue;
					}
					letters.add(item.getFirstChar());
				}
			}
			charList.setAdapter(new ContactLetterAdapter(getActivity(), letters));
			charList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String subletter = letters.get(position);
					if(alphaIndexer.containsKey(subletter)){

						int subPos = alphaIndexer.get(subletter);
						// The stored offset is added to the group's flat row; for example, flatPos
						// 5 with offset 2 selects row 7.
						listView.setSelection(flatPos + subPos);
					}

				}
			});
			if (!charLayout.isShown()) {
				charLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBegin() {

	}

	@Override
	public void onSuccess() {
		// Cleared first so keys from an earlier load don't linger; a null map leaves the index
		// empty.
		alphaIndexer.clear();
		Map<String, Integer> map = caseManager.getAlphaIndexer();
		if(map!=null)
			alphaIndexer.putAll(map);
		adapter.setCaseList(caseManager.getCaseList());
		adapter.notifyDataSetChanged();
		// Every group is expanded on each load, because group clicks are consumed and a group
		// can't be opened by hand.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public void onFailed() {

	}

	@Override
	public void onTouchUp() {

	}

	@Override
	public void onTimeout(String prompt) {
	}

    class StateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DOCTOR_STATE_CHANGE_ACTION")) {
                // Only the manager is rebuilt here. The adapter is notified about its current
                // list, and the new data arrives later through onSuccess.
                caseManager = new CaseManager(DoctorListActivity.this.getActivity(), null, DoctorListActivity.this);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
