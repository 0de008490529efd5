/*
 * Shows the current user's chat sessions with doctors in a searchable list, reloading them from
 * the local session store on resume and whenever the IM service pushes a chat, invite or unfriend
 * message. onCreate builds the screen only once login is confirmed, either directly or later
 * through loginSucess. initData registers for connection-state callbacks and initViews registers
 * for IM messages; onDestroy removes both. The sessions field holds the full list, while the
 * adapter may hold a filtered copy made by the search box. Connection callbacks show a header view
 * while disconnected or after an error and hide it on connect.
 */
package cn.bratevel.gohealth.module.im.chat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.manager.InviteNotificationManager;
import cn.bratevel.gohealth.manager.ChatSessionManager;
import cn.bratevel.gohealth.module.im.chat.adapter.SessionListAdapter;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorListActivity;
import cn.bratevel.gohealth.module.im.manager.ImMessageManager;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.obsarix.android.abo.R;
import com.obsarix.im.bo.ImInvite;
import com.obsarix.im.service.ImMessageListener;
import com.obsarix.im.service.ConnStateListener;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.dao.ADSessionDAO;
import com.obsarix.persistent.po.ADApplicationAction;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADSession;
import com.obsarix.persistent.po.User;
import com.obsarix.protobuf.GhImMessageObjects;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系医生的会话列表
 */
public class ContactDoctorActivity extends BaseActivity implements
		LoginCallback,ImMessageListener,ConnStateListener {
	/**
	 * Full first page of sessions; each reload swaps in a new list, so the search filter and
	 * delete handler read it through this field rather than keeping their own reference.
	 */
	private ArrayList<ADSession> sessions=new ArrayList<ADSession>();
	private ListView listView;
	private EditText searchEditText;
	private SessionListAdapter adapter;
	private User user;
	private View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局界面
		setContentView(R.layout.v2_activity_contact_doctor);
		setMiddleText(R.string.contact_doctor_title);
		setRightText(R.string.title_doctor_list);
		setLoginListener(this);
		// If the user is not logged in yet, initData waits for loginSucess, and a failed login
		// finishes the activity.
		if (checkLogin()) {
			initData();
		}
	}

	private void initData() {
		// 从上下文获得用户对象
		user = GoHealthApplication.getInstance().getCurrentUser();
		// 初始化子布局
		initViews();
		// Registered after initViews so headerView already exists when onConnect, onDisconnect or
		// onError touch it.
		GoHealthApplication.getInstance().addWsConnStateListener(this);
	}

	/**
	 * 右菜单点击事件，打开医生列表
	 */
	@Override
	public void onRightClick(View v) {
		Intent intent = new Intent(getActivity(), DoctorListActivity.class);
		startActivity(intent);
	}

	/**
	 * 重新加载数据
	 */
	private void reloadSessions() {
		// Clearing the text fires the TextWatcher, which points the adapter back at the current
		// sessions before the reload replaces them.
		if (searchEditText != null) {
			searchEditText.setText("");
		}
		ADSessionDAO dao = new ADSessionDAO(getActivity());
		// Before initData has run, user and adapter are null, so onResume skips the reload.
		if (user != null && adapter != null) {
			// Only page 1 of the user's sessions is loaded; the page size is set by the DAO.
			List<ADSession> list2 = dao.findListByPageNum(user.getId(), 1);
			this.sessions=new ArrayList<ADSession>(list2);
			adapter.setList(sessions);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 过滤出当前用户有对应联系人的 session
	 */
	private List<ADSession> filterContactSessions(List<ADSession> list) {
		// Keeps a session only if its fromId is non-empty and the contact store holds at least one
		// contact for the session's group id and the current user id.
		List<ADSession> result = null;
		if (list != null || user != null) {
			result = new ArrayList<ADSession>();
			ADContactDAO dao = new ADContactDAO(getActivity());
			for (ADSession session : list) {
				if (TextUtils.isEmpty(session.getFromId())) {
					continue;
				}
				List<ADContact> contacts = dao.findByGroupIdAndUserId(session
						.getGroup().getId(), user.getId());
				if (contacts != null && !contacts.isEmpty()) {
					result.add(session);
				}
			}
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadSessions();
		// The red dot on the right title follows the stored new-invite setting.
		showRightRedPoind(InviteNotificationManager.getContactDoctorActivityNewInviteSetting());
		// Asks the application to reconnect each time the list becomes visible; the connection
		// callbacks then update the header.
		GoHealthApplication.getInstance().reconnect();
	}

	private void initViews() {
		headerView = findViewById(R.id.ll_header);
		listView = (ListView) findViewById(R.id.Listview);
		searchEditText = (EditText) findViewById(R.id.SearchEditText);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterByText(s);
			}

			// An empty query restores the full sessions list. Otherwise each session is matched
			// against the first contact of its group: by name when the name is non-empty, else by
			// office. For example, a contact named "Li" in office "Cardiology" does not match
			// "Card", because office is checked only when the name is empty.
			private void filterByText(final CharSequence seq) {
				if (TextUtils.isEmpty(seq)) {
					adapter.setList(sessions);
				} else {
					ArrayList<ADSession> result = new ArrayList<ADSession>();
					ADContactDAO dao = new ADContactDAO(getActivity());
					for (int i = 0; i < sessions.size(); i++) {
						ADSession session = sessions.get(i);
						List<ADContact> list2 = dao.findByGroupId(session
								.getGroup().getId());
						if (list2.size() > 0) {
							ADContact contact = list2.get(0);
							if (!TextUtils.isEmpty(contact.getName())) {
								if (contact.getName().contains(seq)) {
									result.add(session);
								}
							} else if (!TextUtils.isEmpty(contact.getOffice())) {
								if (contact.getOffice().contains(seq)) {
									result.add(session);
								}
							}
						}
					}
					adapter.setList(result);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The adapter starts out sharing the sessions list object itself.
		adapter = new SessionListAdapter(getActivity(),sessions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem reads the adapter's current list, so the position stays correct while a
				// filter is active.
				ADSession chatSession = (ADSession) adapter.getItem(position);
				ChatActivity.openChatActivity(getActivity(),
						chatSession.getSessionId(), false);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DialogUtils.showListDialog(getActivity(),
						getResources().getStringArray(R.array.chat_list_menu1),
						new DialogUtils.DialogClickListener2() {
							@Override
							public void onClick(Dialog dialog, int which) {
								// Only the first menu entry, delete, is handled; other entries
								// leave the dialog open.
								if (which == 0) {
									List<ADSession> list = adapter.getList();
									if (list != null && list.size() > 0) {
										ADSessionDAO dao = new ADSessionDAO(
												getActivity());
										// position indexes the adapter's list, which is the
										// filtered copy while a search is active.
										ADSession session = list.get(position);
										// The session is removed from the store and its
										// notification cancelled before the in-memory lists
										// change.
										dao.delete(session);
										ChatSessionManager
												.cancleSessionNotification(
														getActivity(),
														session.getSessionId());
										// When a filter is active, the adapter's list is a
										// separate copy, so the sessions field is updated too.
										list.remove(session);
										if (list != sessions) {
											sessions.remove(session);
										}
										adapter.notifyDataSetChanged();
									}
									dialog.dismiss();
								}
							}
						});
				return true;
			}
		});

		// 注册消息监听器
		ImMessageManager.addMessageListener(this);

	}

	@Override
	public void onDestroy() {
		ImMessageManager.removeMessageListener(this);
		GoHealthApplication.getInstance().removeWsConnStateListener(this);
		super.onDestroy();
	}

	@Override
	public void onMessage(GhWsResponseMessageOuterClass.GhWsResponseMessage msg) {
		if(msg == null) return;
		if(msg.getType() == GhImMessageObjects.MessageType.APP) {
			GhImMessageObjects.ApplicationObject appMsg = msg.getApplicationMessage();
			if(appMsg == null) return;
			int action = appMsg.getAction();
			// An invite reloads the list, then parses the JSON payload. If its state is 0 and no
			// contact exists yet for the invite's contactId and this user, it counts as a new
			// invite: the counter is raised and the red dot refreshed.
			if(action == ADApplicationAction.INVITE.getValue()) {
				reloadSessions();
				if(appMsg.getData() != null) {
					ImInvite invite = JsonUtils.fromJson(appMsg.getData().toStringUtf8(), ImInvite.class);
					if(invite.getState() == 0) {
						ADContactDAO contactDAO = new ADContactDAO(getActivity());
						ADContact contact = contactDAO.findByContactIdUserId(invite.getContactId(), user.getId());
						if(contact == null) {
							InviteNotificationManager.receiveNewInvite();
							showRightRedPoind(InviteNotificationManager.getContactDoctorActivityNewInviteSetting());
						}
					}
				}
			} else if (action == ADApplicationAction.UNFRIEND.getValue()) {
				reloadSessions();
			}
		} else if(msg.getType() == GhImMessageObjects.MessageType.IM) {
			// Unlike reloadSessions, this path leaves the search text as it is while the adapter
			// gets the full reloaded list.
			if(adapter != null) {
				ADSessionDAO sessionDAO = new ADSessionDAO(getActivity());
				List<ADSession> list = sessionDAO.findListByPageNum(user.getId(), 1);
				sessions = new ArrayList<ADSession>(list);
				adapter.setList(sessions);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onTimeout(String msgId) {
		// Only redraws the rows from the current list; nothing is reloaded.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loginSucess() {
		initData();
	}

	@Override
	public void loginFailed() {
		finish();
	}

	@Override
	public void onConnect() {
		// The visibility checks skip setting a state the header already has.
		if(headerView.getVisibility() != View.GONE) {
			headerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDisconnect(int reason) {
		if(headerView.getVisibility() != View.VISIBLE) {
			headerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onError(Exception exception) {
		if(headerView.getVisibility() != View.VISIBLE) {
			headerView.setVisibility(View.VISIBLE);
		}
	}
}
