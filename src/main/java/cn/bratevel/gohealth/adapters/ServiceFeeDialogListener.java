/*
 * Listens to the two buttons of the fee dialog that OrderProductAdapter opens for one goods id and
 * row index. The first button does nothing. The second requires a logged-in user. If there is
 * none, it shows a login tip and opens the login screen. Otherwise it shows loading and sends a
 * type-2 create-receipt request for the goods id, with ReceiptResponseListener and
 * LoadingErrorListener each closing that loading indicator when the request ends.
 */
package cn.bratevel.gohealth.adapters;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.controller.ReceiptRequests;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.v2.GoLog;
import cn.bratevel.gohealth.v2.BookableProductionActivity;
import cn.bratevel.gohealth.views.CommonTipDialog;

import com.obsarix.android.abo.R;

import org.json.JSONObject;

class ServiceFeeDialogListener implements CommonTipDialog.OnModelListDialogClickListener {
    final OrderProductAdapter adapter;
    private final String goodsId;

    private final int index;

    ServiceFeeDialogListener(OrderProductAdapter adapter, String goodsId, int index) {
        this.adapter = adapter;
        this.goodsId = goodsId;

        this.index = index;
    }

    @Override
    public void firstItemClick() {// 取消
        // 不需要处理
    }

    @Override
    public void secondItemClick() {//支付
        // 先判断是否已经登录
        if (UserManager.isUserLogin(adapter.context)) {
            ((BookableProductionActivity) adapter.context).showLoading();
            try {
                JSONObject jObject = RequestUtils.getBasicJsonObject(adapter.context);
                jObject.put("type", 2);
                jObject.put("goodsId", goodsId);
                GoLog.logError("--" + jObject.toString());
                // index is handed to the response listener, which stores it in the adapter's
                // choiceIndex only after the reply comes back.
                ReceiptRequests.createReceipt(jObject, new ReceiptResponseListener(ServiceFeeDialogListener.this, index), new LoadingErrorListener(ServiceFeeDialogListener.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((BookableProductionActivity) adapter.context).showTip(R.string.error_login_first);
            Navigator.toLoginActiviy(adapter.context);
        }
    }

}
