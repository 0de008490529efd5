/*
 * Enables the SMS code button only while the phone field holds what PhoneUtils accepts as a mobile
 * number, and checks the whole text again after each edit.
 */
package cn.bratevel.gohealth.v2;

import android.text.Editable;
import android.text.TextWatcher;

import cn.bratevel.gohealth.utils.PhoneUtils;

/*package*/ class PhoneTextWatcher implements TextWatcher {
    /*package*/ final SmsLoginFragment fragment;

    /*package*/ PhoneTextWatcher(SmsLoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the final text matters, so the callbacks before and during a change are left empty.
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void afterTextChanged(Editable e) {
        boolean isMobilePhone = PhoneUtils.isMobilePhone(e);
        // A null button field is skipped in both branches, so an edit made while it is unset
        // causes no error.
        if (isMobilePhone) {
            if (fragment.validCodeButton != null) {
                fragment.validCodeButton.setEnabled(true);
            }
        } else {
            if (fragment.validCodeButton != null) {
                fragment.validCodeButton.setEnabled(false);
            }
        }
    }
}
