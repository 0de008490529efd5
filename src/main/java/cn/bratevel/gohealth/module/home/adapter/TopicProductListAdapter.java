/*
 * Fills a ListView with product rows, each showing a thumbnail, name and discount price, plus the
 * original price only when it is higher. The buy button logs an analytics event and opens
 * settlement, and a tap on the row opens the product detail. setData replaces the list and
 * redraws. A null list gives zero rows, and rows reuse their views through a ViewHolder stored in
 * the view's tag.
 */
package cn.bratevel.gohealth.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.analytics.Analytics;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.List;

public class TopicProductListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Null until setData is called, because the constructor takes no list.
     */
    private List<Production> mProducts;

    public TopicProductListAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<Production> productions) {
        mProducts = productions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProducts == null ? 0 : mProducts.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null when no list has been set, instead of throwing.
        return mProducts == null ? null : mProducts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so ids are not stable across setData calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated once and its child lookups are cached in the tag. A reused row
        // only reads the tag back.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.discount_list_item, null);
            holder.thumbImage = (RoundedLocalImageView)view.findViewById(R.id.riv_productImg);
            holder.nameText = (TextView)view.findViewById(R.id.tv_productName);
            holder.discountPriceText = (TextView)view.findViewById(R.id.tv_discountPrice);
            holder.priceText = (TextView)view.findViewById(R.id.tv_price);
            holder.buyButton = (TextView)view.findViewById(R.id.tv_buy);
            holder.thumbImage.setDefaultImageResId(R.drawable.ic_square_blank);
            holder.thumbImage.setErrorImageResId(R.drawable.ic_square_blank);
            holder.originPriceLine = view.findViewById(R.id.originPrice);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        final Production production = mProducts.get(i);
        List<Picture> pictureList = production.getPictures();
        if (pictureList != null && !pictureList.isEmpty()) {
            Picture picture = pictureList.get(0);
            // Prefers the thumbnail URL and falls back to the full URL when the thumbnail is null
            // or empty. TextUtils.isEmpty treats both cases as empty.
            String thumbUrl = TextUtils.isEmpty(picture.getThumb()) ? picture.getUrl() : picture.getThumb();
            holder.thumbImage.loadImage(thumbUrl);
        } else {
            // No picture: clear the recycled row's thumbnail so the default image is shown.
            holder.thumbImage.loadImage("");
        }

        holder.nameText.setText(production.getName());
        float discountPrice = production.getDiscountPrice();
        // Price is cast to float so both values are compared in the same type.
        float price = (float)production.getPrice();
        holder.discountPriceText.setText(mContext.getString(R.string.goods_detail_price, DateUtils.changeStrFromDouble(discountPrice)));
        // For example, a discount of 80 against a price of 100 shows the original-price line with
        // 100 formatted. A discount equal to or above the price hides that line.
        if (discountPrice < price) {
            holder.originPriceLine.setVisibility(View.VISIBLE);
            holder.priceText.setText(mContext.getString(R.string.goods_detail_price, DateUtils.changeStrFromDouble(price)));
        } else {
            holder.originPriceLine.setVisibility(View.GONE);
        }

        // Both listeners are reassigned on every getView call, so a recycled row acts on the
        // product it currently shows.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onProBuy(mContext,production.getId());
                Navigator.toSettleActivity(mContext, production, null, true);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.toProductDetailActivity(mContext, production.getId(), production.getName());
            }
        });
        return view;
    }

    class ViewHolder {
        RoundedLocalImageView thumbImage;
        TextView nameText;
        TextView discountPriceText;
        TextView priceText;
        TextView buyButton;
        View originPriceLine;
    }
}
