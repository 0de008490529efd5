/*
 * Shows or hides the common-testers list after each edit to the watched field. The field's text
 * and the phone field's text go to the activity's favorite-tester check, and the list is hidden
 * only when that check returns true.
 */
package cn.bratevel.gohealth.v2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AddTesterSearchTextWatcher implements TextWatcher {
	final AddTesterActivity activity;
	AddTesterSearchTextWatcher(AddTesterActivity addTesterActivity){
		activity=addTesterActivity;
	}
	/**
	 * Only the after-change callback acts; this one and the before-change callback are empty.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		if(activity.isFavoriteTester(s.toString(), activity.phoneEdit.getEditableText().toString())){
			activity.commonTestersLayout.setVisibility(View.GONE);
		}else{
			activity.commonTestersLayout.setVisibility(View.VISIBLE);
		}
	}
	
}
