/*
 * getView binds each Goods row and keeps its selection in the goods object through the check box
 * listener. A row click either toggles the box or goes through showServiceFeeDialog and
 * payServiceCharge to ReceiptManager.createReceipt. On success that records choiceIndex and opens
 * the purchase confirm screen. choiceIndex starts from the constructor and is read back through
 * getChoiceIndex. cityNames resolves city ids through GeoManager.
 */
package cn.bratevel.gohealth.module.book.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.manager.GeoManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.ReceiptManager;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.ReceiptData;
import cn.bratevel.gohealth.utils.JsonUtils;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.Geo;
import com.obsarix.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods to choose for a booking, each with a check box. Ticking a nurse-visit goods that carries
 * a service charge first asks to pay the fee (a type 2 receipt, then the payment screen). The
 * cities line names at most four cities of the goods ("A、B、C、D等"), or the cities where the
 * service is open when the goods names none. An empty list shows one placeholder row.
 */
public class GoodsAdapter extends BaseAdapter {
    private Context context;
    private List<Goods> commodities;
    /**
     * Position of the goods whose fee receipt was last created. It starts as the value passed in
     * and is replaced only in payServiceCharge's success callback.
     */
    private int choiceIndex;

    public GoodsAdapter(Context context, List<Goods> commodities, int choiceIndex) {
        this.context = context;
        this.commodities = commodities;
        this.choiceIndex = choiceIndex;
    }

    public List<Goods> getmCommodities() {
        return commodities;
    }

    /**
     * Replaces the list and redraws. A null or empty list shows the placeholder row.
     */
    public void setmCommodities(List<Goods> commodities) {
        this.commodities = commodities;
        notifyDataSetChanged();
    }

    public int getChoiceIndex() {
        return choiceIndex;
    }

    @Override
    public int getCount() {
        // A null or empty list still reports one row so the placeholder has a slot, and getItem
        // gives null for it.
        return commodities == null || commodities.isEmpty() ? 1 : commodities.size();
    }

    @Override
    public Object getItem(int position) {
        return commodities == null || commodities.isEmpty() ? null : commodities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (commodities == null || commodities.isEmpty()) {
            // The placeholder is inflated fresh each time and carries no tag.
            View blank = LayoutInflater.from(context).inflate(R.layout.blank_layout, parent, false);
            blank.setOnClickListener(null);
            return blank;
        }
        // Checking the tag as well keeps a recycled placeholder, which has no tag, from being
        // bound as a goods row. A goods row's tag holds its check box, so later binds skip the
        // lookup.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_select_product_list, parent, false);
            convertView.setTag(convertView.findViewById(R.id.check_box));
        }
        final Goods goods = commodities.get(position);
        final CheckBox checkBox = (CheckBox) convertView.getTag();
        ((TextView) convertView.findViewById(R.id.text_title)).setText(goods.getName());
        ((TextView) convertView.findViewById(R.id.tester_text)).setText(
                context.getString(R.string.check_person_number, goods.getTesteeNum()));
        convertView.findViewById(R.id.fasting_layout).setVisibility(goods.isFasting() ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.text_cities)).setText(cityNames(goods));
        // The listener goes before setChecked, so the recycled row ticks the goods it now shows.
        checkBox.setOnCheckedChangeListener(null);
        // The old listener is gone, so this setChecked cannot write into the goods the recycled
        // row showed before.
        checkBox.setChecked(goods.isIsSelect());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The goods object holds the selection, so it survives row recycling and is what
                // getmCommodities hands out.
                goods.setIsSelect(isChecked);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ticking is gated. An unticked nurse-visit goods (service type 0) with a
                // service charge opens the fee dialog and stays unticked. Unticking, or ticking
                // any other goods, just toggles.
                if (!checkBox.isChecked() && goods.getServiceType() == 0 && goods.isServiceCharge()) {
                    showServiceFeeDialog(goods, position);
                } else {
                    checkBox.toggle();
                }
            }
        });
        convertView.findViewById(R.id.city_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city picker with the goods' own city ids and its service type.
                Navigator.toSelectCityActivity(context, goods.getAvailableCities(), goods.getServiceType());
            }
        });
        return convertView;
    }

    /**
     * Example: ids "1", "x" and "2", where 2 matches no city, give the name for 1 only. "x" fails
     * parsing and is logged, and 2 resolves to null and is skipped. With no ids at all, service
     * type 0 lists the open-service cities and any other type lists every city.
     */
    private String cityNames(Goods goods) {
        List<String> names = new ArrayList<String>();
        List<String> ids = goods.getAvailableCities();
        if (ids == null || ids.isEmpty()) {
            List<Geo> cities = goods.getServiceType() == 0 ? GeoManager.getOpenServiceCity(context)
                    : GeoManager.getCityGeo(context);
            for (Geo city : cities) {
                names.add(city.getName());
            }
        } else {
            for (String id : ids) {
                try {
                    Geo city = GeoManager.getGeoById(context, Integer.parseInt(id));
                    if (city != null) {
                        names.add(city.getName());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        // Example: five names A to E give count 4, a separator after each of the first three and
        // "等" after the fourth: "A、B、C、D等". Two names give "A、B", and no names give an empty
        // string.
        int count = Math.min(names.size(), 4);
        for (int i = 0; i < count; i++) {
            sb.append(names.get(i));
            if (i < count - 1) {
                sb.append("、");
            } else if (count < names.size()) {
                sb.append("等");
            }
        }
        return sb.toString();
    }

    /**
     * Cancel only closes the dialog. Pay closes it and then starts the payment, so the row stays
     * unticked either way.
     */
    private void showServiceFeeDialog(final Goods goods, final int index) {
        DialogUtils.showDialog(context, "您预约的商品需要支付服务费用，是否继续？", "取消", "支付",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onDialogClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onDialogClick(Dialog dialog) {
                        dialog.dismiss();
                        payServiceCharge(goods, index);
                    }
                });
    }

    /**
     * Sends a type 2 receipt with the goods id through ReceiptManager. A failed put is only
     * logged, and the request still goes out.
     */
    private void payServiceCharge(Goods goods, final int index) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", 2);
            json.put("goodsId", goods.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReceiptManager.createReceipt(context, json, new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
            }

            @Override
            public void requestDidSuccessful(Response response) {
                // The index is recorded as soon as the request succeeds, before the result is
                // parsed, so it is kept even when no receipt comes back.
                choiceIndex = index;
                ReceiptData data = JsonUtils.fromJson(response.getResult().toString(), ReceiptData.class);
                // Nothing opens unless a receipt was parsed.
                if (data != null && data.getReceipt() != null) {
                    Navigator.toPurchaseConfirmActivity(context, data.getReceipt());
                }
            }

            @Override
            public void requestDidError(Response response) {
                // An expired login also opens the login screen. The server message is shown as a
                // toast on every error.
                if (AccountManager.isLoginOvertime(context, response)) {
                    Navigator.toLoginActiviy(context);
                }
                ToastUtils.showNewToast(context, response.getMsg());
            }
        });
    }
}
