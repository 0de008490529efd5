/*
 * Dispatches clicks in the SMS login fragment by view id. The three cases log in, request a
 * verification code, or hand the typed number to the listener's normalLogin.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.utils.PhoneUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

import org.jsoup.helper.StringUtil;

/**
 * 点击事件
 *
 */
class SmsLoginClickListener extends OnceOnClickListener {
    final SmsLoginFragment fragment;

    SmsLoginClickListener(SmsLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickOnce(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                fragment.login();
                break;
            // 获取验证码前先验证号码是否正确
            case R.id.get_valid_code:
                String phone = fragment.phoneEdit.getText().toString();
                // StringUtil.isBlank treats empty and whitespace-only text as blank. Only
                // non-blank text reaches the PhoneUtils format check, and only a number that
                // passes it triggers requestValidCode.
                if (StringUtil.isBlank(phone)) {
                    // 代表为空
                    fragment.showToast(fragment.getResources().getString(R.string.Login_Phone_Hin));
                } else if (PhoneUtils.isMobilePhone(phone)) {
                    fragment.requestValidCode();
                } else {
                    fragment.showToast(fragment.getResources().getString(R.string.Login_Phone_Format_Error));
                }
                break;
            case R.id.switch_login:
                if (fragment.listener != null) {
                    // The typed phone text is passed on as it is; with no listener set, the click
                    // does nothing.
                    fragment.listener.normalLogin(fragment.phoneEdit.getText().toString());
                }
                break;
        }
    }
}
