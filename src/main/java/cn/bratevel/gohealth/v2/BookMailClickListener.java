/*
 * Opens the booking activity's city picker whenever the view it is attached to is clicked.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

/*package*/ class BookMailClickListener implements View.OnClickListener {

    /*package*/ final BookMailActivity activity;

    /*package*/ BookMailClickListener(BookMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCityPicker();
    }
}
