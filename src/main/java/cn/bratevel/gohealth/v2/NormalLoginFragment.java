/*
 * Password login screen. It reads a phone number and password, checks them, and posts a JSON login
 * request whose success and error go to listener objects built around this fragment. One click
 * listener is shared by the login, find-password and switch-login buttons. On each resume the
 * phone field is refilled from the hosting LoginActivity, so the fragment only works inside that
 * activity.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.fragments.BaseFragment;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.utils.RequestUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class NormalLoginFragment extends BaseFragment {

	public static final String TAG = "NormalLoginFragment";

	/**
	 * Null when the fragment was built with the no-argument constructor, so any code using it must
	 * allow for null.
	 */
	SmsLoginListener listener;

	EditText phoneEdit;
	private EditText passwordEdit;
	private Button findPwdButton;
	private Button loginButton;
	private Button switchLoginButton;

	/**
	 * Created at field initialisation, before onCreateView, so the same instance can be attached
	 * to all three buttons in initViews.
	 */
	OnceOnClickListener clickListener = new NormalLoginClickListener(this);

	public NormalLoginFragment(SmsLoginListener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * The framework recreates fragments through this constructor, and in that case listener stays
	 * null.
	 */
	public NormalLoginFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_normal_login_layout, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This cast throws ClassCastException if the host is any other activity. Because it runs
		// on every resume, a non-null phone from the activity overwrites whatever the user typed;
		// a null phone leaves the field unchanged.
		LoginActivity loginActivity = (LoginActivity) getActivity();
		String phone = loginActivity.getPhoneStr();
		if (phone != null) {
			phoneEdit.setText(phone);
		}
	}

	private void initViews(View view) {
		phoneEdit = (EditText) view.findViewById(R.id.edit_phone);
		passwordEdit = (EditText) view.findViewById(R.id.edit_password);
		findPwdButton = (Button) view.findViewById(R.id.text_find_pwd);
		switchLoginButton = (Button) view.findViewById(R.id.switch_login);
		loginButton = (Button) view.findViewById(R.id.btn_login);

		loginButton.setOnClickListener(clickListener);
		findPwdButton.setOnClickListener(clickListener);
		switchLoginButton.setOnClickListener(clickListener);

	}

	final void validateAndLogin() {
		String phone = phoneEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// The keyboard is hidden before any check, so it closes on failure paths too.
		KeyboardUtils.hideSoftInput(getActivity(), phoneEdit);
		// Checks run in order and only the first failure shows a toast. For example, an empty
		// phone with an empty password shows only Login_Phone_Hin.
		if (StringUtil.isBlank(phone)) {
			showToast(getResources().getString(R.string.Login_Phone_Hin));
			return;
		} else if (!PhoneUtils.isMobilePhone(phone)) {
			showToast(getResources().getString(
					R.string.Login_Phone_Format_Error));
			return;
		} else if (StringUtil.isBlank(password)) {
			showToast(getResources().getString(R.string.Login_Password_Hin));
			return;
		}
		sendLoginRequest(phone, password);
	}

	/**
	 * 登录请求
	 * 
	 * @param phone
	 * @param password
	 */
	public void sendLoginRequest(String phone, String password) {
		// The loading indicator is shown before the request is built; if building throws, the
		// catch only prints the trace and does not dismiss it.
		showLoading();
		try {
			JSONObject params = RequestUtils.getBasicJsonObject(getActivity());
			// The phone number is sent under the "username" key, added to the base parameters from
			// RequestUtils.
			params.put("username", phone);
			params.put("password", password);
			JsonPostRequest request = new JsonPostRequest(ApiUrls.loginUrl,
					new NormalLoginResponseListener(this),
					new NormalLoginErrorListener(this));
			request.setPostContent(params);
			RequestManager.addRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 手机动态密码登录
	 */
	interface SmsLoginListener {
		/**
		 * Receives the phone number to continue with by SMS login; implemented by the object
		 * passed to the one-argument constructor.
		 */
		void smsLogin(String phone);
	}
}
