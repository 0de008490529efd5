/*
 * On the keyboard's done action, moves the user to the first unfinished part of the booking form.
 * It opens the city picker while the city shows its hint text, then focuses the address field if
 * it is blank, then opens the time picker while the time shows its hint.
 */
package cn.bratevel.gohealth.v2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obsarix.android.abo.R;

import org.jsoup.helper.StringUtil;

import cn.bratevel.gohealth.utils.KeyboardUtils;

class BookNurseCityEditorListener implements TextView.OnEditorActionListener {
	final BookNurseActivity activity;

	BookNurseCityEditorListener(BookNurseActivity bookNurseActivity) {
		activity = bookNurseActivity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (activity.cityNameView.getText().toString()
					.equals(activity.getResources().getString(R.string.Book_Nurse_City_Hin)))
				activity.findViewById(R.id.map).performClick();
			else if (StringUtil.isBlank(activity.addressEdit.getText().toString())) {
				activity.addressEdit.requestFocus();
				KeyboardUtils.ShowKeyboard(activity.addressEdit);
			} else if (activity.timeView.getText().toString()
					.equals(activity.getResources().getString(R.string.Book_Nurse_Time_Hin))) {
				activity.findViewById(R.id.time).performClick();
			}
		}
		// Always returns false, so the action is not consumed.
		return false;
	}
	
	
}
