/*
 * Binds a list of Production items to horizontal product cards. Each card shows the first picture,
 * a badge, the name, the discount price and the struck-through original price, and a tap opens the
 * product detail screen. The list comes from the constructor or from setData, which replaces it
 * and redraws every card. A null list shows no cards. initBadgeIcon is static and public, so other
 * screens can reuse the same badge mapping, and it changes the view only when called on the main
 * thread.
 */
package cn.bratevel.gohealth.module.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.CustomProductConfig;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.BadgeIcon;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;
import com.obsarix.common.views.ABOImageView;

import java.util.List;

public class HomeTopicAdapter extends RecyclerView.Adapter<HomeTopicAdapter.ProductViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * May be null. getItemCount then reports 0, so onBindViewHolder, which reads the list without
     * a null check, is never reached in that case.
     */
    private List<Production> mProducts;

    public HomeTopicAdapter(Context context) {
        this(context, null);
    }

    public HomeTopicAdapter(Context context, List<Production> productions) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mProducts = productions;
    }

    public void setData(List<Production> productions) {
        mProducts = productions;
        notifyDataSetChanged();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout attributes are not resolved
        // against the RecyclerView.
        return new ProductViewHolder(mInflater.inflate(R.layout.main_topic_product_list_item, null));
    }

    /**
     * Holders are recycled, so every bind resets the images, texts and click listener instead of
     * relying on what the holder showed before.
     */
    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final Production production = mProducts.get(position);
        // Default and error images are both blank_blank, so a failed load below also falls back to
        // the blank drawable.
        holder.productImage.setDefaultImageResId(R.drawable.blank_blank);
        holder.productImage.setErrorImageResId(R.drawable.blank_blank);
        List<Picture> pictures = production.getPictures();
        if (pictures != null && !pictures.isEmpty()) {
            Picture first = pictures.get(0);
            holder.productImage.loadImage(first.getUrl());
        } else {
            // With no pictures a fixed URL is loaded, so the recycled holder does not keep the
            // previous product's image.
            holder.productImage.loadImage("http://error");
        }

        initBadgeIcon(mContext,production.getBadge(), holder.badgeImage);

        holder.nameText.setText(production.getName());
        // Both prices go through DateUtils.changeStrFromDouble and the main_money format string,
        // so they are formatted the same way.
        holder.priceText.setText(mContext.getString(R.string.main_money, DateUtils.changeStrFromDouble(production.getDiscountPrice())));
        Paint paint = holder.originPriceText.getPaint();
        // setFlags overwrites every paint flag, including anti-aliasing, so anti-aliasing has to
        // be turned back on after the strike-through flag is set.
        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        paint.setAntiAlias(true);
        holder.originPriceText.setText(mContext.getString(R.string.main_money, DateUtils.changeStrFromDouble(production.getPrice())));

        // The listener captures this bind's final production, and each bind replaces it, so a
        // recycled card opens the product it currently shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.toProductDetailActivity(mContext, production.getId(), production.getName());
            }
        });
    }

    /**
     * 配置标记图标（统一）
     * */
    public static void initBadgeIcon(Context context, int badge, ABOImageView icon) {
        // View methods must run on the main thread, so a call from any other thread returns
        // without changing the icon.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }

        BadgeIcon badgeIcon = null;
        // Badge 0 hides the icon. Badges 1 to 3 show it with a local drawable as default and error
        // image and look up a configured remote icon. Any other value leaves visibility untouched
        // and loads nothing.
        switch (badge) {
            case 0:
                icon.setVisibility(View.GONE);
                break;
            case 1:
                icon.setVisibility(View.VISIBLE);
                icon.setDefaultImageResId(R.drawable.home_new_tap);
                icon.setErrorImageResId(R.drawable.home_new_tap);
                badgeIcon = CustomProductConfig.getBadgeIcon(1);
                break;
            case 2:
                icon.setVisibility(View.VISIBLE);
                icon.setDefaultImageResId(R.drawable.home_hot_tap);
                icon.setErrorImageResId(R.drawable.home_hot_tap);
                badgeIcon = CustomProductConfig.getBadgeIcon(2);
                break;
            case 3:
                icon.setVisibility(View.VISIBLE);
                icon.setDefaultImageResId(R.drawable.home_discount_tap);
                icon.setErrorImageResId(R.drawable.home_discount_tap);
                badgeIcon = CustomProductConfig.getBadgeIcon(3);
                break;
            default:
                break;
        }

        // A configured remote icon replaces the local drawable, which stays as the fallback.
        // Without a configured icon, the local drawable set above is what shows.
        if (badgeIcon != null) {
            icon.loadImage(badgeIcon.getUrl());
        }
    }

    @Override
    public int getItemCount() {
        return mProducts == null ? 0 : mProducts.size();
    }

    /**
     * Looks up each child view once per inflated item so binds need no findViewById. The
     * strike-through paint is also set here, before any bind.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ABOImageView productImage;
        public ABOImageView badgeImage;
        public TextView nameText;
        public TextView priceText;
        public TextView originPriceText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            productImage = (ABOImageView)itemView.findViewById(R.id.iv_img);
            badgeImage = (ABOImageView)itemView.findViewById(R.id.iv_mask);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            priceText = (TextView)itemView.findViewById(R.id.tv_price);
            originPriceText = (TextView)itemView.findViewById(R.id.tv_originPrice);

            Paint paint = originPriceText.getPaint();
            paint.setAntiAlias(true);
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
