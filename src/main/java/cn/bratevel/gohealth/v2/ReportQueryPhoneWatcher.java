/*
 * Keeps findPwdButton enabled only while the typed text passes PhoneUtils.isMobilePhone,
 * rechecking after each edit; the other two callbacks do nothing.
 */
package cn.bratevel.gohealth.v2;

import android.text.Editable;
import android.text.TextWatcher;

import cn.bratevel.gohealth.utils.PhoneUtils;

class ReportQueryPhoneWatcher implements TextWatcher {

    final ReportQueryActivity activity;

    ReportQueryPhoneWatcher(ReportQueryActivity activity) {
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
            if (activity.findPwdButton != null) {
                activity.findPwdButton.setEnabled(true);
            }
        } else {
            if (activity.findPwdButton != null) {
                activity.findPwdButton.setEnabled(false);
            }
        }
    }
}
