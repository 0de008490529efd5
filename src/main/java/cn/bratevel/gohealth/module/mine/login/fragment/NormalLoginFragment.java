/*
 * Shows the phone-and-password login form, checks the input locally and hands valid credentials to
 * the LoginPresenter. The host LoginActivity supplies the presenter and a switch listener through
 * the two setters. The presenter must be set before login is tapped, because onLogin calls it
 * without a null check. Every tap reaches one click listener, which dispatches by view id to
 * login, the visibility toggle, registration, password recovery or the switch to the other login
 * form. On each resume the phone field is refilled from the activity's stored phone string.
 */
package cn.bratevel.gohealth.module.mine.login.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.contants.AppConfig;
import cn.bratevel.gohealth.module.mine.login.activity.LoginActivity;
import cn.bratevel.gohealth.module.mine.login.presenter.LoginPresenter;
import cn.bratevel.gohealth.module.mine.register.activity.RegisterActivity;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

/**
 * 普通登录（用户密码登录）
 *
 */
public class NormalLoginFragment extends BaseFragment {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView registerText;
    private TextView findPwdText;
    private TextView switchLoginText;
    private ImageView pwdVisibilityIcon;
    private Button loginButton;
    private LoginActivity.SwitchLoginListener switchLoginListener;

    private LoginPresenter presenter;

    OnceOnClickListener clickListener = new OnceOnClickListener(){
        @Override
        public void onClickOnce(View v) {
            switch (v.getId()){
                case R.id.switch_login: //切换登录
                    if(switchLoginListener != null){
                        // Hands over the phone currently typed so the other form can reuse it;
                        // this fragment passes 1 here, while the SMS fragment passes 0 for the
                        // same call.
                        switchLoginListener.switchLogin(1, phoneEdit.getText().toString());
                    }
                    break;
                case R.id.iv_pwdVisibility: //切换密码可见性
                    switchPwdVisibility();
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
        View rootView = inflater.inflate(R.layout.v2_normal_login_layout,container,false);
        initViews(rootView);
        // Outside release builds the form is pre-filled with fixed values, but onResume runs later
        // and can still overwrite the phone field.
        if (!AppConfig.isRelease()){
            phoneEdit.setText("13000000000");
            passwordEdit.setText("111111");
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is LoginActivity and throws ClassCastException otherwise; a
        // null phone string leaves whatever the field already holds.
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
        passwordEdit = (EditText)rootView.findViewById(R.id.edit_password);
        registerText = (TextView)rootView.findViewById(R.id.tv_register);
        findPwdText = (TextView)rootView.findViewById(R.id.tv_findPwd);
        switchLoginText = (TextView)rootView.findViewById(R.id.switch_login);
        loginButton = (Button)rootView.findViewById(R.id.btn_login);
        pwdVisibilityIcon = (ImageView)rootView.findViewById(R.id.iv_pwdVisibility);
        //设置文字下划线
        registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerText.getPaint().setAntiAlias(true);
        loginButton.setOnClickListener(clickListener);
        findPwdText.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        switchLoginText.setOnClickListener(clickListener);
        pwdVisibilityIcon.setOnClickListener(clickListener);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty phone, phone rejected
     * by PhoneUtils, then empty password. For example, an empty phone with any password only shows
     * the phone hint. The keyboard is hidden before any check, so it closes even when validation
     * fails.
     */
    private void onLogin() {
        String phone = phoneEdit.getText().toString();
        String password =  passwordEdit.getText().toString();
        KeyboardUtils.hideSoftInput(getActivity(), phoneEdit);
        if(TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.Login_Phone_Hin));
        }else if(!PhoneUtils.isMobilePhone(phone)) {
            showToast(getResources().getString(R.string.Login_Phone_Format_Error));
        }else if(TextUtils.isEmpty(password)) {
            showToast(getResources().getString(R.string.Login_Password_Hin));
        }else{
            // The password is passed as typed, with no trimming; an all-spaces password is not
            // empty for TextUtils.isEmpty and passes the check.
            presenter.loginByPassword(phone, password, false);
        }
    }

    /**
     * The icon's selected state is the only record of visibility. Each call flips it and picks the
     * input type from the new value, so the two stay in step as long as only this method changes
     * them.
     */
    private void switchPwdVisibility(){
        boolean is = !pwdVisibilityIcon.isSelected();
        pwdVisibilityIcon.setSelected(is);
        if (is){
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else{
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Changing the input type can move the caret, so the selection is put back at the end of
        // the text; with six characters it lands after the sixth.
        Editable text = passwordEdit.getText();
        Selection.setSelection(text, text.length());
    }

}
