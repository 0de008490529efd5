/*
 * Handles a click on the WeChat Pay row of the product list. It sets the adapter's payType to 3,
 * checks the WeChat box and unchecks the Alipay box, so only one of the two stays checked.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;
import android.widget.CheckBox;

class WechatPayClickListener implements View.OnClickListener {
    private final CheckBox wechatBox;
    private final CheckBox alipayBox;
    final ProductListAdapter adapter;

    WechatPayClickListener(ProductListAdapter adapter, CheckBox wechatBox, CheckBox alipayBox) {
        this.adapter = adapter;
        this.wechatBox = wechatBox;
        this.alipayBox = alipayBox;
    }

    @Override
    public void onClick(View v)
    {
        adapter.payType = 3;
        wechatBox.setChecked(true);
        alipayBox.setChecked(false);
    }
}
