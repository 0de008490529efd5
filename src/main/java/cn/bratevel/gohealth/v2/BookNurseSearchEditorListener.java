/*
 * On the keyboard's next action, removes the booking screen's spacer. If the phone field is empty
 * or only whitespace, it shows the keyboard on that field again. The event is never consumed.
 */
package cn.bratevel.gohealth.v2;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.bratevel.gohealth.utils.KeyboardUtils;

class BookNurseSearchEditorListener implements TextView.OnEditorActionListener {
	final BookNurseActivity activity;
	
	BookNurseSearchEditorListener(BookNurseActivity bookNurseActivity){
		activity=bookNurseActivity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			activity.removeSpacer();
			String search = activity.phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(search))
				KeyboardUtils.ShowKeyboard(activity.phoneEdit);
		}
		return false;
	}
	
}
