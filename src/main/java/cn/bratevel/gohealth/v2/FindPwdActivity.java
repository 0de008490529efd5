/*
 * Resets an account password using the phone number, a verification code sent to it and a new
 * password entered twice. onGetCode starts a countdown and requests the code; a running countdown
 * blocks repeat requests, and onDestroy interrupts it. onOK validates the form and runs
 * ChangePasswordTask, which sends a PATCH request off the main thread and handles the reply on the
 * UI thread.
 */
package cn.bratevel.gohealth.v2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.VerifyCodeController;
import cn.bratevel.gohealth.network.NetHttp;
import cn.bratevel.gohealth.network.NoOpErrorListener;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;
import cn.bratevel.gohealth.tasks.CountdownThread;
import cn.bratevel.gohealth.utils.FastJsonUtil;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.utils.RequestUtils;

import com.obsarix.android.abo.R;

import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity {
	
	EditText phoneEdit, passwordEdit, confirmPasswordEdit;
	EditText codeEdit;
	TextView getCodeButton;
	
	CountdownThread codeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.v2_activity_findpwd);
		
		codeEdit = (EditText) findViewById(R.id.edit_code);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edit_pwd_again);
		getCodeButton = (TextView) findViewById(R.id.get_valid_code);
		
		// The watcher receives this activity so it can react as the phone number is typed.
		phoneEdit.addTextChangedListener(new PhoneNumberTextWatcher(this));
	}
	
	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		onBackPressed();
	}
	
	/**
	 * Checks run in order and stop at the first failure: mobile number, code present, password
	 * present, password at least 6 characters ("abc12" fails at 5), confirmation present,
	 * confirmation equal.
	 */
	public void onOK(View view) {
		String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        String rePwd = confirmPasswordEdit.getText().toString();
        if (!PhoneUtils.isMobilePhone(phone)) {
            showTip(R.string.error_phone_invalid);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showTip(R.string.error_valid_code_empty);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showTip(R.string.error_password_empty);
            return;
        }
        if (pwd.length() < 6) {
            showTip(getString(R.string.error_password_less, 6));
            return;
        }
        if (TextUtils.isEmpty(rePwd)) {
            showTip(R.string.error_password_again_empty);
            return;
        }
        if (!rePwd.equals(pwd)) {
            showTip(R.string.error_password_no_same);
            return;
        }
        
        showLoading();
        // The empty array is passed as the varargs array itself, so the cast to String[] in
        // doInBackground holds; the task uses the values given to its constructor, not these
        // params.
        new ChangePasswordTask(phone, pwd, code).execute(new String[0]);
        
	}
	
	public void onGetCode(View view) {
		// A countdown still running turns repeat taps into no-ops.
		if (codeTimer != null && codeTimer.isRunning()) {
			return;
		}
		if (getCodeButton != null) {
			getCodeButton.setEnabled(false);
		}
		String phone = phoneEdit.getText().toString();
		if (!PhoneUtils.isMobilePhone(phone)) {
            showTip(R.string.error_phone_invalid);
            return;
        }
		
		// The countdown starts before the request is sent, whatever the request's outcome, and its
		// callback receives this activity.
		codeTimer = new CountdownThread(new CountdownTaskCallback(this));
        codeTimer.start();

        VerifyCodeController.getCode(getActivity(), phone,
                41, new FindPwdResponseListener(this),
                new NoOpErrorListener());
	}


	
	class ChangePasswordTask extends AsyncTask {
		String phone;
		String password;
		String validationCode;

		public ChangePasswordTask(String phone, String password, String validationCode) {
			this.phone = phone;
			this.password = password;
			this.validationCode = validationCode;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return changePassword((String[]) params);
		}

		/**
		 * Puts the password and code into the basic request JSON and formats the phone into the
		 * reset URL. Any exception while building, sending or parsing is printed and yields null,
		 * which handleResult treats as a failure.
		 */
		protected BasicResponse changePassword(String... param) {
			BasicResponse res = null;
			try {

				JSONObject jsonObject = RequestUtils.getBasicJsonObject(getActivity());
				jsonObject.put("password", password);
				jsonObject.put("validationCode", validationCode);

				String url = String.format(ApiUrls.RESET_PASSWORD_URL, phone);
				String response = NetHttp.executeHttpPatch(url, jsonObject);
				res = FastJsonUtil.fromJson(response, BasicResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((BasicResponse) result);
		}

		/**
		 * Each branch returns early if the activity is finishing, so a closed screen is never
		 * touched. A null result shows a generic failure tip and a rejected reply shows the
		 * server's message. Success shows a tip, sets RESULT_OK and closes the screen.
		 */
		protected void handleResult(BasicResponse res) {
			if (res == null) {
				if (isFinishing()) {
					return;
				}
				closeLoading();
				showTip(R.string.edit_user_info_failed);
			} else {
				if (res.isOk()) {
					if (isFinishing()) {
						return;
					}
					closeLoading();
					showTip("修改成功!");
					
					setResult(RESULT_OK);
					onBackPressed();
				} else {
					if (isFinishing()) {
						return;
					}
					closeLoading();
					showTip(res.getMsg());
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Interrupting the countdown stops it from working with this activity after it is
		// destroyed.
		if (codeTimer != null && codeTimer.isRunning()) {
			codeTimer.interrupt();
		}
		super.onDestroy();
	}
}
