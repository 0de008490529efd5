/*
 * Dispatches clicks on the password-login fragment by view id, with OnceOnClickListener calling
 * onClickOnce: forgot-password opens the find-password screen, the login button runs validation
 * and login, and the switch passes the typed phone number to the fragment's listener for SMS login
 * when a listener is set.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

class NormalLoginClickListener extends OnceOnClickListener {

	final NormalLoginFragment fragment;

	NormalLoginClickListener(NormalLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClickOnce(View v) {
		switch (v.getId()) {
		case R.id.text_find_pwd:
			Navigator.toFindPasswordActivity(fragment.getActivity(), 0);
			break;
		case R.id.btn_login:
			fragment.validateAndLogin();
			break;
		case R.id.switch_login:
			if (fragment.listener != null)
				fragment.listener.smsLogin(fragment.phoneEdit.getText()
						.toString());
			break;
		}

	}

}
