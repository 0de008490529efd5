/*
 * Collects a phone number and a validation code to query reports. The get-code button is enabled
 * only while the phone text passes PhoneUtils.isMobilePhone. Pressing it starts a countdown that
 * relabels the button each tick, then asks the presenter to send a code. The query button checks
 * the inputs and opens ReportListActivity with the phone and code. Presenter results come back
 * through the ReportQueryView methods, which show toasts.
 */
package cn.bratevel.gohealth.module.report.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.tasks.CountdownThread;
import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.module.report.activity.ReportListActivity;
import cn.bratevel.gohealth.module.report.activity.ReportQueryView;
import cn.bratevel.gohealth.module.report.presenter.ReportQueryPresenter;
import cn.bratevel.gohealth.module.report.presenter.ReportQueryPresenterImpl;
import cn.bratevel.gohealth.utils.PhoneUtils;

import com.obsarix.android.abo.R;

public class ReportQueryFragment extends BaseFragment implements TextWatcher,
		View.OnClickListener,ReportQueryView {
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView getCodeButton;
	private ReportQueryPresenter presenter;
	private CountdownThread countDownTimer;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_activity_report_query, null);
		phoneEdit = (EditText) view.findViewById(R.id.edit_phone);
		codeEdit = (EditText) view.findViewById(R.id.edit_code);
		getCodeButton = (TextView) view.findViewById(R.id.bt_get_validate_code);
		getCodeButton.setOnClickListener(this);
		phoneEdit.addTextChangedListener(this);
		view.findViewById(R.id.bt_query).setOnClickListener(this);
		presenter = new ReportQueryPresenterImpl(getContext(),this);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Running countdown callbacks and already posted runnables see null and do nothing.
		getCodeButton = null;
		super.onDestroyView();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, so the button state always matches the current text.
		if (PhoneUtils.isMobilePhone(s)) {
			if (getCodeButton != null)
				getCodeButton.setEnabled(true);
		} else {
			if (getCodeButton != null)
				getCodeButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_get_validate_code:
				getValidCode();
				break;
			case R.id.bt_query:
				submitQuery();
				break;
		}
	}

	/**
	 * Checks in order: empty phone, bad phone format, empty code. The first failure shows its
	 * toast and stops; only input that passes all three opens the list.
	 */
	private void submitQuery() {
		String phone = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(getResources().getString(R.string.Login_Phone_Hin));
			return;
		}
		if (!PhoneUtils.isMobilePhone(phone)) {
			showToast(getResources().getString(R.string.Login_Phone_Format_Error));
			return;
		}
		if (TextUtils.isEmpty(code)) {
			showToast(getResources().getString(R.string.Login_Code_Hin));
			return;
		}
		ReportListActivity.toReportListActivity(getActivity(),phone,code);
	}

	/**
	 * Runs the same phone checks as submitQuery, so an empty field and a bad format get separate
	 * messages before any request is made.
	 */
	public void getValidCode() {
		String phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(getResources().getString(R.string.Login_Phone_Hin));
			return;
		}
		if (!PhoneUtils.isMobilePhone(phone)) {
			showToast(getResources().getString(R.string.Login_Phone_Format_Error));
			return;
		}
		requestValidateCode();
	}


	private void requestValidateCode() {
		// A countdown that is still running blocks repeat requests until onDoneTask runs.
		if (countDownTimer != null && countDownTimer.isRunning())
			return;
		// The button is disabled before the phone is checked again, so on an invalid number it
		// stays disabled until the next edit re-runs afterTextChanged.
		if (getCodeButton !=null)
			getCodeButton.setEnabled(false);
		final String name = phoneEdit.getText().toString();
		if (!PhoneUtils.isMobilePhone(name)) {
			showToast(R.string.error_phone_invalid);
			return;
		}
		countDownTimer = new CountdownThread(new CountdownThread.CountdownListener() {
			@Override
			public void onUpdate(final int num) {
				if(getCodeButton  == null) return;
				// The label change is posted to the button's thread; the null check runs again
				// inside because the view can be destroyed between posting and running.
				getCodeButton.post(new Runnable() {
					public void run() {
						if(getCodeButton != null)
							getCodeButton.setText(getString(R.string.valid_number_cd, num));
					}
				});
			}

			@Override
			public void onDoneTask() {
				if(getCodeButton  == null) return;
				// Restores the hint text and re-enables the button once the countdown ends, so a
				// new code can be requested.
				getCodeButton.post(new Runnable() {
					public void run() {
						if(getCodeButton != null){
							getCodeButton.setText(R.string.valid_code_hint);
							getCodeButton.setEnabled(true);
						}
					}
				});
			}
		});
		// The countdown starts before the request is sent, so the button is locked even while the
		// request is still in progress.
		countDownTimer.start();
		presenter.getValidateCode(name, 11);
	}

	@Override
	public void startLoading() {
	}

	@Override
	public void stopLoading() {
		hideLoading();
	}

	@Override
	public void onFailed(String msg, int resultCode) {
		showToast(msg);
	}

	@Override
	public void onGetValidateCodeSuccess() {
		showToast(R.string.validate_code_sended_tips);
	}

}
