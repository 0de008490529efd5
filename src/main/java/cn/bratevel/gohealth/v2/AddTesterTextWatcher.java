package cn.bratevel.gohealth.v2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hides the common-testers list (GONE) when isFavoriteTester matches the name field and the edited
 * text, and shows it (VISIBLE) otherwise.
 */
class AddTesterTextWatcher implements TextWatcher {
    final AddTesterActivity activity;

    AddTesterTextWatcher(AddTesterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checked in afterTextChanged, so the decision uses the text as it is once each edit is
        // complete.
        if (this.activity.isFavoriteTester(this.activity.nameEdit.getEditableText().toString(), s.toString())) {
            this.activity.commonTestersLayout.setVisibility(8);
        } else {
            this.activity.commonTestersLayout.setVisibility(0);
        }
    }
}
