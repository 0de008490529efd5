/*
 * Listens to the two buttons of the history fee dialog for one goods id. The first button does
 * nothing. The second builds the basic request JSON for the adapter's context, adds type 2 and the
 * goods id, and asks ReceiptRequests to create a receipt. HistoryReceiptListener handles the
 * reply, and errors go to a listener that does nothing extra. No loading indicator is shown here.
 */
package cn.bratevel.gohealth.adapters;

import cn.bratevel.gohealth.controller.ReceiptRequests;
import cn.bratevel.gohealth.network.NoOpErrorListener;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.views.CommonTipDialog;

import org.json.JSONException;
import org.json.JSONObject;

class HistoryDialogListener implements CommonTipDialog.OnModelListDialogClickListener {
    final GoodsHistoryAdapter adapter;
    private final String goodsId;

    HistoryDialogListener(GoodsHistoryAdapter adapter, String goodsId) {
        this.adapter = adapter;
        this.goodsId = goodsId;
    }

    @Override
    public void firstItemClick() {// 取消
        // 不需要处理
    }

    @Override
    public void secondItemClick() {//支付
        JSONObject jObject = RequestUtils.getBasicJsonObject(adapter.context);
        try {
            jObject.put("type", 2);
            jObject.put("goodsId", goodsId);
            ReceiptRequests.createReceipt(jObject, new HistoryReceiptListener(HistoryDialogListener.this), new NoOpErrorListener());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
