/*
 * When the keyboard's Next action fires in a booking field, this collapses the contact list and
 * shows the keyboard for the phone field.
 */
package cn.bratevel.gohealth.v2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.bratevel.gohealth.utils.KeyboardUtils;

/*package*/ class BookMailEditorListener implements TextView.OnEditorActionListener {

    /*package*/ final BookMailActivity activity;

    /*package*/ BookMailEditorListener(BookMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            activity.collapseContacts();
            KeyboardUtils.ShowKeyboard(activity.phoneEdit);
        }
        // Returning false leaves the default Next handling, such as moving focus, to the text
        // view.
        return false;
    }
}
