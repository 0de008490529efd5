/*
 * Collects a phone number and a verification code and opens the report list for that pair once
 * both pass validation. getValidCode and onQuery take a View, as layout click handlers do.
 * requestValidCode asks VerifyCodeController for a code and starts a CountdownThread, which blocks
 * repeat requests while it runs. onDestroy interrupts that thread if it is still running.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.controller.VerifyCodeController;
import cn.bratevel.gohealth.network.NoOpErrorListener;
import cn.bratevel.gohealth.tasks.CountdownThread;
import cn.bratevel.gohealth.utils.PhoneUtils;

import com.obsarix.android.abo.R;

import org.jsoup.helper.StringUtil;

public class ReportQueryActivity extends BaseActivity {

	private EditText phoneEdit;
	private EditText codeEdit;
	Button findPwdButton;
	private CountdownThread codeTimer;

	/**
	 * Builds the intent callers use to open this screen; it carries no extras.
	 */
	public static Intent actionReportAct(Context context) {
		return new Intent(context, ReportQueryActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_report_query);

		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		findPwdButton = (Button) findViewById(R.id.bt_find_pwd);

		phoneEdit.addTextChangedListener(new ReportQueryPhoneWatcher(this));
	}

	public void onBack(View v) {
		onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	/**
	 * Checks run in order: phone not blank, phone accepted by PhoneUtils.isMobilePhone, code not
	 * blank. The first failing check shows its tip and stops, so only a pair passing all three
	 * reaches the report list. The code's format is not checked here.
	 */
	public void onQuery(View v) {

		String phone = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();

		if (StringUtil.isBlank(phone)) {
			showTip(getResources().getString(R.string.Login_Phone_Hin));
		} else if (!PhoneUtils.isMobilePhone(phone)) {
			showTip(getResources().getString(R.string.Login_Phone_Format_Error));
		} else if (StringUtil.isBlank(code)) {
			showTip(getResources().getString(R.string.Login_Code_Hin));
		} else {
			Navigator.toReportListActivity(getActivity(), phone, code);
		}
	}

	/**
	 * Validates the phone the same way as onQuery before requesting a code.
	 */
	public void getValidCode(View v) {
		String phone = phoneEdit.getText().toString();
		if (StringUtil.isBlank(phone)) {
			showTip(getResources().getString(R.string.Login_Phone_Hin));
		} else if (!PhoneUtils.isMobilePhone(phone)) {
			showTip(getResources().getString(R.string.Login_Phone_Format_Error));
		} else {
			requestValidCode();
		}
	}

	private void requestValidCode() {
		// A running countdown means a code was just requested, so further taps return here until
		// it ends.
		if (codeTimer != null && codeTimer.isRunning()) {
			return;
		}
		// The button is disabled before the phone is checked again.
		if (findPwdButton != null) {
			findPwdButton.setEnabled(false);
		}
		String phone = phoneEdit.getText().toString();
		if (!PhoneUtils.isMobilePhone(phone)) {
			showTip(R.string.error_phone_invalid);
		} else {
			// The countdown starts before the request is sent, so a quick second tap is already
			// blocked. 11 is passed to getCode as is, and errors go to a NoOpErrorListener.
			codeTimer = new CountdownThread(new ReportQueryCountdownListener(this));
			codeTimer.start();
			VerifyCodeController.getCode(getActivity(), phone,
					11,
					new ReportQueryResponseListener(this),
					new NoOpErrorListener());
		}
	}

	@Override
	protected void onDestroy() {
		// A countdown that is still running is interrupted before the activity is torn down.
		if (codeTimer != null && codeTimer.isRunning()) {
			codeTimer.interrupt();
		}
		super.onDestroy();
	}
}
