/*
 * Shows the phone-and-verification-code login form: the user requests a code, waits out a
 * countdown shown on the send button, then submits phone and code to the LoginPresenter. A
 * separate CountdownThread drives the button text, and its callbacks post their work to the
 * button's view so the UI changes run on the main thread. A text watcher enables the send button
 * only for a valid phone number, except while a countdown runs. The presenter and switch listener
 * come from the host through setters, and a countdown still running when the fragment is destroyed
 * is interrupted.
 */
package cn.bratevel.gohealth.module.mine.login.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratevel.gohealth.tasks.CountdownThread;
import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.login.presenter.LoginPresenter;
import cn.bratevel.gohealth.module.mine.register.activity.RegisterActivity;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

/**
 * 手机登录（验证码）
 *
 */
public class SmsLoginFragment extends BaseFragment {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView sendCodeText;
    private TextView registerText;
    private TextView findPwdText;
    private TextView switchLoginText;
    private Button loginButton;
    private LoginActivity.SwitchLoginListener switchLoginListener;
    private CountdownThread countdown;
    private LoginPresenter presenter;

    OnceOnClickListener clickListener = new OnceOnClickListener(){
        @Override
        public void onClickOnce(View v) {
            switch (v.getId()){
                case R.id.switch_login: //切换登录
                    if(switchLoginListener != null){
                        // Passes 0 plus the typed phone; the password fragment passes 1 for the
                        // same call.
                        switchLoginListener.switchLogin(0, phoneEdit.getText().toString());
                    }
                    break;
                // The same phone checks as login run here, so a bad number gets a specific toast
                // and only a valid one reaches startCountdown.
                case R.id.get_valid_code: //获取验证码
                    String phone = phoneEdit.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        showToast(getResources().getString(R.string.Login_Phone_Hin));
                    } else if (!PhoneUtils.isMobilePhone(phone)) {
                        showToast(getResources().getString(R.string.Login_Phone_Format_Error));
                    } else {
                        startCountdown();
                    }
                    break;
                case R.id.tv_register: //注册
                    RegisterActivity.openForRegister(getActivity());
                    break;
                case R.id.tv_findPwd: //忘记密码
                    RegisterActivity.openForChangePwd(getActivity());
                    break;
                case R.id.btn_login: //登录
                    onLogin();
                    break;

            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.v2_sms_login_layout,container,false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also done in initViews; repeating it on each resume applies any non-null phone string
        // the activity holds at that point, overwriting the field.
        String phoneStr = ((LoginActivity)getActivity()).getPhoneStr();
        if (phoneStr != null) {
            phoneEdit.setText(phoneStr);
        }
    }

    public void setOnSwitchLoginClick(LoginActivity.SwitchLoginListener switchLoginListener){
        this.switchLoginListener = switchLoginListener;
    }

    public void setILoginPresenter(LoginPresenter presenter){
        this.presenter = presenter;
    }

    private void initViews(View rootView){
        phoneEdit = (EditText)rootView.findViewById(R.id.edit_phone);
        // The phone is filled before the text watcher is attached below, so this initial text does
        // not run afterTextChanged and the send button keeps whatever enabled state the layout
        // gives it.
        String phoneStr = ((LoginActivity)getActivity()).getPhoneStr();
        if (phoneStr != null) {
            phoneEdit.setText(phoneStr);
        }
        passwordEdit = (EditText)rootView.findViewById(R.id.edit_password);
        sendCodeText = (TextView)rootView.findViewById(R.id.get_valid_code);
        findPwdText = (TextView)rootView.findViewById(R.id.tv_findPwd);
        switchLoginText = (TextView)rootView.findViewById(R.id.switch_login);
        registerText = (TextView)rootView.findViewById(R.id.tv_register);
        loginButton = (Button)rootView.findViewById(R.id.btn_login);
        //设置文字下划线
        registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerText.getPaint().setAntiAlias(true);
        sendCodeText.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        findPwdText.setOnClickListener(clickListener);
        switchLoginText.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While a countdown runs the button must stay disabled, so edits are ignored;
                // otherwise the button is enabled exactly when PhoneUtils accepts the current
                // text.
                if(countdown != null && countdown.isRunning()){
                    return;
                }
                if(PhoneUtils.isMobilePhone(editable)){
                    sendCodeText.setEnabled(true);
                }else{
                    sendCodeText.setEnabled(false);
                }
            }
        });
    }

    /**
     * Uses the same ordered checks as password login, but the second field holds the SMS code and
     * an empty code shows the code hint. The presenter's code login runs only when both the phone
     * and the code pass.
     */
    private void onLogin() {
        String code = passwordEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        KeyboardUtils.hideSoftInput(getActivity(), phoneEdit);
        if(TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.Login_Phone_Hin));
        }else if(!PhoneUtils.isMobilePhone(phone)) {
            showToast(getResources().getString(R.string.Login_Phone_Format_Error));
        }else if(TextUtils.isEmpty(code)) {
            showToast(getResources().getString(R.string.Login_Code_Hin));
        }else{
            presenter.loginByValidateCode(phone, code);
        }
    }

    /**
     * Guards against a second countdown: if one is running, the call returns before touching the
     * button or sending another request.
     */
    private void startCountdown() {
        if (countdown != null && countdown.isRunning()) {
            return;
        }

        // The button is disabled before the phone is rechecked. On an invalid phone the method
        // returns after a toast, and the button stays disabled until the text watcher sees a valid
        // number.
        if (sendCodeText != null) {
            sendCodeText.setEnabled(false);
        }
        String phone = phoneEdit.getText().toString();
        if (!PhoneUtils.isMobilePhone(phone)) {
            showToast(R.string.error_phone_invalid);
            return;
        }

        // onUpdate and onDoneTask may be called from the countdown's own thread, so each posts a
        // Runnable to sendCodeText to change the view on the UI thread.
        countdown = new CountdownThread(new CountdownThread.CountdownListener() {

            @Override
            public void onUpdate(final int seconds) {
                sendCodeText.post(new Runnable() {
                    @Override
                    public void run() {
                        // isAdded() is checked because getString needs the fragment attached to
                        // its activity; an update arriving after detach is dropped.
                        if (sendCodeText != null && isAdded()) {
                            sendCodeText.setText(getString(R.string.valid_number_cd, seconds));
                        }
                    }
                });
            }

            @Override
            public void onDoneTask() {
                sendCodeText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sendCodeText != null) {
                            // Restores the hint text and re-enables the button, so a new code can
                            // be requested once the count finishes.
                            sendCodeText.setText(R.string.valid_code_hint);
                            sendCodeText.setEnabled(true);
                        }
                    }
                });
            }
        });
        // The countdown starts before the request is sent, so the button is already counting down
        // even if getValidateCode fails.
        countdown.start();

        presenter.getValidateCode(phone, 21);
    }

    @Override
    public void onDestroy() {
        if (countdown != null && countdown.isRunning()) {
            // Stops a running countdown so it does not keep posting updates to the view after the
            // fragment is gone; a finished countdown needs nothing.
            countdown.interrupt();
        }
        super.onDestroy();
    }

}
