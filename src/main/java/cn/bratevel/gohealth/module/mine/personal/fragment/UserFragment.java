package cn.bratevel.gohealth.module.mine.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.manager.InviteNotificationManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.analytics.Analytics;
import cn.bratevel.gohealth.module.im.chat.activity.ContactDoctorActivity;
import cn.bratevel.gohealth.module.im.manager.ImMessageManager;
import cn.bratevel.gohealth.module.mine.personal.activity.UserInfoActivity;
import cn.bratevel.gohealth.module.report.activity.ReportActivity;

import com.obsarix.android.abo.R;
import com.obsarix.im.service.ImMessageListener;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.User;
import com.obsarix.protobuf.GhWsResponseMessageOuterClass;
import com.j256.ormlite.dao.ForeignCollection;
import com.zalnetor.views.OnceOnClickListener;
import com.zalnetor.views.RoundedLocalImageView;

/**
 * Profile tab: shows the current user's avatar, name and phone, or a login button when nobody is
 * logged in, plus the menu entries and an unread badge. It listens for IM messages from
 * onCreateView until onDestroy.
 */
public class UserFragment extends BaseFragment implements ImMessageListener {
	private RoundedLocalImageView avatarView; //用户头像
	private TextView nicknameView; // 用户昵称
	private TextView mobileView; //用户电话号码
	private TextView loginButton; //登录按钮
	private TextView unreadCountView; //未读消息数
	private View contactDoctorView; //联系医生
	private boolean needUpdate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_fragment, container, false);
		initViews(view);
		ImMessageManager.addMessageListener(this);
		return view;
	}

	// 初始化界面
	private void initViews(View view) {
        avatarView = (RoundedLocalImageView) view
                .findViewById(R.id.rv_icon_avatar);
        // Placeholder for the logged-out state. update() swaps in a different placeholder once a
        // user is present.
        avatarView.setDefaultImageResId(com.obsarix.android.abo.R.drawable.mine_avadar_default);
        avatarView.setErrorImageResId(com.obsarix.android.abo.R.drawable.mine_avadar_default);
        avatarView.setOval(true);
        // ARGB border colour: alpha 0x88 is 136/255, about 53% opaque white.
        avatarView.setBorderColor(0x88ffffff);
        avatarView.setBorderWidth(R.dimen.user_icon_border);
        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        mobileView = (TextView) view.findViewById(R.id.tv_mobile);
        avatarView.setOnClickListener(clickListener);
        nicknameView.setOnClickListener(clickListener);
        mobileView.setOnClickListener(clickListener);
        loginButton = (TextView) view.findViewById(R.id.bt_login);
        loginButton.setOnClickListener(clickListener);
        view.findViewById(R.id.ll_my_report).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_buy_history)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.ll_shopcar).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_unpaid_order).setOnClickListener(
                clickListener);
        view.findViewById(R.id.rl_contacts).setOnClickListener(clickListener);
        view.findViewById(R.id.rl_favorite_address).setOnClickListener(
                clickListener);
        view.findViewById(R.id.rl_coupons).setOnClickListener(clickListener);
        view.findViewById(R.id.rl_setting).setOnClickListener(clickListener);
        unreadCountView = (TextView) view.findViewById(R.id.tv_noReadCount);
        contactDoctorView = view.findViewById(R.id.rl_contact_doctor);
        contactDoctorView.setOnClickListener(clickListener);

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	// Refreshes whenever the fragment becomes visible to the user, for example when it is
    	// paged in. It does this before passing the hint on.
    	if(isVisibleToUser && loginButton != null) update();
    	super.setUserVisibleHint(isVisibleToUser);
    }
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes on un-hide only when flagged. The flag is cleared first so the refresh runs
		// once.
		if (needUpdate && !hidden) {
			needUpdate = false;
			update();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up login, logout or profile edits made in other activities when returning here.
		update();
	}
	@Override
	public void onDestroy() {
		// Removes the listener registered in onCreateView so incoming messages stop reaching this
		// fragment.
		ImMessageManager.removeMessageListener(this);
		super.onDestroy();
	}
	/**
	 * Rebuilds the header from the application's current user. Null means logged out, and then
	 * every user-only view is hidden.
	 */
	public void update(){
        	// 获取用户信息
        	User user = GoHealthApplication.getInstance().getCurrentUser();
        	if(user != null){
                nicknameView.setVisibility(View.VISIBLE);
                mobileView.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
        		if(nicknameView!=null){
	        	 	String name = user.getName();
	        	 	// Falls back to the username when the display name is null or empty. The
	        	 	// username is also what the phone line shows.
	        	 	if(TextUtils.isEmpty(name)) name=user.getUsername();
	        	 	nicknameView.setText(name);
	        	 	mobileView.setText(user.getUsername());
             	 	String avatar = user.getAvatar();
             	 	avatarView.setDefaultImageResId(R.drawable.me_icon_portrait);
             	 	avatarView.setErrorImageResId(R.drawable.me_icon_portrait);
             	 	avatarView.loadImage(avatar);
             	 	// The badge is only computed for a logged-in user. The logged-out branch hides
             	 	// it instead.
             	 	updateUnreadCount();
        		}
                ForeignCollection<ADContact> contactList = user.getContactList();
                // The contact-doctor entry appears only when the user has at least one contact. A
                // null or empty list hides it.
                if(contactList != null && !contactList.isEmpty()){
                    contactDoctorView.setVisibility(View.VISIBLE);
                } else {
                    contactDoctorView.setVisibility(View.GONE);
                }
        	} else {
                nicknameView.setVisibility(View.GONE);
                mobileView.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                avatarView.setImageResource(R.drawable.mine_avadar_default);
                unreadCountView.setVisibility(View.GONE);
                contactDoctorView.setVisibility(View.GONE);
        	}
	}
	
	
	/**
	 * One listener shared by every clickable view set up in initViews. It dispatches on the view
	 * id.
	 */
	OnceOnClickListener clickListener = new OnceOnClickListener() {
		
		@Override
		public void onClickOnce(View v) {
			switch (v.getId()) {
			case R.id.bt_login:
				Navigator.toLoginActiviy(getActivity(), true);
				break;
			case R.id.rv_icon_avatar:
                // Avatar, phone and nickname all open the same user info screen.
                case R.id.tv_mobile:
                case R.id.tv_nickname:
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                    break;
			case R.id.ll_my_report:
				ReportActivity.toReportActivity(getActivity());
				Analytics.onUiMeReport(getActivity());
				break;
			case R.id.ll_buy_history:
				Navigator.toBuyHistoryActivity(getActivity());
				Analytics.onUiMeOrder(getActivity());
				break;
			case R.id.ll_shopcar:
				Navigator.toSettleActivity(getActivity());
				Analytics.onUiMeShopCart(getActivity());
				break;
			case R.id.ll_unpaid_order:
				Navigator.toNonPaymentOrderListActivity(getActivity());
				Analytics.onUiMePrePay(getActivity());
				break;
			case R.id.rl_contacts:
				Navigator.toFavoriteContactsActivity(getActivity());
				Analytics.onUiMePerson(getActivity());
				break;
			case R.id.rl_favorite_address:
				Navigator.toAddressListActivity(getActivity());
				Analytics.onUiMeAddress(getActivity());
				break;
			case R.id.rl_coupons:
				Navigator.toVoucherListActivity(getActivity());
				Analytics.onUiMeCoupon(getActivity());
				break;
			case R.id.rl_setting:
				Navigator.toSettingActivity(getActivity());
				Analytics.onUiMeSetting(getActivity());
				break;
			case R.id.rl_contact_doctor:
				startActivity(new Intent(getActivity(), ContactDoctorActivity.class));
				Analytics.onUiMeContact(getActivity());
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onMessage(GhWsResponseMessageOuterClass.GhWsResponseMessage msg) {
		// Any incoming IM message recomputes the badge from the database rather than incrementing
		// it.
		updateUnreadCount();
	}
	protected void updateUnreadCount(){
		User user = GoHealthApplication.getInstance().getCurrentUser();
		// With no user there is nothing to count, and the badge keeps its current visibility.
		if(user == null) return;
		int num = (int) new ADMessageDAO(getContext()).getUnReadCount(-1, user.getId(), user.getImId());
		// A pending new-invite flag adds one to the badge, so zero unread messages with an invite
		// shows "1".
		if(InviteNotificationManager.getContactDoctorActivityNewInviteSetting()) num++;
		if (num <= 0) unreadCountView.setVisibility(View.GONE);
		else {
			// Capped for display: 150 unread shows "99".
			if(num>99) num = 99;
			unreadCountView.setVisibility(View.VISIBLE);
			unreadCountView.setText(String.valueOf(num));
		}
	}
	@Override
	public void onTimeout(String packgId) {
		
	}
}
