/*
 * Turns a list of Coupon objects into list rows. Each row shows the amount as whole yuan or as a
 * discount, the name, the expiry and a usage-limit line. getView styles each row gray or orange
 * from that limit line, then opeType and type decide which click handler the row ends up with. In
 * select mode a tap runs toggle, which flips the coupon's selected flag, clears conflicting
 * exclusive picks, lets ProductionSettleActivity apply the checkout rules, then redraws every row.
 * Rows are drawn straight from the coupon objects, so the selection lives in those shared objects,
 * not in the adapter.
 */
package cn.bratevel.gohealth.module.mine.coupon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratevel.gohealth.module.network.model.Coupon;
import cn.bratevel.gohealth.module.network.model.ReceiptItem;
import cn.bratevel.gohealth.module.payment.activity.ProductionSettleActivity;
import cn.bratevel.gohealth.module.mine.coupon.activity.SettleCouponActivity;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon list. When the list is null or empty, one full-height placeholder row is shown instead.
 * detailMode only selects the flag passed to the detail screen. With opeType OPE_SELECT (checkout)
 * a tap selects or drops a coupon under its rules; type TYPE_UNAVAILABLE rows open nothing.
 */
public class CouponAdapter extends BaseAdapter
{
    /**
     * opeType value that turns rows into select toggles; getView checks it before type, so in this
     * mode type has no effect.
     */
    public static final int OPE_SELECT = 11;
    /**
     * type value whose rows lose their click handler; getView consults it only when opeType is not
     * OPE_SELECT.
     */
    public static final int TYPE_UNAVAILABLE = 1;

    Context context;

    List<Coupon> coupons = new ArrayList<>();

    boolean detailMode;

    /**
     * Both default to 0, which matches neither constant, so each row keeps the handler from the
     * limit styling until a setter changes these.
     */
    private int opeType, type;

    /**
     * Handed to the checkout rules in toggle; stays null unless setReceiptItems is called.
     */
    private List<ReceiptItem> receiptItems;

    public CouponAdapter(Context context, List<Coupon> coupons, boolean detailMode)
    {
        super();
        this.context = context;
        this.coupons = coupons;
        this.detailMode = detailMode;
    }

    @Override
    public int getCount()
    {
        // With no coupons the count is 1, not 0, so the list still draws the placeholder row;
        // getView therefore tests the list rather than the position.
        return coupons == null || coupons.isEmpty() ? 1 : coupons.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return null;
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        if(coupons == null || coupons.isEmpty())
        {// 空白界面
            view = LayoutInflater.from(context).inflate(R.layout.blank_coupons_layout, null);
            // The placeholder fills the window below the status bar: a 1920-pixel-high display
            // whose visible frame starts at 72 gives a row 1848 high. The casts need the context
            // to be an Activity.
            Rect frame = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int APPHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, APPHeight-statusBarHeight));
            view.setOnClickListener(null);
            return view;
        }
        Coupon coupon = coupons.get(position);

        // A new row is inflated on every call and convertView is ignored, so nothing from an
        // earlier coupon carries into this row.
        view =  LayoutInflater.from(context).inflate(R.layout.v2_item_voucher_price, null);


        TextView discountText = (TextView) view.findViewById(R.id.text_discount);
        TextView textNumber = (TextView) view.findViewById(R.id.text_money);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        TextView textDate = (TextView) view.findViewById(R.id.text_date);
        TextView ZheText = (TextView) view.findViewById(R.id.Zhe);
        TextView YuanText = (TextView) view.findViewById(R.id.Yuan);
        TextView textMinPrice = (TextView) view.findViewById(R.id.minPrice);
        String unitText = getUsageLimitText(coupon);
        textMinPrice.setText(unitText);
        ImageView detailImage = (ImageView) view.findViewById(R.id.detail);
        LinearLayout Stroke = (LinearLayout) view.findViewById(R.id.StrokeBg);
        View Line = view.findViewById(R.id.Line);
        // A coupon with no restriction gets the gray style, no detail icon and no click handler;
        // every other coupon is orange and gets a CouponItemClickListener for its coupon.
        if(unitText.equals("无限制")){
            detailImage.setVisibility(View.GONE);
            Stroke.setBackgroundResource(R.drawable.coupon_list_item_stroke_gray);
            Line.setBackgroundColor(context.getResources().getColor(R.color.text_gray_c0c0c0));
            textNumber.setTextColor(context.getResources().getColor(R.color.text_gray_c0c0c0));
            discountText.setTextColor(context.getResources().getColor(R.color.text_gray_c0c0c0));
            ZheText.setTextColor(context.getResources().getColor(R.color.text_gray_c0c0c0));
            YuanText.setTextColor(context.getResources().getColor(R.color.text_gray_c0c0c0));
        }else{
            detailImage.setVisibility(View.VISIBLE);
            Stroke.setBackgroundResource(R.drawable.coupon_list_item_stroke_orgrage);
            Line.setBackgroundColor(context.getResources().getColor(R.color.orange_f3982d));
            textNumber.setTextColor(context.getResources().getColor(R.color.orange_f3982d));
            discountText.setTextColor(context.getResources().getColor(R.color.orange_f3982d));
            ZheText.setTextColor(context.getResources().getColor(R.color.orange_f3982d));
            YuanText.setTextColor(context.getResources().getColor(R.color.orange_f3982d));
            view.setOnClickListener(new CouponItemClickListener(this, coupon));
        }

        //购物券的单位可能是元或折
        if(coupon.getType() == 1)
        {
            view.findViewById(R.id.MoneyLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.DiscountLayout).setVisibility(View.GONE);
            // Type 1 is a money coupon; the int cast drops the fraction, so 12.8 shows as 12.
            textNumber.setText((int)coupon.getMoney()+"");
        }
        else{
            view.findViewById(R.id.DiscountLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.MoneyLayout).setVisibility(View.GONE);
            // Other types hold a fraction; multiplying by ten gives the figure shown beside the
            // discount unit, so 0.8 shows as 8, and the cast truncates 0.85 to 8.
            discountText.setText((int)(coupon.getMoney()*10) + "");
        }

        textTitle.setText(coupon.getName());
        textDate.setText("有效期至：" + DateUtils.showDate3(coupon.getExpireTime()));

        // This runs after the styling above, so in select mode it replaces the click handler and
        // shows the selection icon even on gray rows.
        if (opeType == OPE_SELECT) {
            detailImage.setVisibility(View.VISIBLE);
            detailImage.setImageResource(coupon.isSelected() ? R.drawable.icon_select_yes : R.drawable.icon_select_no);
            final Coupon tapped = coupon;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(tapped);
                }
            });
        } else if (type == TYPE_UNAVAILABLE) {
            view.setOnClickListener(null);
        }
        return view;
    }

    /**
     * An exclusive coupon goes alone, so picking it drops the others and picking another drops it.
     * The checkout rules (solo, minimum price) then drop what the checked rows do not allow.
     */
    private void toggle(Coupon coupon) {
        // Deselecting touches no other coupon; only a new selection can clear others.
        boolean select = !coupon.isSelected();
        for (Coupon other : coupons) {
            // If either side is exclusive the pair cannot stay together. Tapping a normal coupon
            // while an exclusive one is picked clears the exclusive one, and tapping an exclusive
            // one clears every other pick.
            if (select && other != coupon && (coupon.isExclusive() || other.isExclusive())) {
                other.setSelected(false);
            }
        }
        coupon.setSelected(select);
        // Runs after the flag is set, so the rules see the new pick among the checked coupons;
        // they may clear it again.
        ProductionSettleActivity.updateCheckedCoupons(SettleCouponActivity.getCheckedCoupons(coupons), coupons, receiptItems);
        // The tap asked for a selection but the rules cleared it, so the user is told why nothing
        // changed.
        if (select && !coupon.isSelected()) {
            Toast.makeText(context, "不满足该优惠券的使用条件", Toast.LENGTH_SHORT).show();
        }
        // Needed because the selection icons on several rows may have changed, including coupons
        // cleared by the exclusive rule.
        notifyDataSetChanged();
    }

    public void setOpeType(int opeType) {
        this.opeType = opeType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReceiptItems(List<ReceiptItem> receiptItems) {
        this.receiptItems = receiptItems;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setCouponData(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public List<Coupon> getCouponData() {
        return coupons;
    }

    private String getUsageLimitText(Coupon coupon)
    {
        // The checks run in order and the first match wins. A coupon with a minimum price of 50
        // and the exclusive flag shows "满50.00元可用" and never the exclusive text.
        if(coupon.getIncludeProductionIds() != null && coupon.getIncludeProductionIds().length > 0)
            return "部分产品可用";
        else if(coupon.getExcludeProductionIds() != null && coupon.getExcludeProductionIds().length > 0)
            return "部分不可用";
        else if(coupon.getMinPrice() > 0)
            return String.format("满%.2f元可用", coupon.getMinPrice());
        else if(coupon.isExclusive())
            return "券单独使用";
        else if(coupon.isSolo())
            return "单个产品可用";
        else
            return "无限制";
    }
}
