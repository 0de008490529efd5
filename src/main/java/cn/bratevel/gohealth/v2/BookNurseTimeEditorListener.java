/*
 * On the keyboard's next action, clicks the time view to open the picker, but only while it still
 * shows the time hint text. A time already chosen is left alone. The method always returns false.
 */
package cn.bratevel.gohealth.v2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obsarix.android.abo.R;

class BookNurseTimeEditorListener implements TextView.OnEditorActionListener {
	final BookNurseActivity activity;

	BookNurseTimeEditorListener(BookNurseActivity bookNurseActivity) {
		activity = bookNurseActivity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			if (activity.timeView.getText().toString()
					.equals(activity.getResources().getString(R.string.Book_Nurse_Time_Hin)))
				activity.findViewById(R.id.time).performClick();
		}
		return false;
	}
}
