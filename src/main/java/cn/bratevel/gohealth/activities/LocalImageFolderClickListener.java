/*
 * Opens the folder chooser from the local image picker, guarded by the same firstLoad flag that
 * the back button checks and sets.
 */
package cn.bratevel.gohealth.activities;

import android.content.Intent;
import android.view.View;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

class LocalImageFolderClickListener extends OnceOnClickListener {
    final LocalImageChooseActivity activity;

    LocalImageFolderClickListener(LocalImageChooseActivity activity) {
        super();
        this.activity   = activity;
    }

    @Override
    public void onClickOnce(View view) {
        if (!activity.firstLoad) {
            activity.firstLoad  = true;
            Intent intent       = new Intent(activity, LocalImageFolderChooseActivity.class);
            // The chosen folder comes back through the activity's onActivityResult, tagged with
            // request code 32.
            activity.startActivityForResult(intent, 32);
            // The slide animation is applied right after the activity starts, so it replaces the
            // default transition.
            activity.overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
        }
    }
}
