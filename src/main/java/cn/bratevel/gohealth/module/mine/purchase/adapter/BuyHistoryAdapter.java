/*
 * Shows bought goods as list rows. Each row has a title, purchase time, testee count, a fasting
 * marker, the first picture and a tappable state label. The label text depends on the goods state
 * and on whether the goods is a nurse visit. A tap either opens the booking screen or shows a
 * confirmation dialog whose OK runs a presenter call. The list is swapped with setData and the
 * presenter is set with setGoodsPresenter; until a presenter is set, confirmed actions do nothing.
 */
package cn.bratevel.gohealth.module.mine.purchase.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.mine.purchase.presenter.BuyHistoryPresenter;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.utils.DateUtils;

import com.bumptech.glide.Glide;
import com.obsarix.android.abo.R;

import java.util.List;

/**
 * Bought goods. The state label of an unused goods (state 1) books it: a nurse visit (service
 * type 0) with a service charge asks to pay the fee first, the others open the nurse or mail
 * booking. The label of goods in use (state 2) offers to cancel the booked service. An empty list
 * shows one placeholder row.
 */
public class BuyHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<Goods> goods;
    private BuyHistoryPresenter presenter;

    public BuyHistoryAdapter(Context context, List<Goods> goods) {
        this.context = context;
        this.goods = goods;
    }

    public void setGoodsPresenter(BuyHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    public void setData(List<Goods> goods) {
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // An empty or null list still gives one row, the placeholder, so getView must branch on
        // the same test.
        return goods == null || goods.isEmpty() ? 1 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods == null || goods.isEmpty() ? null : goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (goods == null || goods.isEmpty()) {
            // The placeholder is inflated fresh each time and is never tagged, so it is never
            // taken up as a convertView for a real row.
            View blank = LayoutInflater.from(context).inflate(R.layout.blank_shopcar_layout, parent, false);
            View tip = blank.findViewById(R.id.shopcar_tip);
            if (tip != null) {
                tip.setVisibility(View.GONE);
            }
            // Clearing the listener means a tap on the placeholder does nothing.
            blank.setOnClickListener(null);
            return blank;
        }
        // The Boolean tag marks views inflated from the row layout; an untagged view, such as the
        // placeholder, is replaced rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_history, parent, false);
            convertView.setTag(Boolean.TRUE);
        }
        // This is final so the click listener below acts on this row's goods. The listener is set
        // again on each bind, so a reused row never keeps another goods' action.
        final Goods item = goods.get(position);
        ((TextView) convertView.findViewById(R.id.text_title)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.text_time)).setText(context.getString(
                R.string.product_buy_time, DateUtils.showDate2(item.getPurchaseDate())));
        ((TextView) convertView.findViewById(R.id.tester_text)).setText(context.getString(
                R.string.check_person_number, item.getTesteeNum()));
        convertView.findViewById(R.id.fast_layout).setVisibility(item.isFasting() ? View.VISIBLE : View.GONE);
        TextView stateText = (TextView) convertView.findViewById(R.id.text_state);
        stateText.setText(stateName(item));
        stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStateClick(item);
            }
        });
        // The goods' own pictures come first. If it has none, the pictures of its production are
        // used, and if neither exists the blank image is set directly.
        List<Picture> pictures = item.getPictures();
        if ((pictures == null || pictures.isEmpty()) && item.getProduction() != null) {
            pictures = item.getProduction().getPictures();
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        if (pictures != null && !pictures.isEmpty()) {
            Glide.with(context).load(pictures.get(0).getUrl()).placeholder(R.drawable.blank_blank).into(image);
        } else {
            image.setImageResource(R.drawable.blank_blank);
        }
        return convertView;
    }

    private String stateName(Goods item) {
        // Service type 0 counts as a nurse visit; every other type gets the mail labels for the
        // first three states.
        boolean nurse = item.getServiceType() == 0;
        switch (item.getState()) {
        case Goods.STATE_PAID:
            return nurse ? "预约" : "邮寄";
        case Goods.STATE_USE:
            return nurse ? "使用中" : "已寄出";
        case Goods.STATE_USED:
            return nurse ? "已使用" : "已收货";
        case Goods.STATE_REFUND:
            return "退款中";
        case Goods.STATE_REFUNDED:
            return "已退款";
        default:
            return "";
        }
    }

    private void onStateClick(final Goods item) {
        if (item.getState() == Goods.STATE_PAID) {
            // Only an unused nurse visit that carries a service charge goes through payment. An
            // unused goods of another type, or a nurse visit without the charge, opens the booking
            // screen directly.
            if (item.getServiceType() == 0 && item.isServiceCharge()) {
                confirm("您预约的商品需要支付服务费用，是否继续？", "支付", new Runnable() {
                    @Override
                    public void run() {
                        presenter.payServiceCharge(item);
                    }
                });
            } else {
                Navigator.toBookActivity(context, item);
            }
        } else if (item.getState() == Goods.STATE_USE && item.getServiceId() != null) {
            confirm(context.getString(R.string.order_detail_cancel_tip), context.getString(R.string.order_detail_yes),
                    new Runnable() {
                        @Override
                        public void run() {
                            presenter.cancelService(item);
                        }
                    });
        }
    }

    private void confirm(String msg, String ok, final Runnable action) {
        DialogUtils.showDialog(context, msg, "取消", ok, new DialogUtils.DialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog) {
                dialog.dismiss();
            }
        }, new DialogUtils.DialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog) {
                // The dialog is dismissed before the action runs, so it is already gone if the
                // action opens another screen.
                dialog.dismiss();
                if (presenter != null) {
                    action.run();
                }
            }
        });
    }
}
