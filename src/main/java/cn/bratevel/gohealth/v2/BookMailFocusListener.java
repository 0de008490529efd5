/*
 * Expands the booking screen for the contact list each time the attached field gains focus; losing
 * focus does nothing.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

/* package */class BookMailFocusListener implements View.OnFocusChangeListener {

    /* package */final BookMailActivity activity;

    /* package */BookMailFocusListener(BookMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.expandForContacts();
        }
    }
}
