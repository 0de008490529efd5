/*
 * Passes the index chosen in a dialog straight to EditContactActivity.applyGender, which decides
 * what gender that index means.
 */
package cn.bratevel.gohealth.activities;

import android.content.DialogInterface;

class ContactEditDialogClickListener implements DialogInterface.OnClickListener {
    final EditContactActivity   activity;

    ContactEditDialogClickListener(EditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.applyGender(which);
    }
}
