/*
 * Posted work that focuses the map address field of the receiver's outer booking activity, then
 * shows the keyboard for that field.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.utils.KeyboardUtils;

/*package*/ class BookMailFocusRunnable implements Runnable {
    /*package*/ final BookMailActivity.GeoAddressReceiver adapter;

    /*package*/ BookMailFocusRunnable(BookMailActivity.GeoAddressReceiver adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.outer.mapEdit.requestFocus();
        KeyboardUtils.ShowKeyboard(adapter.outer.mapEdit);
    }
}
