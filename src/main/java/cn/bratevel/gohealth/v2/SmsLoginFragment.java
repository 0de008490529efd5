/*
 * Logs a user in with a phone number and a verification code. The code button, the switch button
 * and the login button all share one OnceOnClickListener. Login posts username and validationCode
 * to LOGIN_URL through RequestManager, with the success and error listeners bound to this
 * fragment. The host must be a LoginActivity, whose getPhoneStr pre-fills the phone field both
 * when the view is built and on each resume. requestValidCode starts a CountdownThread that blocks
 * repeat requests while it runs, and onDestroy interrupts it.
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
import cn.bratevel.gohealth.controller.VerifyCodeController;
import cn.bratevel.gohealth.fragments.BaseFragment;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.network.NoOpErrorListener;
import cn.bratevel.gohealth.tasks.CountdownThread;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.utils.RequestUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class SmsLoginFragment extends BaseFragment {

	interface LoginCallback {
		public void normalLogin(String phone);
	}

	EditText phoneEdit;
	private EditText passwordEdit;

	Button validCodeButton;
	private Button switchLoginButton;
	private Button loginButton;

	CountdownThread codeTimer;

	OnceOnClickListener clickListener = new SmsLoginClickListener(this);

	LoginCallback listener;

	public SmsLoginFragment(LoginCallback listener) {
		this.listener = listener;
	}

	/**
	 * Leaves listener null. Android uses a public no-argument constructor when it recreates a
	 * fragment.
	 */
	public SmsLoginFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_sms_login_layout, container,
				false);
		bindViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cast requires the host to be LoginActivity; any other host throws
		// ClassCastException. A null phone leaves the field as it is.
		String phone = ((LoginActivity) getActivity()).getPhoneStr();
		if (phone != null) {
			phoneEdit.setText(phone);
		}
	}

	private void bindViews(View view) {
		phoneEdit = (EditText) view.findViewById(R.id.edit_phone);
		// This setText runs before the text watcher is added below, so the pre-fill does not
		// trigger the watcher.
		String phone = ((LoginActivity) getActivity()).getPhoneStr();
		if (phone != null) {
			phoneEdit.setText(phone);
		}
		passwordEdit = (EditText) view.findViewById(R.id.edit_password);

		validCodeButton = (Button) view.findViewById(R.id.get_valid_code);
		switchLoginButton = (Button) view.findViewById(R.id.switch_login);
		loginButton = (Button) view.findViewById(R.id.btn_login);

		validCodeButton.setOnClickListener(clickListener);
		switchLoginButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);

		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
	}

	/**
	 * passwordEdit holds the verification code: a blank value shows the code hint, and the value
	 * is sent as validationCode. The keyboard is hidden before any check, so it closes even when a
	 * tip is shown.
	 */
	final void login() {
		String password = passwordEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		KeyboardUtils.hideSoftInput(getActivity(), phoneEdit);
		if (StringUtil.isBlank(phone)) {
			showToast(getResources().getString(R.string.Login_Phone_Hin));
		} else if (!PhoneUtils.isMobilePhone(phone)) {
			showToast(getResources().getString(
					R.string.Login_Phone_Format_Error));
		} else if (StringUtil.isBlank(password)) {
			showToast(getResources().getString(R.string.Login_Code_Hin));
		} else {
			doLogin(phone, password);
		}
	}

	/**
	 * showLoading runs before the try block. If building the JSON or the request throws, the
	 * exception is only printed and no request is queued.
	 */
	private void doLogin(String phone, String validationCode) {
		showLoading();
		try {
			JSONObject json = RequestUtils.getBasicJsonObject(getActivity());
			json.put("username", phone);
			json.put("validationCode", validationCode);
			JsonPostRequest request = new JsonPostRequest(ApiUrls.LOGIN_URL,
					new SmsLoginSuccessListener(this),
					new SmsLoginErrorListener(this));
			request.setPostContent(json);
			RequestManager.go(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores the call while a countdown runs; otherwise it disables the code button, checks the
	 * phone again and, if valid, starts the countdown before requesting the code.
	 */
	final void requestValidCode() {
		if (codeTimer != null && codeTimer.isRunning()) {
			return;
		}
		if (validCodeButton != null) {
			validCodeButton.setEnabled(false);
		}
		String phone = phoneEdit.getText().toString();
		if (!PhoneUtils.isMobilePhone(phone)) {
			showToast(R.string.error_phone_invalid);
		} else {
			codeTimer = new CountdownThread(new CountdownCallback(this));
			codeTimer.start();
			// 21 is passed to getCode as is, where the report query screen passes 11.
			VerifyCodeController.getCode(getActivity(), phone,
					21,
					new SmsCodeResponseListener(this), new NoOpErrorListener());
		}
	}

	@Override
	public void onDestroy() {
		// A countdown that is still running is interrupted before the fragment is torn down.
		if (codeTimer != null && codeTimer.isRunning()) {
			codeTimer.interrupt();
		}
		super.onDestroy();
	}
}
