/*
 * Binds Production items to product list rows. Each row shows the name, the testee count, optional
 * fasting and post labels, the discount price, the market price when it is higher, the first
 * picture, and a cart icon that adds the product to the shopping cart through ShopCarManager. Rows
 * are inflated once and reused through a ViewHolder kept in the view tag, so getView must reset
 * every view on each bind. setData replaces the list and notifies the view to redraw.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.ShopCarManager;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedLocalImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private List<Production> products;
	private Context context;

	public ProductAdapter(Context context) {
		super();
		this.context = context;
	}

	public ProductAdapter(Context context, List<Production> products) {
		super();
		this.products = products;
		this.context = context;
	}

	public void setData(List<Production> products) {

		this.products = products;
		// Notifying here makes the attached list call getCount and getView again for the new list.
		notifyDataSetChanged();
	}

	public List<Production> getData() {

		return products;
	}

	@Override
	public int getCount() {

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

	/**
	 * Lint's InflateParams warning is suppressed because the row layout is inflated with a null
	 * parent below.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.product_list_item, null);

			holder.oldPriceLayout = convertView
					.findViewById(R.id.old_price_layout);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.text_title);
			holder.cartIcon = (ImageView) convertView
					.findViewById(R.id.iv_shopcar);
			holder.testerText = (TextView) convertView
					.findViewById(R.id.tester_text);
			holder.fastingText = (TextView) convertView
					.findViewById(R.id.tv_fasting);
			holder.postText = (TextView) convertView
					.findViewById(R.id.tv_post);
			// This image id comes from the chat module's R class, not from this app's R.
			holder.image = (RoundedLocalImageView) convertView
					.findViewById(com.obsarix.chat.R.id.image);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.text_price);
			holder.oldPriceText = (TextView) convertView
					.findViewById(R.id.text_old_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setErrorImageResId(R.drawable.icon_default_image);

		final Production production = products.get(position);
		holder.titleText.setText(production.getName());
		holder.testerText.setText(context.getString(R.string.check_person_number,
				production.getTesteeNum()));
        // Only a value of 1 shows the fasting label, and below only a service type of 2 shows the
        // post label. Both branches set visibility because a recycled row may still show the
        // previous product's state.
        if(production.getIsFasting()==1){
            holder.fastingText.setVisibility(View.VISIBLE);
        }else{
            holder.fastingText.setVisibility(View.GONE);
        }
        if(production.getServiceType()==2){
            holder.postText.setVisibility(View.VISIBLE);
        }else{
            holder.postText.setVisibility(View.GONE);
        }

		// A new listener is set on every bind, so a recycled row's cart icon adds the product now
		// at this position (captured as the final production), not the one the row showed before.
		holder.cartIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ShopCarManager.addToShopCar(context, production.getId());
			}
		});

		holder.priceText.setText("￥"
				+ DateUtils.changeStrFromDouble(production.getDiscountPrice()));
		// The market price is a string. When it is non-empty it is parsed with Double.valueOf, so
		// it must be numeric. The old price shows only when it is higher: market "120" with
		// discount 99.0 shows 120, while market "99" hides the layout.
		if (!TextUtils.isEmpty(production.getMarketPrice())
				&& Double.valueOf(production.getMarketPrice()) > production
						.getDiscountPrice()) {

			holder.oldPriceLayout.setVisibility(View.VISIBLE);
			holder.oldPriceText.setText(production.getMarketPrice());
		} else {

			holder.oldPriceLayout.setVisibility(View.GONE);
		}
		holder.image.setDefaultImageResId(R.drawable.blank_blank);
		holder.image.setErrorImageResId(R.drawable.blank_blank);

		ArrayList<Picture> pictures = production.getPictures();
		// Only the first picture is shown. With no pictures a fixed URL is loaded instead, so
		// every bind calls loadImage, including rows without pictures.
		if (pictures != null && !pictures.isEmpty()) {

			holder.image.loadImage(pictures.get(0).getUrl());
		} else {

			holder.image.loadImage("http://error");
		}

		return convertView;
	}

	class ViewHolder {

		RoundedLocalImageView image;
		TextView priceText;
		TextView testerText;
        TextView fastingText;
        TextView postText;
		TextView oldPriceText;
		TextView titleText;
		ImageView cartIcon;
		View oldPriceLayout;
	}

}
