/*
 * Back button handler for the local image picker, built on OnceOnClickListener.
 */
package cn.bratevel.gohealth.activities;

import android.view.View;

import com.zalnetor.views.OnceOnClickListener;

class LocalImageBackClickListener extends OnceOnClickListener {
    final LocalImageChooseActivity activity;

    LocalImageBackClickListener(LocalImageChooseActivity activity) {
        super();
        this.activity   = activity;
    }

    @Override
    public void onClickOnce(View view) {
        // firstLoad is a guard shared with the folder button. Whichever handler runs first sets
        // it, and later clicks on either one then do nothing.
        if (!activity.firstLoad) {
            activity.firstLoad = true;
            activity.onBackPressed();
        }
    }
}
