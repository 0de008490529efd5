/*
 * Switches the login screen from SMS login to normal login and keeps the phone number typed so
 * far.
 */
package cn.bratevel.gohealth.v2;

class LoginNormalLoginCallback implements SmsLoginFragment.LoginCallback {
	final LoginActivity activity;

	LoginNormalLoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void normalLogin(String phone) {
		// The phone is stored on the activity before the fragment switch.
		activity.phone = phone;
		activity.showFragment(0);
	}
}
