/*
 * Dismisses the dialog when its button is pressed, leaving the history untouched.
 */
package cn.bratevel.gohealth.v2;

import android.content.DialogInterface;

class HistoryDismissListener implements DialogInterface.OnClickListener {
    final CustomPackageHistoryActivity activity;

    HistoryDismissListener(CustomPackageHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
