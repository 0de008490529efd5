/*
 * Click listener that starts date selection on the booking screen, passing in the activity's
 * current address.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class BookNurseDateClickListener implements View.OnClickListener {
	final BookNurseActivity activity;

	BookNurseDateClickListener(BookNurseActivity bookNurseActivity) {
		activity = bookNurseActivity;
	}

	@Override
	public void onClick(View v) {
		activity.onDateSelect(activity.address);
	}
}
