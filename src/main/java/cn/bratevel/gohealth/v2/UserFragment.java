/*
 * User centre tab. When a user is logged in it shows the nickname, phone and avatar; otherwise it
 * shows a login button. Every row and button sends its clicks to one UserFragmentClickListener.
 * update reads UserManager on each call and is called from onResume, from setUserVisibleHint once
 * the views exist, and from onHiddenChanged when pendingUpdate is set. The avatar is requested
 * through RequestManager's image loader and handed to an AvatarImageListener.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.data.User;
import cn.bratevel.gohealth.fragments.BaseFragment;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;
import com.zalnetor.views.RoundedLocalImageView;

/**
 * 用户中心页面
 */
public class UserFragment extends BaseFragment {

	private static final String TAG = "UserFragment";

	private TextView nicknameText;
	private TextView mobileText;
	private LinearLayout userLayout;
	private Button loginButton;

	private boolean pendingUpdate;

	RoundedLocalImageView avatarView;

	OnceOnClickListener clickListener = new UserFragmentClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_user_fragment, container,
				false);
		bindViews(view);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Refreshes each time the fragment becomes visible to the user once its views exist, in
		// addition to the refresh in onResume.
		if (isVisibleToUser && userLayout != null) {
			update();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void bindViews(View view) {
		// The fallback image and the avatar get the same oval shape and the same translucent white
		// border.
		RoundedLocalImageView bak = (RoundedLocalImageView) view
				.findViewById(R.id.icon_default_avatar);
		bak.setOval(true);
		bak.setBorderColor(0x88ffffff);
		bak.setBorderWidth(R.dimen.user_icon_border);

		avatarView = (RoundedLocalImageView) view.findViewById(R.id.icon_avatar);
		avatarView.setOval(true);
		avatarView.setBorderColor(0x88ffffff);
		avatarView.setBorderWidth(R.dimen.user_icon_border);

		userLayout = (LinearLayout) view.findViewById(R.id.user_layout);
		nicknameText = (TextView) view.findViewById(R.id.nickname);
		mobileText = (TextView) view.findViewById(R.id.mobile);

		loginButton = (Button) view.findViewById(R.id.login_btn);

		userLayout.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		avatarView.setOnClickListener(clickListener);

		view.findViewById(R.id.mine_report).setOnClickListener(clickListener);
		view.findViewById(R.id.mine_buy).setOnClickListener(clickListener);
		view.findViewById(R.id.mine_shopcar).setOnClickListener(clickListener);
		view.findViewById(R.id.nopay_order).setOnClickListener(clickListener);
		view.findViewById(R.id.mine_coupons).setOnClickListener(clickListener);
		view.findViewById(R.id.collection_address).setOnClickListener(
				clickListener);
		view.findViewById(R.id.collection_tester)
				.setOnClickListener(clickListener);
		view.findViewById(R.id.setting).setOnClickListener(clickListener);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The flag is cleared before update, so showing the fragment again does not repeat the
		// refresh.
		if (pendingUpdate && !hidden) {
			pendingUpdate = false;
			update();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		update();
	}

	public void update() {
		// Login state and user data come from UserManager on every call, using the activity field
		// from BaseFragment.
		if (UserManager.isUserLogin(activity)) {
			userLayout.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			if (nicknameText != null) {
				User user = UserManager.getUserInfo(activity);
				String nickname = user.getName();
				// A null or empty nickname shows an empty string.
				if (TextUtils.isEmpty(nickname)) {
					nicknameText.setText("");
				} else {
					nicknameText.setText(nickname);
				}

				mobileText.setText(user.getUsername());

				String avatarUrl = user.getAvatar();
				// A null or empty avatar URL shows the default portrait. Otherwise the image
				// loader is given the URL, the listener and 200 and 200 as size arguments.
				if (TextUtils.isEmpty(avatarUrl)) {
					avatarView.setImageResource(R.drawable.me_icon_portrait);
				} else {
					RequestManager
							.getImageLoader(getActivity())
							.get(avatarUrl, new AvatarImageListener(this), 200,
									200);
				}
			}
		} else {
			// Logging out also resets the avatar, so the previous user's picture is not left on
			// screen.
			userLayout.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
			avatarView.setImageResource(R.drawable.me_icon_portrait);
		}
	}
}
