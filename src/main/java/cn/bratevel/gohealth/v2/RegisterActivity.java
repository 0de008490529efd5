/*
 * Registration form with phone number, SMS verification code, password entered twice and an
 * agreement toggle. onGetCode checks the phone number, starts a CountdownThread and asks
 * VerifyCodeController for a code; the running countdown blocks further requests until it ends.
 * onOK checks the fields in a fixed order and shows only the first failure, and only a fully valid
 * form reaches register, which posts the credentials. onDestroy interrupts a countdown that is
 * still running.
 */
package cn.bratevel.gohealth.v2;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.controller.VerifyCodeController;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.network.NoOpErrorListener;
import cn.bratevel.gohealth.tasks.CountdownThread;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.utils.RequestUtils;

import com.obsarix.android.abo.R;

import java.lang.Character.UnicodeBlock;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	public static final int REQUEST_REGISTER = 0x1100;
	Button validCodeButton;
	EditText phoneEdit;
	EditText passwordEdit;
	EditText passwordAgainEdit;
	EditText validCodeEdit;
	CountdownThread countDownTask;

	private ImageView checkImage;
	/**
	 * Starts true, so the form counts as agreed until onCheck flips it; each call to onCheck also
	 * swaps the checkbox image to match.
	 */
	private boolean agreed = true;

	/**
	 * Used as the password field's key listener, so only these characters can be typed; spaces and
	 * any character outside the list are rejected.
	 */
	String allowedChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ~!@#$%^&*()_+{}|:<>?,./;'[]";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_register);

		validCodeButton = (Button) findViewById(R.id.get_valid_code);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);

		passwordEdit = (EditText) findViewById(R.id.edit_password);

		passwordEdit.setKeyListener(DigitsKeyListener.getInstance(allowedChars));

		passwordAgainEdit = (EditText) findViewById(R.id.edit_pwd_again);
		validCodeEdit = (EditText) findViewById(R.id.edit_valid_code);
		checkImage = (ImageView) findViewById(R.id.image_check);
		

		TextView agreementTV = (TextView) findViewById(R.id.btn_agreement);
		agreementTV.setText("<Go健康用户协议>");
		agreementTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementTV.setOnClickListener(new RegisterAgreementClickListener(this));
		
		phoneEdit.addTextChangedListener(new PhoneNumberWatcher(this));
	}

	/**
	 * Returns true when the character falls in the CJK ideograph blocks, general punctuation, CJK
	 * symbols and punctuation, or halfwidth and fullwidth forms. For example, the fullwidth comma
	 * '，' returns true and 'a' returns false.
	 */
	public boolean isChinese(char c) {
		UnicodeBlock ub = UnicodeBlock.of(c);
		if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		}

		return false;
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		onBackPressed();
	}

	public void onCheck(View view) {
		agreed = !agreed;
		if (agreed) {

			checkImage.setImageResource(R.drawable.icon_checkbox_selected);
		} else {
			checkImage.setImageResource(R.drawable.icon_checkbox_normal);
		}
	}

	public void onGetCode(View view) {
		// While a countdown is running, taps are ignored entirely.
		if (countDownTask == null || !countDownTask.isRunning()) {
			if (validCodeButton != null) {
				validCodeButton.setEnabled(false);
			}
			
			String phoneNumber = phoneEdit.getText().toString();
			if (!PhoneUtils.isMobilePhone(phoneNumber)) {
				showTip(R.string.error_phone_invalid);
			} else {
				countDownTask = new CountdownThread(new RegisterCountdownListener(this));
				countDownTask.start();
				
				VerifyCodeController.getCode(getActivity(), phoneNumber, 31, new RegisterResponseListener(this), new NoOpErrorListener());
			}
		}
		
	}

	public void onOK(View view) {
		String phoneNumber = phoneEdit.getText().toString();
		String validateCode = validCodeEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String passwordAgain = passwordAgainEdit.getText().toString();

		// The checks run in this order, so a 5-character password with an empty confirmation
		// reports the length error first. The agreement is checked before the two passwords are
		// compared.
		if (!PhoneUtils.isMobilePhone(phoneNumber)) {
			showTip(R.string.error_phone_invalid);
		} else if (TextUtils.isEmpty(validateCode)) {
			showTip(R.string.error_valid_code_empty);
		} else if (TextUtils.isEmpty(password)) {
			showTip(R.string.error_password_empty);
		} else if (password.length() < 6) {
			// 6 is both the minimum length checked and the number formatted into the error text.
			showTip(getString(R.string.error_password_less, 6));
		} else if (TextUtils.isEmpty(passwordAgain)) {
			showTip(R.string.error_password_again_empty);
		}  else if(agreed == false){
			showTip(R.string.error_registration_agreement_no_check);
		} else if (!passwordAgain.equals(password)) {
			showTip(R.string.error_password_no_same);
		} else {
			// passwordAgain is passed here; at this point it equals password.
			register(phoneNumber, validateCode, passwordAgain);
		}
	}

	protected void register(String username, String validateCode, String password) {
		showLoading();

		// The same tag is set on the new request below, so this targets a registration request
		// still pending from an earlier tap.
		RequestManager.cancel("0x1401");
		JSONObject json = RequestUtils.getBasicJsonObject(getActivity());
		try {
			json.put("username", username);
			json.put("validationCode", validateCode);
			json.put("password", password);

			JsonPostRequest jsonPostRequest = new JsonPostRequest(ApiUrls.REGISTER,
					new RegisterSuccessResponseListener(this, username, password), new RegisterErrorListener(this));
			jsonPostRequest.setPostContent(json);
			jsonPostRequest.setTag("0x1401");

			RequestManager.go(jsonPostRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Interrupts the countdown only when one exists and is still running, before the base
		// class tears down.
		if (countDownTask != null && countDownTask.isRunning()) {
			countDownTask.interrupt();
		}
		super.onDestroy();
	}
}
