/*
 * Hosts the login screen, placing either the password-login or the SMS-login fragment in one
 * container. Both fragments share the same presenter and the same switch listener. The presenter
 * reports back through the LoginView callbacks. Those callbacks record a result code, which
 * onBackPressed hands to the caller. A successful login is passed to
 * AccountManager.loginSuccessful together with the isBack flag taken from the launching intent.
 */
package cn.bratevel.gohealth.module.mine.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.module.mine.login.presenter.LoginPresenter;
import cn.bratevel.gohealth.module.mine.login.presenter.LoginPresenterImpl;
import cn.bratevel.gohealth.module.mine.login.fragment.NormalLoginFragment;
import cn.bratevel.gohealth.module.mine.login.fragment.SmsLoginFragment;
import cn.bratevel.gohealth.module.network.model.Response;

import com.obsarix.android.abo.R;

public class LoginActivity extends BaseActivity implements LoginView {
    
    private NormalLoginFragment normalLoginFragment;
    private SmsLoginFragment smsLoginFragment;
    /**
     * Set whenever a fragment asks to switch login type, and read back through getPhoneStr.
     */
    private String phone;
    /**
     * Read from the "isBack" extra in onCreate, and again in onNewIntent when the activity is
     * reused.
     */
    private boolean isBack;
    /**
     * Starts at 0, which equals Activity.RESULT_CANCELED. It becomes RESULT_OK on success and
     * RESULT_CANCELED on failure.
     */
    private int resultCode;
    private LoginPresenter loginPresenter;

    public static final int REQUEST_LOGIN = 273;
    public static final String EXTRA_NEW_REGISTER = "data_new_register";
    public static final String EXTRA_COUPONS = "data_coupons";

    public static final int TYPE_NORMAL_LOGIN = 0;
    public static final int TYPE_SMS_LOGIN = 1;
    
    /**
     * Stores the phone number before swapping fragments, so it is already available when the new
     * fragment reads it.
     */
    private SwitchLoginListener switchLoginListener = new SwitchLoginListener() {
        @Override
        public void switchLogin(int aimType, String phone) {
            LoginActivity.this.phone = phone;
            switchFragment(aimType);
        }
        
    };
    
    /**
     * From an Activity, the login screen starts for result with REQUEST_LOGIN (273). SINGLE_TOP
     * makes an existing top instance receive onNewIntent instead of a new one being created.
     */
    public static void openSingleTop(Context context, boolean isBack) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isBack", isBack);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            context.startActivity(intent);
        }
    }
    
    public static void openNewTask(Context context, boolean isBack) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isBack", isBack);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            // A non-Activity context needs NEW_TASK to start an activity. openSingleTop and
            // openClearTop leave this flag out.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    
    public static void openClearTop(Context context, boolean isBack) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isBack", isBack);
        // CLEAR_TOP replaces SINGLE_TOP, so any activities above an existing login screen are
        // removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBack = getIntent().getBooleanExtra("isBack", false);
        setStatusBarTranslucent(false);
        setContentView(R.layout.v2_activity_login);
        showHeaderBar(false);
        loginPresenter = new LoginPresenterImpl(this, this);
        // The screen always opens on password login, whatever the extras.
        switchFragment(TYPE_NORMAL_LOGIN);
    }

    public String getPhoneStr() {
        return phone;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            isBack = intent.getBooleanExtra("isBack", false);
        }
    }

    /**
     * @Title:onBack
     * @Description: 后退
     * @param view
     */
    public void onBack(View view) {
        onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller receives the latest
        // result code.
        setResult(resultCode);
        super.onBackPressed();
    }
    
    /**
     * Each fragment is created once and reused. replace keeps only one in the container at a time.
     * A type other than the two constants commits an empty transaction.
     */
    protected void switchFragment(int type) {
        FragmentTransaction transaction = getSupportFragmentManager()
            .beginTransaction();
        switch (type) {
            case TYPE_NORMAL_LOGIN:
                if (normalLoginFragment == null) {
                    normalLoginFragment = new NormalLoginFragment();
                    normalLoginFragment.setILoginPresenter(loginPresenter);
                    normalLoginFragment.setOnSwitchLoginClick(switchLoginListener);
                }
                transaction.replace(R.id.login_layout_fragment,
                    normalLoginFragment, "normal_login");
                break;
            case TYPE_SMS_LOGIN:
                if (smsLoginFragment == null) {
                    smsLoginFragment = new SmsLoginFragment();
                    smsLoginFragment.setILoginPresenter(loginPresenter);
                    smsLoginFragment.setOnSwitchLoginClick(switchLoginListener);
                }
                transaction.replace(R.id.login_layout_fragment,
                    smsLoginFragment, "sms_login");
                break;
        }
        // Allowing state loss avoids an exception if this runs after state is saved, but the
        // switch may then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4352 returning RESULT_OK must carry "username" and "password" extras, which
        // are used at once to log in by password.
        if (requestCode == 4352 && resultCode == RESULT_OK) {
            // 使用返回的用户名和密码直接登录
            String username = data.getStringExtra("username");
            String password = data.getStringExtra("password");
            loginPresenter.loginByPassword(username, password, true);
        }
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
    public void onFailed(String errorMsg, int errorCode) {
        showTip(errorMsg);
        resultCode = Activity.RESULT_CANCELED;
    }

    @Override
    public void onLoginSuccess(Response r, boolean hasCoupons) {
        resultCode = Activity.RESULT_OK;
        // The isBack flag from the launching intent is passed on to decide what happens after
        // login.
        AccountManager.loginSuccessful(this, r, hasCoupons, isBack);
    }

    @Override
    public void onGetValidateCodeSuccess() {
        showTip(R.string.validate_code_sended_tips);
    }
    
    /**
     * Fragments call this with TYPE_NORMAL_LOGIN or TYPE_SMS_LOGIN and the phone number to carry
     * over.
     */
    public interface SwitchLoginListener {
        void switchLogin(int aimType, String phone);
    }

}
