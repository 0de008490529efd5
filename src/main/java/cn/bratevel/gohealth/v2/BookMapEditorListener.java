/*
 * On the keyboard's Done action in the map address field, checks that a city and an address are
 * chosen. If the city label still shows the city hint string, it clicks the map view to start
 * picking. Otherwise an address field that is empty or only whitespace gets focus and the keyboard
 * back.
 */
package cn.bratevel.gohealth.v2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.bratevel.gohealth.utils.KeyboardUtils;

import com.obsarix.android.abo.R;

import org.jsoup.helper.StringUtil;

/*package*/ class BookMapEditorListener implements TextView.OnEditorActionListener {

    /*package*/ final BookMailActivity activity;

    /*package*/ BookMapEditorListener(BookMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            TextView mapName = (TextView) activity.findViewById(R.id.map_name);
            String str = mapName.getText().toString();
            if (str.equals(activity.getResources().getString(R.string.Book_Nurse_City_Hin))) {
                activity.findViewById(R.id.map).performClick();
            } else {
                if (StringUtil.isBlank(activity.mapEdit.getText().toString())) {
                    activity.mapEdit.requestFocus();
                    KeyboardUtils.ShowKeyboard(activity.mapEdit);
                }
            }
        }
        // Returning false lets the text view also run its default Done handling.
        return false;
    }
}
