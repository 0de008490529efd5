/*
 * Runs a phone-number form in one of two modes, new registration or password change, picked by the
 * "type" extra that openForRegister and openForChangePwd set. The phone field's watcher and
 * onGetCode gate the verification-code button, and a CountdownThread relabels it each tick and
 * re-enables it when done. onOK checks the inputs in a fixed order and hands them to
 * RegisterPresenter, whose results arrive through the RegisterView callbacks. A successful
 * registration returns the phone and password to the caller as the activity result, and onDestroy
 * interrupts a running countdown.
 */
package cn.bratevel.gohealth.module.mine.register.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.tasks.CountdownThread;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.register.presenter.RegisterPresenter;
import cn.bratevel.gohealth.module.mine.register.presenter.RegisterPresenterImpl;
import cn.bratevel.gohealth.utils.PhoneUtils;

import com.obsarix.android.abo.R;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements RegisterView {
    /**
     * Mode values stored under the "type" intent extra; onCreate falls back to TYPE_REGISTER when
     * the extra is missing.
     */
    public static final int TYPE_CHANGE_PWD = 256;
    public static final int TYPE_REGISTER = 257;
    /**
     * Non-null after the first code request; its isRunning() decides whether the code button may
     * be pressed again or re-enabled by the phone watcher.
     */
    private CountdownThread countdownTimer;
    private RegisterPresenter presenter;
    private int type;
    private ImageView pwdVisibilityView;
    private TextView validCodeView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private EditText validCodeEdit;
    private ImageView agreementCheck;
    /**
     * Whether the agreement is accepted; onSwitchRead keeps it equal to agreementCheck's selected
     * state, and onOK refuses to submit while it is false.
     */
    private boolean agreed = true;
    private Button submitButton;
    

    public static void openForChangePwd(Context context){
    	Intent intent = new Intent(context, RegisterActivity.class);
    	intent.putExtra("type", TYPE_CHANGE_PWD);
    	context.startActivity(intent);
    }
    
    /**
     * When openForRegister is called from an Activity, this request code lets that caller receive
     * the username and password set in onRegisterSuccess; from any other Context the screen starts
     * without a result.
     */
    public static final int REQUEST_CODE_REGISTER = 0x1100;
    public static void openForRegister(Context context){
    	Intent intent = new Intent(context, RegisterActivity.class);
    	intent.putExtra("type", TYPE_REGISTER);
    	if(context instanceof Activity) ((Activity)context).startActivityForResult(intent, REQUEST_CODE_REGISTER);
    	else 	context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_register);
        showHeaderBar(false);
        type = getIntent().getIntExtra("type", TYPE_REGISTER);
        presenter = new RegisterPresenterImpl(this, this);
        View agreement = findViewById(R.id.ll_agreement);
        submitButton  = (Button) findViewById(R.id.btn_submit);
        // Password-change mode hides the agreement row, so agreed keeps the value onSwitchRead
        // gives it below and the user cannot change it.
        if(type == TYPE_CHANGE_PWD) {
        	agreement.setVisibility(View.GONE);
        	submitButton.setText(R.string.login_btn_change_pwd);
        }
        else submitButton.setText(R.string.login_btn_register);
        pwdVisibilityView = (ImageView) findViewById(R.id.iv_pwdVisibility);
        validCodeView = (TextView) findViewById(R.id.get_valid_code);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        passwordAgainEdit = (EditText) findViewById(R.id.edit_pwd_again);
        validCodeEdit = (EditText) findViewById(R.id.edit_valid_code);
        agreementCheck = (ImageView) findViewById(R.id.image_check);
        // Called with null to toggle agreementCheck once from its layout state and make agreed
        // match it before any input.
        onSwitchRead(null);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a countdown runs, the watcher leaves the button alone so typing cannot
                // re-enable it early; otherwise the button is enabled only for a valid mobile
                // number.
                if (countdownTimer != null && countdownTimer.isRunning()){
                    ;
                } else {
                    if(PhoneUtils.isMobilePhone(s)){
                        validCodeView.setEnabled(true);
                    } else {
                        validCodeView.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * 用户协议
     *
     * @param v
     */
    public void onAgreement(View v) {
        Navigator.toWebActivity(getActivity(), "http://www.healthapp.example/policy/user?type=mobile&os=Android");
    }

    public void onBack(View v) {
        onBackPressed();
    }

    /**
     * 切换密码是否可见
     *
     * @param v
     */
    public void switchPwdVisibility(View v) {
        // The icon's selected state decides visibility, and both password fields switch together
        // so they always show or hide alike.
        boolean selected = !pwdVisibilityView.isSelected();
        pwdVisibilityView.setSelected(selected);
        if (selected) {
            // The input type joins the text class with the visible or hidden password variation;
            // setting it replaces the field's previous type.
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordAgainEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordAgainEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * 进入登录页
     *
     * @param v
     */
    public void onLogin(View v) {
        LoginActivity.openClearTop(this, false);
        finish();
    }

    /**
     * 切换用户协议
     *
     * @param v
     */
    public void onSwitchRead(View v) {
        // Each call flips the image's current state, so agreed and the image stay in step.
        agreed = !agreementCheck.isSelected();
        if (agreed) {
            agreementCheck.setSelected(true);
        } else {
            agreementCheck.setSelected(false);
        }
    }

    /**
     * 获取验证码
     *
     * @param v
     */
    public void onGetCode(View v) {
        // Repeated taps are ignored while a countdown is running, until onDoneTask re-enables the
        // button.
        if (countdownTimer != null && countdownTimer.isRunning())
            return;

        if (validCodeView != null) {
            validCodeView.setEnabled(false);
        }

        String phoneStr = phoneEdit.getText().toString();
        if (!PhoneUtils.isMobilePhone(phoneStr)) {
            showTip(R.string.error_phone_invalid);
            return;
        }
        // Each request builds a fresh CountdownThread; the field keeps only the latest one, which
        // is the one onDestroy interrupts.
        countdownTimer = new CountdownThread(new CountdownThread.CountdownListener() {

            @Override
            public void onUpdate(final int times) {
                if (validCodeView != null) {
                    // post runs the label change on the UI thread, where views must be touched,
                    // and the inner null check repeats the guard at the moment the Runnable
                    // actually runs.
                    validCodeView.post(new Runnable() {

                        @Override
                        public void run() {
                            if (validCodeView != null) {
                                validCodeView.setText(getString(R.string.valid_number_cd, times));
                            }
                        }
                    });
                }
            }

            @Override
            public void onDoneTask() {
                if (validCodeView != null) {
                    validCodeView.post(new Runnable() {

                        @Override
                        public void run() {
                            if (validCodeView != null) {
                                // On completion the label returns to the hint text and the button
                                // becomes usable again.
                                validCodeView.setText(R.string.valid_code_hint);
                                validCodeView.setEnabled(true);
                            }

                        }
                    });
                }
            }
        });
        countdownTimer.start();
        // The code request goes out after the countdown starts; the second argument is one fixed
        // value for password change and another for registration.
        if(type == TYPE_CHANGE_PWD) presenter.getValidateCode(phoneStr, 41);
        else presenter.getValidateCode(phoneStr, 31);
    }

    /**
     * 提交注册信息
     *
     * @param view
     */
    public void onOK(View view) {
        String phoneStr = phoneEdit.getText().toString();
        String codeStr = validCodeEdit.getText().toString();
        String passwordStr = passwordEdit.getText().toString();
        String passwordAgainStr = passwordAgainEdit.getText().toString();
        // Checks run in this order and stop at the first failure, each showing one tip: phone,
        // code, password present, password at least 6 characters, confirmation present, agreement
        // accepted, passwords equal. For example, a 5-character password reports the length error
        // even if the confirmation also differs.
        if (!PhoneUtils.isMobilePhone(phoneStr)) {
            showTip(R.string.error_phone_invalid);
            return;
        }
        if (TextUtils.isEmpty(codeStr)) {
            showTip(R.string.error_valid_code_empty);
            return;
        }
        if (TextUtils.isEmpty(passwordStr)) {
            showTip(R.string.error_password_empty);
            return;
        }
        if (passwordStr.length() < 6) {
            showTip(getString(R.string.error_password_less, 6));
            return;
        }
        if (TextUtils.isEmpty(passwordAgainStr)) {
            showTip(R.string.error_password_again_empty);
            return;
        }
        if (!agreed) {
            showTip(R.string.error_registration_agreement_no_check);
            return;
        }
        if (!passwordAgainStr.equals(passwordStr)) {
            showTip(R.string.error_password_no_same);
            return;
        }
        // The confirmation string is sent; after the equality check above it is the same as
        // passwordStr.
        if(type == TYPE_CHANGE_PWD) presenter.changePassword(phoneStr, passwordAgainStr, codeStr);
        else presenter.register(phoneStr, passwordAgainStr, codeStr);
    }

    @Override
    public void startLoading() {
        showLoading();
    }

    @Override
    public void stopLoading() {
        closeLoading();
    }

    @Override
    public void onFailed(String msg, int reqCode) {
        showTip(msg);
    }

    @Override
    public void onRegisterSuccess() {
    	Intent intent = new Intent();
    	intent.putExtra("username", phoneEdit.getText().toString());
    	intent.putExtra("password", passwordAgainEdit.getText().toString());
    	// Result code -1 is Activity.RESULT_OK; the extras carry the typed phone number and
    	// password back to a caller that used startActivityForResult.
    	setResult(-1, intent);
    	onBackPressed();
    }

    @Override
    public void onGetValidateCodeSuccess() {
    	showTip(R.string.validate_code_sended_tips);
    }

	@Override
	public void onChangePwdSuccess() {
		showTip("修改成功!");
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// A running countdown is interrupted before teardown, because its listener holds
		// references to this activity's views.
		if (countdownTimer != null && countdownTimer.isRunning()) {
			countdownTimer.interrupt();
		}
		super.onDestroy();
	}
}
