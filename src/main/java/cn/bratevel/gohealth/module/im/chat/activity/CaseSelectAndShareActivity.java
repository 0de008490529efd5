/*
 * Lets the user pick contacts from a letter-grouped list in order to share something or relay chat
 * messages. onCreate reads the mode and messages, leaves if there is no user, builds views,
 * creates a CaseManager with this activity as its listener, and binds listeners. onSuccess copies
 * the letter index and attaches a CaseListAdapter with every group expanded. Touching a side
 * letter jumps to that group and shows a panel of the first letters inside it. Search opens
 * CaseSearchActivity, and its result re-marks the check boxes. In relay mode shareToContacts sends
 * every message to every selected contact.
 */
package cn.bratevel.gohealth.module.im.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.im.common.adapter.CaseListAdapter;
import cn.bratevel.gohealth.module.im.common.adapter.ContactLetterAdapter;
import cn.bratevel.gohealth.module.im.common.activity.ContactSelectListener;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorDetailActivity;
import cn.bratevel.gohealth.module.im.manager.CaseManager;
import cn.bratevel.gohealth.module.im.manager.ImManager;
import cn.bratevel.gohealth.module.im.model.CaseItem;
import cn.bratevel.gohealth.module.im.model.ContactItem;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.views.LetterListView;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.obsarix.im.manager.IMManager2;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADSession;
import com.obsarix.persistent.po.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 分享和转发的选联系人界面
 */
@SuppressLint({ "DefaultLocale", "ClickableViewAccessibility" })
public class CaseSelectAndShareActivity extends BaseActivity implements
								ContactSelectListener,LetterListView.OnTouchingLetterChangedListener{

	/**
	 * 搜索请求
	 */
	protected static final int REQUEST_SEARCH = 1;
	//默认型
	public static final int DEFAULT_TYPE = 0;
	//分享型
	public static final int SHARE_TYPE = 768;
	//转发型
	public static final int RELAY_TYPE = 769;
	
	private LetterListView letterListView;//右边字母
	private ExpandableListView expandableListView;
	private CaseListAdapter caseAdapter;
	private LinearLayout charLayout;
	private ListView charList;
	private TextView charText;
	private TextView searchView;
	private CaseManager caseManager;
	// One of DEFAULT_TYPE, SHARE_TYPE or RELAY_TYPE.
	private int type;//类型
	// Only set when the screen was started through actionRelayActivity; otherwise null.
	private ArrayList<ADMessage> messages;//转发的消息
	private User user;
	private GoHealthApplication app;
	
	 /**
	  * 启动分享到联系人界面的Intent
	  *
	  * @param production 分享的数据
	  * @param type 操作类型
	  */
	 public static Intent actionActivity(Context context,Production production,int type){
		 Intent intent = new Intent(context, CaseSelectAndShareActivity.class);
		 intent.putExtra("production", production);
		 intent.putExtra("type", type);
		 return intent;
	 }
	 
	 /**
	  * 启动到转发功能界面Intent
	  * @param messages 信息
	  * @param type 操作类型
	  */
	 public static Intent actionRelayActivity(Context context,ArrayList<ADMessage> messages,int type){
		 Intent intent = new Intent(context, CaseSelectAndShareActivity.class);
		 intent.putExtra("messages", messages);
		 intent.putExtra("type", type);
		 return intent;
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		messages = (ArrayList<ADMessage>) intent.getSerializableExtra("messages");
		app = GoHealthApplication.getInstance();
		user = app.getCurrentUser();
		// Returning here skips initViews, so no view or manager is created for a missing user.
		if(user == null){
			onBackPressed();
			return;
		}
		initViews();
		refreshData();
		bindListeners();
	}
	private void initViews() {
		setContentView(R.layout.layout_case_select_share);
		// Only share and relay set a title; the default type keeps the layout's own.
		if(type == SHARE_TYPE){
			setMiddleText("分享给联系人");
		}else if(type == RELAY_TYPE){
			setMiddleText("转发");
		}
		letterListView = (LetterListView) findViewById(R.id.letterListView);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		charLayout = (LinearLayout) findViewById(R.id.char_layout);
		charList = (ListView) findViewById(R.id.char_list);
		charText = (TextView) findViewById(R.id.char_text);
		searchView = (TextView) findViewById(R.id.etSerach);
	}
	
	private void bindListeners() {
		
		//右边字母
		letterListView.setOnTouchingLetterChangedListener(this);
		
		//搜索按钮
		searchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = null;
				if(type == RELAY_TYPE){
					// Relay waits for the adapter, then hands over its current selection so the
					// search screen opens with those contacts checked.
					if(caseAdapter == null){
						return;
					}
					intent = CaseSearchActivity.actionToCaseSearch(getActivity(), RELAY_TYPE,caseAdapter.getSelectedList());
				}else{
					// Any other type opens the search in mode 0, where taps open doctor details
					// and no result is set.
					intent = new Intent(getActivity(), CaseSearchActivity.class);
				}
				getActivity().startActivityForResult(intent, REQUEST_SEARCH);
			}
		});
		
		//分组的
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming group clicks keeps groups from collapsing, so every group stays
				// expanded.
				return true;
			}
		});
		
		//具体视图的监听
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Indexes the manager's case list, the same list given to the adapter in
				// onSuccess.
				CaseItem caseItem = caseManager.getCaseList().get(groupPosition);
				List<ContactItem> doctorList = caseItem.getDoctorList();
				ContactItem contactItem = doctorList.get(childPosition);
				DoctorDetailActivity.actionDoctorDetail(getActivity(), contactItem);
				return false;
			}
		});
		
		//触摸事件
		expandableListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the letter panel; returning false lets the list
				// still scroll.
				if(charLayout.isShown()){
					charLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshData(){
		// This activity is the ContactSelectListener; onSuccess below builds the adapter from the
		// manager's case list.
		caseManager = new CaseManager(getActivity(), null, this);
	}
	
	/**
	 * 分享给联系人
	 */
	public void shareToContacts(View view){
		// A null adapter means no data yet, so it counts as nothing selected.
		ArrayList<ContactItem> selectedContactList = caseAdapter == null ? null : caseAdapter.getSelectedList();
		if(selectedContactList == null || selectedContactList.size() == 0){
			ToastUtils.showNewToast(getActivity(), "请先选择联系人！");
			return;
		}

		// Only relay mode sends anything past the selection check.
		if(type == RELAY_TYPE){
			if(messages == null || messages.size() == 0){
				return;
			}
			ArrayList<ContactItem> selectedList = caseAdapter.getSelectedList();
			if(selectedList == null || selectedList.size() == 0){
				return;
			}
			
			if(user == null){
				return;
			}
			
			//排序
			Collections.sort(messages, new Comparator<ADMessage>() {
				@Override
				public int compare(ADMessage lhs, ADMessage rhs) {
					return lhs.getTimes().compareTo(rhs.getTimes());
				}
			});
			
			//1. 多选用户
			//2. 选择的消息按时间顺序;个人
			//3. 创建会话并发送给用户
			//4. 保存本地
			for(ADMessage msg:messages){
				// Each message goes to each contact. Example: 2 messages and 3 contacts give 6
				// sends. The same message object is changed on every pass, so each send takes deep
				// clones of it.
				for(ContactItem user2 : selectedList){
					// Gets or creates the session between the user and this contact. The group id
					// comes from the session's group, or is empty when there is none.
					ADSession createSessionIsNoExist = IMManager2.createSessionIsNoExist(getActivity(), user.getId(), user2.getImId());
					if(createSessionIsNoExist.getGroup() != null){
						msg.setGroup_id(createSessionIsNoExist.getGroup().getId());
					}else{
						msg.setGroup_id("");
					}
					msg.setFrom_id(user.getImId());
					msg.setTo_id(user2.getImId());
					msg.setSend(true);
					msg.setRead(true);
					msg.setTimes(new Date());
					msg.setSession(createSessionIsNoExist);
					// A new custom id on each pass keeps every recipient's copy distinct.
					msg.setCustom_id(UUID.randomUUID().toString());
					// The copy is a new message: no server id yet, and unsent until confirmed.
					msg.setMessage_id(null);
					msg.setSendState(ADMessage.STATE_SEND_START);
					// Its media and card rows are new rows too, not the original message's.
					if (msg.getMediaObject() != null) {
						msg.getMediaObject().setId(0);
					}
					if (msg.getApplicationObject() != null) {
						msg.getApplicationObject().setId(0);
					}
					// The broadcast gets a clone, so the next pass does not alter what receivers
					// hold.
					sendRelayBroadcast(msg.deepClone());
					
					// The message itself is stored, while the sender below gets another clone.
					IMManager2.getInstance(app, user).saveSendMessage(msg);
					// Step 3: the stored copy goes out like any message typed in the chat.
					ImManager.getInstance(app, user).handleSendMsg(msg.deepClone(), null);
				}
			}
			
			ToastUtils.showNewToast(this, "已发送");
			
			// Result is only reached in relay mode.
			setResult(RESULT_OK);
			onBackPressed();
		}
	}


	/**
	 * 发送转发消息的本地广播
	 */
	private void sendRelayBroadcast(ADMessage clone) {
		Intent intent = new Intent();
        // Local broadcast, so only receivers in this process get it.
        intent.setAction("lb_action_send_relay_message");
        intent.putExtra("message", clone);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only acts on the search screen's confirm, which returns the selection under "data".
		if(requestCode == REQUEST_SEARCH && resultCode == RESULT_OK){
			List<ContactItem> selected = (ArrayList<ContactItem>) data.getSerializableExtra("data");
			if(selected != null && selected.size() > 0){
				List<CaseItem> caseList = caseAdapter.getCaseList();
				for(CaseItem caseItem:caseList){
					List<ContactItem> doctorList = caseItem.getDoctorList();
					for(ContactItem item:doctorList){
						boolean isHas = false;
						// A match is removed from the result so it is not compared again, and any
						// contact missing from it is unchecked. Example: result [A, B] with list
						// rows A and C checks A, unchecks C and leaves B behind.
						for(Iterator<ContactItem> it = selected.iterator(); it.hasNext();){
							ContactItem selectedItem = it.next();
							if(selectedItem.equals(item)){
								isHas = true;
								it.remove();
								break;
							}
						}
						if(isHas){
							item.setSelect(true);
						}else {
							item.setSelect(false);
						}
					}
				}
			}else{
				// A null or empty result clears every check.
				List<CaseItem> caseList = caseAdapter.getCaseList();
				for(CaseItem caseItem:caseList){
					List<ContactItem> doctorList = caseItem.getDoctorList();
					for(ContactItem item:doctorList){
						item.setSelect(false);
					}
				}
			}
			caseAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onTouchingLetterChanged(String s) {
		// Letter positions match group positions in the case list.
		final List<String> letterArray = caseManager.getLetterArray();
		final List<CaseItem> caseList = caseManager.getCaseList();
		
		if (caseManager.getLetterArray().contains(s)) {
			charText.setText(s.toUpperCase());
			// The letter's index is the group index; packing it and converting to a flat position
			// counts the children of the expanded groups above it.
			final int position = letterArray.indexOf(s);
			final long packedPositionForGroup = ExpandableListView
					.getPackedPositionForGroup(position);
			final int flatPosition = expandableListView
					.getFlatListPosition(packedPositionForGroup);
			expandableListView.setSelection(flatPosition);

			CaseItem caseItem = caseList.get(position);
			// Distinct first characters of the group's doctors, in list order.
			final List<String> firstChars = new ArrayList<String>();
			List<ContactItem> doctorList = caseItem.getDoctorList();
			if (firstChars != null) {
				for (ContactItem item : doctorList) {
					if (!firstChars.contains(item.getFirstChar())) {
						firstChars.add(item.getFirstChar());
					}
				}
			}
			charList.setAdapter(new ContactLetterAdapter(getActivity(),
					firstChars));
			charList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int arg2,
						long id) {
					String letter = firstChars.get(arg2);
					// The indexer's value is added to the group's flat position. Example: group at
					// flat 10 with index 3 selects row 13.
					if (letterIndexer.containsKey(letter)) {
						int index = letterIndexer.get(letter);
						expandableListView
								.setSelection(flatPosition + index);
					}
				}
			});
			if (!charLayout.isShown()) {
				charLayout.setVisibility(View.VISIBLE);
			}

		}
	}
	
	@Override
	public void onTouchUp() {
		
	}

	// Filled in onSuccess from the manager's alpha indexer; the local variable there shadows this
	// field.
	private Map<String, Integer> letterIndexer = new HashMap<String, Integer>();
	@Override
	public void onSuccess() {
		// Cleared first so keys from an earlier load do not remain.
		letterIndexer.clear();
		final Map<String, Integer> letterIndexer = caseManager
				.getAlphaIndexer();
		if (letterIndexer != null) {
			this.letterIndexer.putAll(letterIndexer);
		}
		caseAdapter = new CaseListAdapter(getActivity(), 1,caseManager.getCaseList());
		expandableListView.setAdapter(caseAdapter);
		// Every group is expanded once at load, and group clicks never collapse them.
		for (int i = 0; i < caseAdapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);
		}
	}
	
	@Override
	public void onBegin() {
		
	}
	
	@Override
	public void onFailed() {
		
	}

}
