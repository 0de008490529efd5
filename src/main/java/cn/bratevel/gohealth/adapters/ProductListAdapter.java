/*
 * Lists products, each row with a quantity stepper and a checkbox, followed by one payment-method
 * row. Per-position state lives in public fields. init fills checkStates with false and counts
 * with 1 for each product, the quantity listeners change counts, and the two payment listeners set
 * payType. getView passes positions below the product count to bindProduct through a cached
 * ProductViewHolder, and inflates the payment row for the final position.
 */
package cn.bratevel.gohealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.utils.DateUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductListAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Production> products;

    /**
     * Keyed by product position. bindProduct reads it with get, so every position needs an entry,
     * or unboxing the null result throws NullPointerException.
     */
    public HashMap<Integer, Boolean> checkStates;

    /**
     * Quantity per product position, starting at 1; ProductMinusClickListener keeps it at 1 or
     * more.
     */
    public ArrayList<Integer> counts;

    /**
     * Stays 0 until a payment row is clicked, then the listeners set it to 1 or 3.
     */
    public int payType = 0;

    public ProductListAdapter(Context context, ArrayList<Production> products) {
        this.context = context;
        this.products = products;
        init();
    }

    /**
     * Rebuilds both state collections, discarding earlier selections and quantities. products is
     * fixed after construction, so the sizes always match it.
     */
    public void init() {
        this.checkStates = new HashMap<>();
        this.counts = new ArrayList<>();
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                // 初始化选择状态为false
                this.checkStates.put(i, false);
                this.counts.add(1);
            }
        }
    }

    @Override
    public int getCount() {
        // One extra position holds the payment row. With 3 products the count is 4: positions 0 to
        // 2 are products and 3 is the payment row. An empty but non-null list still shows the
        // payment row.
        return this.products == null ? 0 : this.products.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
            if (position < products.size()) {
            ProductViewHolder holder;
            // Only one view type is reported, so the list may pass back the payment row as
            // convertView. The tag check makes such a view be replaced by a fresh product layout.
            if (convertView == null || !(convertView.getTag() instanceof ProductViewHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_product, null);
                holder = new ProductViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.text_title);
                holder.priceView = (TextView) convertView.findViewById(R.id.text_price);
                holder.reduceView = (TextView) convertView.findViewById(R.id.text_reduce);
                holder.addView = (TextView) convertView.findViewById(R.id.text_add);
                holder.numberView = (TextView) convertView.findViewById(R.id.text_number);
                // These two ids come from the com.zalnetor.views resource class, not the app's R.
                holder.image = (NetworkImageView) convertView.findViewById(com.zalnetor.views.R.id.image);
                holder.checkBox = (CheckBox) convertView.findViewById(com.zalnetor.views.R.id.checkbox);
                convertView.setTag(holder);
            } else
                holder = (ProductViewHolder) convertView.getTag();

            bindProduct(position, holder);
                view = convertView;
        } else {
            // The payment row is inflated on every call and never recycled, so its listeners
            // always point at the current checkboxes.
            view = LayoutInflater.from(context).inflate(R.layout.item_coupon_pay_layout, null);
            View wechatLayout = view.findViewById(R.id.wechat_pay_layout);
            View aliLayout = view.findViewById(R.id.ali_pay_layout);
            CheckBox wechatBox = (CheckBox) view.findViewById(R.id.wechatpay_box);
            CheckBox alipayBox = (CheckBox) view.findViewById(R.id.alipay_box);
            wechatLayout.setOnClickListener(new WechatPayClickListener(this, wechatBox, alipayBox));
            aliLayout.setOnClickListener(new AliPayClickListener(this, wechatBox, alipayBox));
        }

        return view;
    }

    protected void bindProduct(int position, ProductViewHolder holder) {
        Production production = this.products.get(position);

        holder.titleView.setText(production.getName());
        // The text is the resource string followed by the discount price as formatted by
        // DateUtils.changeStrFromDouble.
        holder.priceView.setText(context.getString(R.string.mall_page_discount_price) + DateUtils.changeStrFromDouble(production.getDiscountPrice()));
        holder.numberView.setText(String.valueOf(counts.get(position)));

        // Listeners are replaced on each bind, so a recycled holder's buttons act on the position
        // it now shows.
        holder.reduceView.setOnClickListener(new ProductMinusClickListener(this, position, holder));
        holder.addView.setOnClickListener(new ProductPlusClickListener(this, position, holder));

        // 设置图片
        ArrayList<Picture> pictures = production.getPictures();
        // The same drawable is shown while the image loads and if loading fails.
        holder.image.setDefaultImageResId(R.drawable.icon_default_image);
        holder.image.setErrorImageResId(R.drawable.icon_default_image);
        if (pictures != null && !pictures.isEmpty()) {
            // Only the first picture of a product is shown.
            Picture picture = pictures.get(0);
            holder.image.setImageUrl(picture.getUrl(), RequestManager.getImageLoader(context));
        } else
            holder.image.setImageUrl("http://error", RequestManager.getImageLoader(context));

        // 设置选择状态
        holder.checkBox.setChecked(checkStates.get(position));
    }

    public class ProductViewHolder
    {
        public TextView titleView;

        public TextView priceView;

        public TextView reduceView;

        public TextView addView;

        public TextView numberView;

        public NetworkImageView image;

        public CheckBox checkBox;
    }
}
