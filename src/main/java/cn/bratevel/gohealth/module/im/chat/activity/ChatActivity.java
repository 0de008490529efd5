/*
 * Runs the chat screen for one stored IM session: it loads the session and its group contacts from
 * local DAOs, pages stored messages into an XListView through MessageAdapter, and sends text,
 * audio, photo, video and app messages. Each outgoing message is built with IMManager2, saved
 * locally, appended to the adapter's list, stamped onto the session time, redrawn, and then handed
 * to ImManager, which reports progress, validation and timeouts back through ImMessageCallback.
 * Pushed server messages arrive through onMessage, and in-process events arrive through
 * ChatReceiver. In edit mode a share/add/delete bar replaces the input toolbox and is driven by
 * onTouch.
 */
package cn.bratevel.gohealth.module.im.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.contants.ApiConstants;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.ChatSessionManager;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.module.im.chat.adapter.MessageAdapter;
import cn.bratevel.gohealth.module.im.common.activity.InquiryfeeConfirmActivity;
import cn.bratevel.gohealth.module.im.manager.ImManager;
import cn.bratevel.gohealth.module.im.manager.ImMessageManager;
import cn.bratevel.gohealth.module.im.model.bo.Replys;
import cn.bratevel.gohealth.module.im.util.PermissionChecker;
import cn.bratevel.gohealth.module.im.views.RecordAudioDialog;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.product.activity.ProductDetailActivity;
import cn.bratevel.gohealth.v2.GoLog;

import cn.bratevel.gohealth.utils.PermissionUtils;
import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import com.obsarix.im.FunctionItem;
import com.obsarix.im.MessageInputToolBox;
import com.obsarix.im.OnOperationListener;
import com.obsarix.im.manager.IMManager2;
import com.obsarix.im.manager.LocalPhotoHelper;
import com.obsarix.im.bo.ImAppInquiryFee;
import com.obsarix.im.bo.ImAppInquiryReply;
import com.obsarix.im.bo.ImAppTestSheet;
import com.obsarix.im.bo.ImDoctorState;
import com.obsarix.im.bo.LocalPhoto;
import com.obsarix.im.media.VideoManagerImpl;
import com.obsarix.im.media.VideoEventListener;
import com.obsarix.im.service.ImMessageListener;
import com.obsarix.im.view.AudioRecordButton;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.dao.ADSessionDAO;
import com.obsarix.persistent.po.ADApplicationType;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMediaType;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADMessageType;
import com.obsarix.persistent.po.ADSession;
import com.obsarix.persistent.po.User;
import com.obsarix.protobuf.GhImMessageObjects.ImMessageType;
import com.obsarix.protobuf.GhImMessageObjects.MessageType;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass.GhWsResponseMessage;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass.GhWsResponseMessage.ImMessage;
import com.zalnetor.views.XListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements layout-change listening to detect the soft keyboard, touch listening for the
 * edit-mode bar, ImMessageCallback for per-message send results, and ImMessageListener for server
 * pushes.
 */
public class ChatActivity extends BaseActivity implements View.OnLayoutChangeListener, View.OnTouchListener, ImManager.ImMessageCallback, ImMessageListener {
	/**
	 * Request codes matched in onActivityResult; that method also handles the literal codes 203
	 * and 2048.
	 */
	protected static final int REQUEST_TAKE_PHOTO = 1;
	protected static final int REQUEST_PICK_PHOTO= 2;
	protected static final int REQUEST_CODE_3 = 3;
	protected static final int REQUEST_REPLY_CONTENT = 4;
	protected static final int REQUEST_CODE_5 = 5;
	protected static final int REQUEST_RELAY_SELECT = 6;
	/**
	 * Intent extra keys; EXTRA_MODEL carries the boolean that starts the adapter in edit mode.
	 */
	public static final String EXTRA_SESSION_ID = "sessionId";
	public static final String EXTRA_MODEL = "model";
	/**
	 * Local broadcast actions that ChatReceiver listens for, alongside two actions registered as
	 * string literals.
	 */
	public static final String ACTION_UPDATE_CONTACT = "action_update_contact";
	public static final String ACTION_SYSTEM_MESSAGE = "action_system_message";
	/**
	 * Bundle key for photoUri, so the camera target survives the activity being recreated while
	 * the camera app is in front.
	 */
	public static final String EXTRA_PHOTO_URI = "photoUri";
	private static final String TAG = "ChatActivity";
	private ViewGroup rootView;
	private LinearLayout moreLayout;
	private View shareView;
	private View addView;
	private View deleteView;
	private ImageView shareButton;
	private ImageView addButton;
	private ImageView deleteButton;

	/**
	 * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context, and CLEAR_TOP drops
	 * activities above an existing ChatActivity; when an existing instance is reused, the session
	 * id arrives through onNewIntent.
	 */
	public static void openChatActivity(Context context, int sessionId, boolean mode) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(EXTRA_SESSION_ID, sessionId);
		intent.putExtra(EXTRA_MODEL, mode);		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * Same extras without flags, started for a result; onBackPressed answers RESULT_OK.
	 */
	public static void openChatActivityResult(Activity context, int sessionId, boolean mode, int requestCode) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(EXTRA_SESSION_ID, sessionId);
		intent.putExtra(EXTRA_MODEL, mode);
		context.startActivityForResult(intent, requestCode);
	}

	private VideoManagerImpl videoManager;
	private VideoEventListener videoListener;
	private ADContactDAO contactDao;
	private ADContact currentContact;
	private GoHealthApplication app;
	/**
	 * MediaStore row created in takePhoto and read back when REQUEST_TAKE_PHOTO returns.
	 */
	private Uri photoUri;
	private ChatReceiver messageReceiver;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Edit mode taken from EXTRA_MODEL and applied to the adapter in initListView.
	 */
	private boolean editMode;
	private List<ADMessage> messages;
	private List<ADContact> contacts;
	private IMManager2 messageSender;
	private MessageInputToolBox inputToolBox;
	private XListView messageListView;
	private MessageAdapter messageAdapter;
	private ADSession session;
	private ADSessionDAO sessionDao;
	/**
	 * 1-based page number passed to findListBySessionId; reset to 1 on create and new intent,
	 * raised by each pull-to-refresh and lowered again when that page is empty.
	 */
	private int pageIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.chat_activity);
		
		app = GoHealthApplication.getInstance();
		User currentUser = app.getCurrentUser();
		// finish() does not end onCreate, so the return is needed to skip setup that needs a user.
		if (currentUser == null) {
			finish();
			return;
		}
		if (savedInstanceState!=null) {
			photoUri = savedInstanceState.getParcelable(EXTRA_PHOTO_URI);
		}
		messageSender=IMManager2.getInstance(app, currentUser);//得到发送者
		pageIndex = 1;
		bindViews();
		initInputToolBox();
		Intent intent = getIntent();
		// loadSession may finish the activity and leave session null, in which case the return
		// below skips listeners, the list and the receiver; onDestroy and unregisterReceiver guard
		// for that.
		loadSession(intent);
		if (session == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		editMode = extras.getBoolean(EXTRA_MODEL);
		// Registered here and removed in onDestroy; without removal the listener would keep
		// receiving pushes after the screen is gone.
		ImMessageManager.addMessageListener(this);
		initListView();
		initVideoManager();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		registerReceiver();
		initRootLayoutListener();
		PermissionUtils.verifyCameraPermissions(this);
		PermissionUtils.verifyMicPermissions(this);
	}

	private void loadSession(Intent intent) {
		Bundle extras = intent.getExtras();
		// getInt returns 0 when the extra is absent, which then goes to findById like any other
		// id.
		int sessionId = extras.getInt(EXTRA_SESSION_ID);
		// Kept as a field because updateSessionTime saves the session through it.
		sessionDao= new ADSessionDAO(this);
		session = sessionDao.findById(sessionId);
		User currentUser = app.getCurrentUser();
		if (currentUser == null) {
			AccountManager.logout(this, 102);
			finish();
			return;
		}
		if (session==null) {
			finish();
			return;
		}
		contactDao=new ADContactDAO(getActivity());
		contacts=contactDao.findByGroupId(session.getGroup().getId());
		// A group with more than one contact is shown as a group chat with its group name; a group
		// with one or zero contacts takes the single-contact path, keyed by the session's from id
		// and the user id.
		if (contacts.size() > 1) {
			setRightIcon(R.drawable.nav_add_group_normal);
			setMiddleText(session.getGroup().getName());
		} else {
			currentContact = contactDao.findByImId(session.getFromId(), currentUser.getId());
			if (currentContact!=null) {
				showContactTitle(currentContact);
			} else {
				// Without a contact the screen toasts and backs out instead of showing an untitled
				// chat.
				ToastUtils.showNewToast(this, "联系人信息异常");
				onBackPressed();
			}
		}
    }

	private void showContactTitle(ADContact contact) {
		if (contact==null) {
			return;
		}
		String name = contact.getName();
		// Title falls back from name to alias to phone; for example an empty name and alias "Amy"
		// shows "Amy".
		if (TextUtils.isEmpty(name)) {
			name = contact.getAlias();
			if (TextUtils.isEmpty(name)) {
				name = contact.getPhone();
			} 
		}
		setMiddleText(name);
	}
	
	private void loadMessages(){
		ADMessageDAO dao = new ADMessageDAO(getActivity());
		// Replaces the messages field with only the page at pageIndex; older pages are prepended
		// by the refresh listener instead.
		messages = dao.findListBySessionId(session.getSessionId(), pageIndex);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadSession(intent);
		// The adapter and list view exist only if onCreate got past its early returns, so a reused
		// instance without them skips the reload.
		if (session == null || messageAdapter ==null || messageListView == null) {
			return;
		}
		// A new session starts again from its newest page, dropping pages loaded for the previous
		// session.
		pageIndex = 1;
		loadMessages();
		messageAdapter.setMessageList(messages);
		messageAdapter.notifyDataSetChanged();
		scrollToBottom();
	}

	private void bindViews() {
		moreLayout = (LinearLayout) findViewById(R.id.llMoreLayout);
		shareView=findViewById(R.id.llShare);
		addView=findViewById(R.id.llAdd);
		deleteView=findViewById(R.id.llDelete);
		shareButton=(ImageView) findViewById(R.id.btnShare);
		addButton=(ImageView) findViewById(R.id.btnAdd);
		deleteButton=(ImageView) findViewById(R.id.btnDelete);
		
		// All three bars share this activity's onTouch, which draws the icon's pressed state and
		// runs the action on ACTION_UP.
		shareView.setOnTouchListener(this);
		addView.setOnTouchListener(this);
		deleteView.setOnTouchListener(this);
	}

	// IM服务推送过来的消息
	private void handleImMessage(GhWsResponseMessage msg) {
		// Only IM-type pushes are handled; other message types leave the screen unchanged.
		if (msg.getType()!=MessageType.IM) {
			return;
		}
		ADMessageDAO messageDAO=new ADMessageDAO(this);
		ImMessage im=msg.getImMessage();//取出消息体
		User user = GoHealthApplication.getInstance().getCurrentUser();
		ImMessageType type=im.getType();
		// Echoes of the user's own messages carry only CONFIRM receipts, which mark the message
		// with this custom id as sent in the displayed list.
		if (im.getFromId().equals(user.getImId())) {
			// 消息是本人发送的，只处理回执（CONFIRM）
			if (type==ImMessageType.CONFIRM) {
				IMManager2.updateSendStatus(im.getCustomId(), getActivity(), ADMessage.STATE_SEND_SUCCESS, messageAdapter.getMessageList());
				messageAdapter.notifyDataSetChanged();
			}
			return;
		} else if (im.getFromId().equalsIgnoreCase(session.getFromId())) {
			// A REPEAL from the peer flags the matching displayed message as repealed instead of
			// removing it; if the target is not stored locally nothing changes.
			if (im.getType()==ImMessageType.REPEAL) {
				ADMessage targetMessage = messageDAO.findByMessageId(im.getMessageId());
				if (targetMessage==null) {
					return;
				}
				for (ADMessage item : messageAdapter.getMessageList()) {
					if (targetMessage.getMessage_id().equals(item.getMessage_id())) {
						item.setRepeal(true);
						messageAdapter.notifyDataSetChanged();
						break;
					}
				}
				return;
			}
			// The pushed message is looked up by custom id in the local database, so it is shown
			// only if it is already stored; otherwise nothing is added.
			ADMessage adMessage = messageDAO.findById(im.getCustomId());
			if (adMessage!=null) {
				List<ADMessage> msgList=messageAdapter.getMessageList();//消息是当前好友发过来的,刷新UI
				// Skips a message already on screen, so a repeated push with the same custom id is
				// not shown twice.
				for (ADMessage m2 : msgList) {
					if (im.getCustomId().equals(m2.getCustom_id())) {
						return;
					}
				}
				// The message is stored as read and tied to this session because the user is
				// viewing it.
				adMessage.setRead(true);
				adMessage.setSession(session);
				messageDAO.saveOrUpdate(adMessage);
				msgList.add(adMessage);
				messageAdapter.notifyDataSetChanged();
			}
		} else {
			// Messages from anyone other than the user or this session's peer are ignored here and
			// do not scroll the list.
			return;
		}
		scrollToBottom();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (messageAdapter !=null) {
			// Redraws on return, since send status or progress may have changed while paused.
			messageAdapter.notifyDataSetChanged();
		}
		markMessagesRead();
		// Marks this session as the open chat and clears its notification; onDestroy resets the
		// open chat.
		ChatSessionManager.setCurrChatSessionId(session.getSessionId());
		ChatSessionManager.clearCurrChatNotification(getActivity());
		if (app != null) {
			app.reconnect();
		}
	}
	
	/**
	 * 把当前会话的未读数清0
	 */
	private void markMessagesRead(){
		if (session==null) {
			return;
		}
		ImManager.getInstance(getActivity(), GoHealthApplication.getInstance().getCurrentUser()).updateReadedMsgCount(session.getSessionId());
	}

	private void initListView() {
		loadMessages();
		messageListView = (XListView) findViewById(R.id.messageListview);
		// Only pull-down refresh is used, to load older history; load-more at the bottom is off.
		messageListView.setPullLoadEnable(false);
		messageListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pageIndex++;
				// The older page is queried 500 ms later on the UI thread, then the refresh header
				// is stopped in every case.
				messageListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						ADMessageDAO messageDAO = new ADMessageDAO(getApplicationContext());
						List<ADMessage> tempList = messageDAO.findListBySessionId(session.getSessionId(), pageIndex);
						// An empty page undoes the increment, so the next pull asks for the same
						// page again; for example at page 3 with no rows, pageIndex returns to 2.
						if (tempList.size() <= 0) {
							pageIndex--;
						} else {
							int count = tempList.size();
							// Older rows go to the front of the list, and setSelection(count)
							// keeps the view near the row that was first before, for example 20
							// new rows select position 20.
							messages.addAll(0,tempList);
							messageAdapter.notifyDataSetChanged();
							messageListView.setSelection(count);
						}
						messageListView.stopRefresh();
					}
				}, 500);
				
			}
			
			@Override
			public void onLoadMore() {
			}
		});
		messageAdapter = new MessageAdapter(this, messages);
		messageAdapter.setMessageAdapterListener(new MessageAdapter.MessageAdapterListener() {

			@Override
			public void onStatusChange(boolean morePop) {
				// true swaps the input toolbox for the edit bar, false restores the toolbox.
				if (morePop) {
					inputToolBox.setVisibility(View.GONE);
					moreLayout.setVisibility(View.VISIBLE);
				} else {
					inputToolBox.setVisibility(View.VISIBLE);
					moreLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onItemClick() {
				inputToolBox.hide();
			}

			@Override
			public void onMediaClick(ADMessage msg) {
				Intent intent = new Intent(ChatActivity.this, MediaPreviewActivity.class );
				intent.putExtra("msg_custom_id", msg.getCustom_id().toString());
				startActivity(intent);
			}

			@Override
			public void onSelectChage(boolean selected) {
				// Applies only in edit mode: a true flag disables all six bar views, a false flag
				// enables them.
				if (messageAdapter!=null && messageAdapter.isEdit()) {
					if (selected) {
						shareButton.setEnabled(false);
						addButton.setEnabled(false);
						deleteButton.setEnabled(false);
						shareView.setEnabled(false);
						addView.setEnabled(false);
						deleteView.setEnabled(false);
					} else {
						shareButton.setEnabled(true);
						addButton.setEnabled(true);
						deleteButton.setEnabled(true);
						shareView.setEnabled(true);
						addView.setEnabled(true);
						deleteView.setEnabled(true);
					}
				}
			}

			@Override
			public void onInquiryFromClick(ImAppTestSheet sheet, String fromId) {
				ADContactDAO contactDAO = new ADContactDAO(getActivity());
				ADContact contact = contactDAO.findByContactId(fromId);
				// The product page needs the sender contact's app id, so a missing contact or
				// empty app id stops with a tip.
				if (contact==null || TextUtils.isEmpty(contact.getAppId())) {
					showTip("合作方信息异常");
					return;
				}
				ProductDetailActivity.openDoctorProductionDetail(getActivity(), sheet.getId(), sheet.getName(),
						contact.getAppId());
			}

			@Override
			public void onInviteContact(ADContact contact, String confrim) {
				showLoading();
				// POSTs the contact id and the confirm value; both callbacks close the loading
				// view only if the activity is still alive, and only success shows a tip.
				HttpRequest request = new HttpRequest(getActivity(), ApiConstants.API_INVITE_CONTACT);
				request.addParam("doctorId", contact.getContactId());
				request.addParam("confirm", confrim);
				request.setHttpEventListener(new HttpRequest.RequestCallback() {
					
					@Override
					public void requestDidSuccessful(Response response) {
						if (!isFinishing()) {
							closeLoading();
						}
						showTip("邀请成功");
					}
					
					@Override
					public void requestDidStart() {
					}
					
					@Override
					public void requestDidError(Response response) {
						if (!isFinishing()) {
							closeLoading();
						}
					}
				});
				request.startPostRequest();
				addRequest(request);
			}

			@Override
			public void onAppInquiryFeeClick(ImAppInquiryFee fee,
					ADMessage message) {
				User user = GoHealthApplication.getInstance().getCurrentUser();
				if (user==null) {
					showTip("请重新登录");
					ChatActivity.this.finish();
					return;
				}
				ADContactDAO contactDAO = new ADContactDAO(getActivity());
				// The fee request is keyed by the contact id of the message sender; if that
				// contact is not stored locally the click does nothing.
				ADContact contact = contactDAO.findByImId(message.getFrom_id(), user.getId());
				if (contact!=null) {
					requestInquiryFee(contact.getContactId(), fee, message);
				}
				
			}
		});
		// Edit mode is set before the adapter is attached, and the edit bar is hidden at start in
		// that mode.
		messageAdapter.setEdit(editMode);
		if (editMode) {
			moreLayout.setVisibility(View.GONE);
		}
		messageListView.setAdapter(messageAdapter);
		messageAdapter.notifyDataSetChanged();
		messageListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the toolbox; returning false lets the list still scroll.
				inputToolBox.hide();
				return false;
			}
		});
		scrollToBottom();
	}

	private void initVideoManager() {
		videoManager = new VideoManagerImpl(this);
		videoListener = new VideoEventListener() {
			@Override
			public void onFinish(ADMedia media) {
				// A finished recording is sent like any other outgoing message; failures are only
				// logged.
				sendVideoFile(media);
			}

			@Override
			public void onFailed() {
				Log.e(TAG, "Video failed!");
			}
		};
		this.videoManager.setEventListener(this.videoListener);
	}

	private void initInputToolBox() {
		inputToolBox = (MessageInputToolBox) findViewById(R.id.messageInputToolBox);
		// One dialog is reused for every recording, driven by the record button's callbacks below.
		final RecordAudioDialog audioDialog = new RecordAudioDialog(this, R.style.Theme_RecorderDialog);
		inputToolBox.setAudioRecordListener(new AudioRecordButton.AudioRecordListener() {
			@Override
			public boolean canRecord() {
				return PermissionChecker.hasRecordAudioPermission();
			}

			@Override
			public void onUpdateVolumeLevel(int level) {
				audioDialog.updateVolumeResId(level);
			}

			@Override
			public void onStatusChange(AudioRecordButton.RecordState state) {
				if (state == AudioRecordButton.RecordState.WANT_CANCEL) {
					audioDialog.wantCancel();
				}
			}

			@Override
			public void onStartRecord() {
				audioDialog.startRecord();
			}

			@Override
			public void onLittleTime() {
				audioDialog.littleTime();
			}

			@Override
			public void onFinish(float seconds, String recordAudioFilePath) {
				GoLog.i(TAG, "--------------filePath:" + recordAudioFilePath);
				if (TextUtils.isEmpty(recordAudioFilePath)) {
					showTip("录音路径获取失败");
					return;
				}

				// The value passed as seconds is divided by 1000 before building, so 3500 becomes
				// 3.5.
				ADMessage audioMsg = IMManager2.buildAudioMessage(session, seconds/1000, recordAudioFilePath);
				messageSender.saveSendMessage(audioMsg);
				messageAdapter.getMessageList().add(audioMsg);
				updateSessionTime(audioMsg);
				messageAdapter.notifyDataSetChanged();
				// Audio is handed to handleSendMsg like text, whereas photos and videos use their
				// own ImManager methods.
				ImManager.getInstance(getActivity(), GoHealthApplication.getInstance().getCurrentUser()).handleSendMsg(audioMsg, ChatActivity.this);
			}

			@Override
			public void onFailed(boolean canRecord) {
				if (!canRecord) {
					ToastUtils.showNewToast(ChatActivity.this, "没有录音权限");
				}
			}

			@Override
			public void onEndRecord() {
				audioDialog.dismiss();
			}
		});
		inputToolBox.setOnOperationListener(new OnOperationListener() {

			@Override
			public void selectedFuncation(int index) {
				// Indexes follow the order of the function items added below: 0 pick images, 1
				// camera; 2 opens video recording.
				switch (index) {
				case 0:
					pickPhoto();
					break;
				case 1:
					takePhoto();
					break;
				case 2:
					if (ChatActivity.this.videoManager != null) {
						ChatActivity.this.videoManager.open(VideoRecordActivity.class);
					}
					break;
				}
			}

			@Override
			public void selectedFace(String content) {
			}

			@Override
			public void send(String content) {
				sendTextMessage(content);
			}

			@Override
			public void onFocusByInputToolBox() {
				scrollToBottom();
			}
		});
		List<FunctionItem> funcations = new ArrayList<>();
		FunctionItem imagesItem = new FunctionItem(this, "发图片", R.drawable.chat_more_images);
		FunctionItem cameraItem = new FunctionItem(this, "拍摄照片", R.drawable.chat_icon_camera);
		funcations.add(imagesItem);
		funcations.add(cameraItem);
		inputToolBox.setFunctionData(funcations);
	}
	
	public void pickPhoto() {
		Intent intent = new Intent(this, PhotoPickerActivity.class);
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case REQUEST_RELAY_SELECT:
				// After a successful forward the selection bar is closed by leaving edit mode.
				if (messageAdapter.isEdit()) {
					messageAdapter.setEdit(false);
					messageAdapter.notifyDataSetChanged();
				}
				break;
            case REQUEST_PICK_PHOTO:
				@SuppressWarnings("unchecked")
				List<LocalPhoto> list = (ArrayList<LocalPhoto>)(data.getExtras().getSerializable("result"));
				for (int i = 0; i < list.size(); i++) {
					sendPhoto(list.get(i));
				}
				break;

			case REQUEST_TAKE_PHOTO:
				// Relies on photoUri, which is why it is saved and restored across recreation.
				LocalPhoto photo = LocalPhotoHelper.findByUri(this, photoUri);
				sendPhoto(photo);
				break;
			// Result code 203 closes the chat.
			case 203:
				finish();
				break;
			case REQUEST_REPLY_CONTENT:
				// A chosen reply is sent as an ordinary text message.
				Replys r = (Replys) data.getSerializableExtra("data");
				sendTextMessage(r.getContent());
				break;
			case 2048:
				// Result code 2048 carries an inquiry reply to send as an app message.
				ImAppInquiryReply reply = (ImAppInquiryReply) data.getSerializableExtra("data");
				sendInquiryReply(reply);
				break;
			default:
				break;
			}
		}
	}
	
	private Runnable scrollRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (messageListView != null) {
				// Posted so it runs after the layout queued by notifyDataSetChanged; selecting the
				// position equal to the message count moves the view to the end.
				messageListView.setSelection(messageAdapter.getMessageList().size());
			}
		}
	};

	private void scrollToBottom() {
		if (messageListView != null) {
			messageListView.post(scrollRunnable);
		}
	}

	public void updateSessionTime(ADMessage msg) {
		// The session takes the newest outgoing message's time and is saved through sessionDao.
		session.setTimes(msg.getTimes());
		sessionDao.saveOrUpdate(session);
	}

	private void sendTextMessage(String text) {
		ADMessage msg = IMManager2.buildTextMessage(session, text);
		
		// Saved locally before the network send, so receipts and timeouts that look the message up
		// by custom id can find it.
		messageSender.saveSendMessage(msg);
		
		messageAdapter.getMessageList().add(msg);
		
		updateSessionTime(msg);
		
		messageAdapter.notifyDataSetChanged();
		
		scrollToBottom();

		ImManager.getInstance(this, GoHealthApplication.getInstance().getCurrentUser()).handleSendMsg(msg, this);
	}
	
	private void sendAppMessage(JSONObject pay){
		// The JSON text becomes the payload of a FEEPAID application message, then follows the
		// same send sequence as text.
		byte[] content = pay.toString().getBytes();
		ADMessage msg = IMManager2.buildAppMessage(session, ADApplicationType.FEEPAID, content);
		messageSender.saveSendMessage(msg);
		messageAdapter.getMessageList().add(msg);
		updateSessionTime(msg);
		messageAdapter.notifyDataSetChanged();
		scrollToBottom();

		ImManager.getInstance(this, GoHealthApplication.getInstance().getCurrentUser()).handleSendMsg(msg, this);
	}

	private void sendInquiryReply(ImAppInquiryReply reply) {
		JSONObject object = new JSONObject();
		byte[] content = null;
		try {
			object.put("inquiryId", reply.getInquiryId());
			object.put("name", reply.getName());
			object.put("desc", reply.getDesc());
			object.put("url", reply.getUrl());
			// The reply JSON is encoded explicitly as UTF-8 for the INQUIRYREPLY payload.
			content = object.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ADMessage msg = IMManager2.buildAppMessage(session, ADApplicationType.INQUIRYREPLY, content);
		messageSender.saveSendMessage(msg);
		messageAdapter.getMessageList().add(msg);
		updateSessionTime(msg);
		messageAdapter.notifyDataSetChanged();
		scrollToBottom();

		ImManager.getInstance(this, GoHealthApplication.getInstance().getCurrentUser()).handleSendMsg(msg, this);
	}
	
	private void sendPhoto(LocalPhoto photo) {
		// Building a photo message runs off the UI thread; the send steps run in onPostExecute.
		new PhotoSendTask().execute(new LocalPhoto[]{photo});
	}

	public void sendVideoFile(ADMedia video) {
		ADMessage msg = IMManager2.buildVideoMessage(session, video);
		
		// If no video message can be built, nothing is saved or shown.
		if (msg == null) {
			return;
		}
		
		messageSender.saveSendMessage(msg);

		
		messageAdapter.getMessageList().add(msg);
		messageAdapter.notifyDataSetChanged();
		
		updateSessionTime(msg);
		
		scrollToBottom();
		
		ImManager.getInstance(this, GoHealthApplication.getInstance().getCurrentUser()).handleSendVideoMsg(msg, this);
	}
	
	public void takePhoto() {
		ContentValues values = new ContentValues();
		// An empty MediaStore row supplies the URI the camera writes into; onActivityResult reads
		// the photo back from it.
		photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable(EXTRA_PHOTO_URI, photoUri);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the same key that onCreate also reads, covering either restore path.
		photoUri=savedInstanceState.getParcelable(EXTRA_PHOTO_URI);
	}

	@Override
	public void onProgress(Object data, long id, int progress) {
		// ImManager reports progress with the message as data; the stored value is drawn by the
		// adapter on redraw.
		ADMessage msg = (ADMessage)data;
		if (msg == null) {
			return;
		}
		msg.setProgress(progress);
		messageAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onValidate(ADMessage msg) {
		// Appends a message supplied by ImManager; the list is redrawn and scrolled even when it
		// is null.
		if (msg != null) {
			List<ADMessage> subMessages = messageAdapter.getMessageList();
			subMessages.add(msg);
		}
		messageAdapter.notifyDataSetChanged();
		scrollToBottom();
	}
	
	@Override
	protected void onDestroy() {
		KeyboardUtils.hideSoftInput(getActivity());
		// Teardown mirrors onCreate and onResume: read marking, receiver, push listener and the
		// open-session marker.
		markMessagesRead();
		unregisterReceiver();
		ImMessageManager.removeMessageListener(this);
		ChatSessionManager.resetCurrChatSession();
		super.onDestroy();
	}

	/**
	 * Raw AsyncTask: errorCode is written in the background and read in onPostExecute, and each
	 * photo gets its own task so codes do not mix.
	 */
	class PhotoSendTask extends AsyncTask {
		final int ERROR_PATH = 1;
		final int ERROR_CREATE = 2;
		int errorCode = 0;

		@Override
		protected Object doInBackground(Object[] params) {
			return buildPhotoMessage((LocalPhoto[]) params);
		}

        @Override
        protected void onPostExecute(Object result) {
            sendPhotoMessage(((ADMessage)result));
        }

        protected ADMessage buildPhotoMessage(LocalPhoto... params) {
			// Only the first argument is used; sendPhoto always passes one photo.
			LocalPhoto photo = params[0];
			
			if (photo == null) {
				errorCode = ERROR_PATH;
				return null;
			}

			ADMessage photoMsg = IMManager2.buildPhotoMessage(session, photo);
			
			if (photoMsg == null) {
				errorCode = ERROR_CREATE;
				return null;
			}
			
			return photoMsg;
		}

		protected void sendPhotoMessage(ADMessage msg) {
			if (msg == null) {
				// errorCode picks the tip: 1 for a missing photo, 2 when IMManager2 could not
				// build the message, anything else a generic failure.
				switch (errorCode) {
				case ERROR_PATH:
					ChatActivity.this.showTip("本地路径错误");
					break;
				case ERROR_CREATE:
					ChatActivity.this.showTip("创建图片消息失败");
					break;
				default:
					ChatActivity.this.showTip("发送图片失败");
					break;
				}
				return;
			}
			
			messageSender.saveSendMessage(msg);
			
			messageAdapter.getMessageList().add(msg);

			updateSessionTime(msg);
			
			messageAdapter.notifyDataSetChanged();
			
			scrollToBottom();
			
			ImManager.getInstance(getActivity(), GoHealthApplication.getInstance().getCurrentUser())
					.handleSendImageMsg(msg, ChatActivity.this);
		}
	}

    @Override
    public void onBackPressed() {
        if (messageAdapter != null) {
            messageAdapter.stopAudio();
            // In edit mode, back only leaves edit mode; a second back closes the screen with
            // RESULT_OK.
            if (messageAdapter.isEdit()) {
                messageAdapter.setEdit(false);
                messageAdapter.notifyDataSetChanged();
                return;
            }
        }
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Audio playback stops and edit mode ends whenever the screen leaves the foreground.
        if (messageAdapter != null) {
            messageAdapter.stopAudio();
            if (messageAdapter.isEdit()) {
                messageAdapter.setEdit(false);
                messageAdapter.notifyDataSetChanged();
            }
        }
        super.onPause();
    }

	class ChatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A forwarded message is shown only if it belongs to this session, and scrolling waits
			// 200 ms before posting the scroll.
			if (action.equals("lb_action_send_relay_message")) {
				Serializable obj = intent.getSerializableExtra("message");
				if (obj != null) {
					ADMessage msg = (ADMessage) obj;
					if (msg == null || messageAdapter == null
							|| messageListView == null || msg.getSession() == null) {
						return;
					}
					if (msg.getSession().getSessionId() == session.getSessionId()) {
						messageAdapter.getMessageList().add(msg);
						messageAdapter.notifyDataSetChanged();
						messageListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								scrollToBottom();
							}
						}, 200);
					}
				}
			} else if (action.equals(ACTION_UPDATE_CONTACT)) {
				if (messageAdapter==null || messageListView ==null) {
					return;
				}
				messageAdapter.notifyDataSetChanged();
			} else if (action.equals(ACTION_SYSTEM_MESSAGE)) {
				if (messageAdapter==null || messageListView ==null) {
					return;
				}
				// System messages are stored as read and appended directly, since the user is
				// viewing the chat.
				ADMessage subMsg = (ADMessage) intent.getSerializableExtra("message");
				if (subMsg!=null) {
					subMsg.setRead(true);
					ADMessageDAO dao = new ADMessageDAO(getActivity());
					dao.saveOrUpdate(subMsg);
					messageAdapter.getMessageList().add(subMsg);
					messageAdapter.notifyDataSetChanged();
					scrollToBottom();
				}
				
			} else if (action.equals("DOCTOR_STATE_CHANGE_ACTION")) {
				ImDoctorState state = (ImDoctorState) intent.getSerializableExtra("DOCTOR_STATE_EXTRA");
				if (state==null) {
					return;
				}
				// 群聊时没有单个联系人
				if (currentContact != null && state.getDoctorId().equals(currentContact.getContactId())) {
					User user = GoHealthApplication.getInstance().getCurrentUser();
					if (user==null) {
						return;
					}
					ADContactDAO dao = new ADContactDAO(getActivity());
					// Reloads the contact so the title uses its latest stored name.
					currentContact = dao.findByContactIdUserId(currentContact.getContactId(), user.getId());
					showContactTitle(currentContact);
				}
			}
		}

	}
	
	private void registerReceiver() {
		// Uses LocalBroadcastManager, so only broadcasts sent inside this app process arrive.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		messageReceiver = new ChatReceiver();
		IntentFilter filter = new IntentFilter(
				"lb_action_send_relay_message");
		filter.addAction(ACTION_UPDATE_CONTACT);
		filter.addAction(ACTION_SYSTEM_MESSAGE);
		filter.addAction("DOCTOR_STATE_CHANGE_ACTION");
		broadcastManager.registerReceiver(messageReceiver, filter);
	}
	
	private void unregisterReceiver() {
		// The receiver is null when onCreate returned before registering it.
		if (messageReceiver != null) {
			broadcastManager.unregisterReceiver(messageReceiver);
		}
	}

	@Override
	public void onMessage(GhWsResponseMessage message) {
		handleImMessage(message);
	}

	@Override
	public void onTimeout(String customid) {
		// Marks the message with this custom id as timed out in the displayed list.
		IMManager2.updateSendStatus(customid, getActivity(), ADMessage.STATE_SEND_TIMEOUT, messageAdapter.getMessageList());
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Disabled bar views return false so they ignore touches.
		if (!v.isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (v.equals(shareView)) {
				shareButton.setPressed(true);
			} else if (v.equals(addView)) {
				addButton.setPressed(true);
			} else if (v.equals(deleteView)) {
				deleteButton.setPressed(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (v.equals(shareView)) {
				shareButton.setPressed(false);
				// The action runs on ACTION_UP, while ACTION_CANCEL only clears the pressed state,
				// so a slide-off gesture does nothing.
				relaySelectedMessages();
			} else if (v.equals(addView)) {
				addButton.setPressed(false);
				messageAdapter.setEdit(false);
				
			} else if (v.equals(deleteView)) {
				deleteButton.setPressed(false);
				// Deletion needs confirmation; only the first listener deletes.
				DialogUtils.showDialog(this, "您确认要删除这些记录吗？", "删除", "取消", new DialogUtils.DialogClickListener() {
					
					@Override
					public void onDialogClick(Dialog dialog) {
						dialog.dismiss();
						deleteSelectedMessages();
					}
				}, new DialogUtils.DialogClickListener() {
					
					@Override
					public void onDialogClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
				
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (v.equals(shareView)) {
				shareButton.setPressed(false);
			} else if (v.equals(addView)) {
				addButton.setPressed(false);
			} else if (v.equals(deleteView)) {
				deleteButton.setPressed(false);
			}
			break;
		default:
			break;
		}
		// Consuming the event is what lets this view receive the later UP and CANCEL events.
		return true;
	}

	private void deleteSelectedMessages() {
		ADMessageDAO dao = new ADMessageDAO(getActivity());
		for (int i = 0; i < messageAdapter.getSelectedList().size(); i++) {
			// Rows are deleted from the database first, then the same objects are removed from the
			// displayed list and the selection is emptied.
			dao.delete(messageAdapter.getSelectedList().get(i));
		}
		List<ADMessage> messageList = messageAdapter.getMessageList();
		messageList.removeAll(messageAdapter.getSelectedList());
		messageAdapter.getSelectedList().clear();
		messageAdapter.notifyDataSetChanged();
		scrollToBottom();
	}
	
	private void relaySelectedMessages() {
		final List<ADMessage> selecteds = messageAdapter.getSelectedList();
		if (selecteds==null || selecteds.size()==0) {
			return;
		}
		final ArrayList<ADMessage> released = new ArrayList<ADMessage>();
		for (ADMessage adMessage : selecteds) {
			ADMessageType messageType = adMessage.getMessageType();
			if (messageType == ADMessageType.APPLICATION) {
				// Application messages can be forwarded unless they are INQUIRYFORM or
				// INQUIRYREPLY; a null application object counts as forwardable.
				if (adMessage.getApplicationObject() == null
						|| (adMessage.getApplicationObject().getType() != ADApplicationType.INQUIRYFORM 
						&& adMessage.getApplicationObject().getType() != ADApplicationType.INQUIRYREPLY)) {
					released.add(adMessage);
				}
			} else if (messageType == ADMessageType.MEDIA) {
				// Media messages can be forwarded unless they are audio; other message types
				// always can.
				if (adMessage.getMediaObject() == null
						|| adMessage.getMediaObject().getMediaType() != ADMediaType.AUDIO) {
					released.add(adMessage);
				}
			} else {
				released.add(adMessage);
			}	
		}
		
		int action = 0;
		// All forwardable opens the relay screen directly, some forwardable asks first, none only
		// informs; for example 3 selected with one audio gives 2 forwardable and the confirm
		// dialog.
		if (released.size() == selecteds.size()) {
			action = 1;
		} else if (released.isEmpty()) {
			action = 3;
		} else {
			action = 2;
		}
		switch (action) {
		case 1:
			startActivityForResult(CaseSelectAndShareActivity
					.actionRelayActivity(getActivity(), released,
							CaseSelectAndShareActivity.RELAY_TYPE), REQUEST_RELAY_SELECT);
			break;
		case 2:
			DialogUtils.showDialog(
					getActivity(),
					"你选择的消息中，语音、问诊表消息、问诊表回执不能转发给朋友，是否继续？",
					"取消", "转发", new DialogUtils.DialogClickListener() {

						@Override
						public void onDialogClick(Dialog dialog) {
							dialog.dismiss();
						}
					}, new DialogUtils.DialogClickListener() {

						@Override
						public void onDialogClick(Dialog dialog) {
							dialog.dismiss();
							startActivityForResult(CaseSelectAndShareActivity
									.actionRelayActivity(getActivity(),
											released,
											CaseSelectAndShareActivity.RELAY_TYPE),
									REQUEST_RELAY_SELECT);
						}
					});
			break;
		case 3:
			DialogUtils.showDialog(getActivity(),
					"你选择的消息中，语音、问诊表消息、问诊表回执不能转发给朋友", "知道了",
					new DialogUtils.DialogClickListener() {

						@Override
						public void onDialogClick(Dialog dialog) {
							dialog.dismiss();
						}
					});
			break;
		default:
			break;
		}
	}

	private void initRootLayoutListener() {
		rootView = (ViewGroup) findViewById(R.id.rootview);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// A third of the screen height counts as keyboard size, for example 1920 gives 640.
		keyboardThreshold = screenHeight / 3;
		rootView.addOnLayoutChangeListener(this);
	}
	
	private int screenHeight = 0;
	private int keyboardThreshold = 0;

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Zero heights from the first layout are skipped; a bottom drop from 1800 to 1000 is 800,
		// above 640, so the list scrolls to the end.
		if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardThreshold) { // 键盘弹起
			scrollToBottom();
		}
	}
	
	private void requestInquiryFee(String doctorContactId, final ImAppInquiryFee fee, 
			final ADMessage message) {
		showLoading();
		HttpRequest request = new HttpRequest(getActivity(), ApiConstants.API_INQUIRY_FEE);
		request.addParam("doctorId", doctorContactId);
		request.setHttpEventListener(new HttpRequest.RequestCallback() {
			
			@Override
			public void requestDidSuccessful(Response response) {
				if (!isFinishing()) {
					closeLoading();
				}
				
				// The confirm screen opens only when response.matchAPI(0, API_INQUIRY_FEE) holds;
				// errors only close the loading view.
				if (response.matchAPI(0, ApiConstants.API_INQUIRY_FEE)) {
					InquiryfeeConfirmActivity.actionToInquiryfeeConfirmActivity(getActivity(), fee, message);
				}
			}
			
			@Override
			public void requestDidStart() {
				
			}
			
			@Override
			public void requestDidError(Response response) {
				if (!isFinishing()) {
					closeLoading();
				}
			}
		});
		
		request.startGetRequest();
		addRequest(request);
	}
}
