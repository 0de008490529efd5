/*
 * Hosts the login screen, placing one of two login fragments into a single container and passing
 * results from the registration screen back into the normal login fragment. onCreate sets the
 * layout, moves the back button below a translucent status bar, and shows the normal login
 * fragment first. Each fragment is built with a callback that wraps this activity, and
 * showFragment switches between them. When registration returns OK, its username and password go
 * straight to the cached normal fragment's login request.
 */
package cn.bratevel.gohealth.v2;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

import java.util.List;

/**
 * 登录界面类
 */
public class LoginActivity extends BaseActivity{

	public static final int REQUEST_CODE = 273;

	NormalLoginFragment normalLoginFragment;
	SmsLoginFragment smsLoginFragment;
	
	String phone;
	
	/**
	 * Returns the phone field as it stands; this class never writes it, so it is null unless
	 * another class in the package sets it.
	 */
	public String getPhoneStr(){
		return phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.v2_activity_login);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
		{
			// With a translucent status bar the layout draws underneath it, so the back image's
			// top margin becomes the status height plus 16dp. For example, a 75px bar at density 3
			// gives 75 + 48 = 123px; the left margin stays at 16dp. Nothing changes when the
			// height is 0 or less.
			final int height = DensityUtils.getStatusHeight(getActivity());
			if(height>0){
				ImageView iv=(ImageView) findViewById(R.id.back_img);
				LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) iv.getLayoutParams();
				layoutParams.setMargins(DensityUtils.dip2px(getActivity(), 16.0F), height+DensityUtils.dip2px(getActivity(), 16.0F), 0, 0);
			}
		}
		
		// Position 0 selects the normal login fragment as the first panel.
		showFragment(0);

	}

	public void onBack(View v) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so that the finishing activity leaves with the slide pair instead of
		// the default transition.
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
	
	/**
	 * pos 0 shows normal login and 1 shows SMS login. Any other value commits an empty transaction
	 * and leaves the current fragment in place. Each fragment is created once, on first use, and
	 * reused, so switching back replaces with the same instance under the same tag.
	 */
	protected void showFragment(int pos) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		switch (pos) {
		case 0:
			if (normalLoginFragment == null) {
				normalLoginFragment = new NormalLoginFragment(
						new LoginSmsLoginCallback(this));
			}
			transaction.replace(R.id.login_layout_fragment,
					normalLoginFragment, "normal_login");
			break;
		case 1:
			if (smsLoginFragment == null) {
				smsLoginFragment = new SmsLoginFragment(
						new LoginNormalLoginCallback(this));
			}
			transaction.replace(R.id.login_layout_fragment, smsLoginFragment,
					"sms_login");
			break;
		}
		// Allowing state loss lets a switch that arrives after the activity has saved its state go
		// through instead of throwing; that change is then not part of the saved state.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4352 matches the request code that onRegister passes to the register screen. Only an OK
		// result from that screen is used, and its username and password extras trigger an
		// immediate login. If the normal fragment was never created, the credentials are ignored.
		if(requestCode == 4352 && resultCode == RESULT_OK){
			String username = data.getStringExtra("username");
			String password = data.getStringExtra("password");
			if(normalLoginFragment != null){
				normalLoginFragment.sendLoginRequest(username, password);
			}
		}
	}
	
	public void onRegister(View v){
		Navigator.toRegisterActivity(getActivity(), 4352);
	}

	/**
	 * Finds this app's process among the running processes by matching the package name. It
	 * reports true only when that process's importance equals IMPORTANCE_BACKGROUND, and returns
	 * false when no entry matches.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				return appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			}
		}
		return false;
	}
}
