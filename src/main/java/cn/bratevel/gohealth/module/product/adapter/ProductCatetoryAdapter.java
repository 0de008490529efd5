/*
 * Binds Production items to category product rows. Each row shows a rounded image, a badge mark,
 * the name, the discount price, and the market price when it is higher. Rows are inflated once and
 * cached through a ViewHolder in the view tag; setData swaps the list and notifies the view. Badge
 * drawing is delegated to HomeTopicAdapter.initBadgeIcon, so this adapter shares that adapter's
 * badge handling.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.module.home.adapter.HomeTopicAdapter;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;
import com.obsarix.common.views.ABOImageView;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductCatetoryAdapter extends BaseAdapter {

	private List<Production> products;

	private Context context;
	private LayoutInflater inflater;

	private float cornerRadius;

	public ProductCatetoryAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The 4dp corner radius is converted to pixels once here for the screen density, then
		// applied to each image when its row is first inflated.
		cornerRadius = DensityUtils.dip2px(context, 4.0F);
	}

	public void setData(List<Production> products) {

		this.products = products;
		notifyDataSetChanged();
	}

	public List<Production> getData() {

		return products;
	}

	@Override
	public int getCount() {

		// A null list yields zero rows, so the adapter can be attached before data arrives.
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {

		return products == null ? null : products.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.category_product_list_item, null);
			holder.productImage = (RoundedLocalImageView) convertView
					.findViewById(R.id.iv_img);
			holder.markImage = (ABOImageView) convertView
					.findViewById(R.id.iv_mark);
			holder.productImage.setCornerRadius(cornerRadius);

			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.oldPriceLayout = convertView.findViewById(R.id.rl_oldPrice);
			holder.oldPriceText = (TextView) convertView
					.findViewById(R.id.tv_oldPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Production production = products.get(position);
		// This runs on every bind, so a recycled row's mark is set from this product's badge.
		HomeTopicAdapter.initBadgeIcon(context, production.getBadge(),
				holder.markImage);
		holder.titleText.setText(production.getName());
		holder.priceText.setText("￥"
				+ DateUtils.changeStrFromDouble(production.getDiscountPrice()));
		// The rule matches the product list: a non-empty market price must parse as a double and
		// shows only above the discount price. For example, "88.5" against 80.0 shows, while "80"
		// against 80.0 hides.
		if (!TextUtils.isEmpty(production.getMarketPrice())
				&& Double.valueOf(production.getMarketPrice()) > production
						.getDiscountPrice()) {
			holder.oldPriceLayout.setVisibility(View.VISIBLE);
			holder.oldPriceText.setText(production.getMarketPrice());
		} else {
			holder.oldPriceLayout.setVisibility(View.GONE);
		}
		holder.productImage.setDefaultImageResId(R.drawable.blank_blank);
		holder.productImage.setErrorImageResId(R.drawable.blank_blank);
		// Only the first picture is used. Without any pictures a fixed URL is loaded, so each bind
		// still calls loadImage.
		ArrayList<Picture> pictures = production.getPictures();
		if (pictures != null && !pictures.isEmpty()) {
			holder.productImage.loadImage(pictures.get(0).getUrl());
		} else {
			holder.productImage.loadImage("http://error");
		}
		return convertView;
	}

	class ViewHolder {

		RoundedLocalImageView productImage;
		ABOImageView markImage;
		TextView titleText;
		TextView priceText;
		View oldPriceLayout;
		TextView oldPriceText;

	}
}
