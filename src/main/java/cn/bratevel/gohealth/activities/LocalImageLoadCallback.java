/*
 * Drives the picker's UI across one LocalImageLoadTask run. onStart opens a progress dialog, and
 * both onEnd and onCancel dismiss it and null the field. On success, the activity's imageDatas is
 * repointed to ImageSelector's list before the adapter is rebound.
 */
package cn.bratevel.gohealth.activities;

import android.app.ProgressDialog;

import cn.bratevel.gohealth.manager.ImageSelector;
import cn.bratevel.gohealth.module.network.model.LocalImagesFindResults;
import cn.bratevel.gohealth.base.LocalImageLoadTask;

import com.obsarix.android.abo.R;

/**
 * Shows a progress dialog while local images load, and stores the results in ImageSelector.
 */
class LocalImageLoadCallback implements LocalImageLoadTask.OnLocalImageLoadTaskListener {
    final LocalImageChooseActivity activity;

    LocalImageLoadCallback(LocalImageChooseActivity activity) {
        this.activity   = activity;
    }

    @Override
    public void onStart() {
        // The null check stops a second onStart from opening another dialog while one is already
        // showing.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setMessage(activity.getString(R.string.local_image_choose_loading));
            // Cancelling the dialog leaves the picker through LocalImageCancelListener, whereas
            // the task's onCancel below only dismisses the dialog.
            activity.progressDialog.setOnCancelListener(new LocalImageCancelListener(this));
            activity.progressDialog.show();
        }
    }

    @Override
    public void onEnd(LocalImagesFindResults results) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        // A null result leaves the existing image data and adapter untouched; only the dialog is
        // closed.
        if (results != null) {
            ImageSelector.setFoldData(results.mFolderDatas);
            ImageSelector.setAllImageDatas(results.mAllImageDatas);
            // Reading back from ImageSelector keeps the activity and the selector pointing at the
            // same list.
            activity.imageDatas = ImageSelector.getAllImageDatas();
            activity.bindImageAdapter();
        }
    }

    @Override
    public void onCancel() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
