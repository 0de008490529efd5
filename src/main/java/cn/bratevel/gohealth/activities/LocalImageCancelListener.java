/*
 * Closes the image picker when its loading progress dialog is cancelled, reaching the activity
 * through the LocalImageLoadCallback that created this listener.
 */
package cn.bratevel.gohealth.activities;

import android.content.DialogInterface;

class LocalImageCancelListener implements DialogInterface.OnCancelListener {
    final LocalImageLoadCallback    listener;

    LocalImageCancelListener(LocalImageLoadCallback listener) {
        super();
        this.listener   = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.activity.onBackPressed();
    }
}
