/*
 * Reacts to a tap on a history row's state label for one captured product, and only when the state
 * is 1. Service-type-0 goods with a service charge go to the adapter's fee dialog; all other
 * state-1 goods open the booking screen.
 */
package cn.bratevel.gohealth.adapters;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.utils.JsonUtils;

class HistoryClickListener implements View.OnClickListener {
    final GoodsHistoryAdapter adapter;
    private final Goods goods;


    HistoryClickListener(GoodsHistoryAdapter adapter, Goods goods) {
        this.adapter = adapter;
        this.goods = goods;
    }

    @Override
    public void onClick(View arg0) {
        if (goods.getState() == 1) {

            // 需要支付服务费用
            if (goods.getServiceType() == 0 && goods.isServiceCharge()) {
                adapter.showServiceFeeDialog(goods.getId());
            } else {
                // The booking screen takes the network model Goods, so the data Goods is turned
                // into it by writing it to JSON and parsing it back with JsonUtils.
                Navigator.toBookActivity(adapter.context, JsonUtils.fromJson(JsonUtils.toJSONString(goods), cn.bratevel.gohealth.module.network.model.Goods.class));
            }
        }
    }

}
