/*
 * Treats cancelling a dialog, for example with a back press or a tap outside it, as a back press
 * on the owning activity.
 */
package cn.bratevel.gohealth.v2;

import android.content.DialogInterface;

/*package*/ class BaseCancelListener implements DialogInterface.OnCancelListener {

    /*package*/ final BaseActivity activity;

    /*package*/ BaseCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onBackPressed();
    }
}
