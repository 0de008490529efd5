/*
 * Click listener for the booking confirmation: it dismisses the activity's confirmation dialog
 * first, then submits the booking.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class BookNursePopDismissListener implements View.OnClickListener {
	final BookNurseActivity activity;

	BookNursePopDismissListener(BookNurseActivity bookNurseActivity) {
		activity = bookNurseActivity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		activity.submitBooking();
	}
}
