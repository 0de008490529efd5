/*
 * Switches the login screen from normal login to SMS login and keeps the phone number typed so
 * far.
 */
package cn.bratevel.gohealth.v2;

class LoginSmsLoginCallback implements NormalLoginFragment.SmsLoginListener {
	final LoginActivity activity;

	LoginSmsLoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void smsLogin(String phone) {
		// The phone is stored on the activity before the fragment switch.
		activity.phone = phone;
		activity.showFragment(1);
	}
}
