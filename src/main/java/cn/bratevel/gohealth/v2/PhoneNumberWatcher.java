/*
 * Keeps the registration code button enabled only while the typed text passes
 * PhoneUtils.isMobilePhone, rechecking after each edit; the other two callbacks do nothing.
 */
package cn.bratevel.gohealth.v2;

import android.text.Editable;
import android.text.TextWatcher;

import cn.bratevel.gohealth.utils.PhoneUtils;

class PhoneNumberWatcher implements TextWatcher {

    final RegisterActivity activity;

    PhoneNumberWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (PhoneUtils.isMobilePhone(editable)) {
            if (activity.validCodeButton != null) {
                activity.validCodeButton.setEnabled(true);
            }
        } else {
            if (activity.validCodeButton != null) {
                activity.validCodeButton.setEnabled(false);
            }
        }
    }
}
