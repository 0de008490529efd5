/*
 * Click listener that opens the city picker on the booking screen, whichever view was clicked.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class BookNurseButtonClickListener implements View.OnClickListener {
	final BookNurseActivity activity;
	BookNurseButtonClickListener(BookNurseActivity bookNurseActivity){
		activity=bookNurseActivity;
	}
	@Override
	public void onClick(View v) {
		activity.openCityPicker();
	}
}
