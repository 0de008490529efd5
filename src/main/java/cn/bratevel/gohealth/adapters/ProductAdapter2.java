/*
 * Shows a list of Production items as product cards with title, testee and buyer counts, price and
 * first picture. Views are found once per inflated row and kept in a ProductViewHolder stored as
 * the tag. setData swaps the list and tells the list to redraw.
 */
package cn.bratevel.gohealth.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedImageView;

import java.util.ArrayList;

public class ProductAdapter2 extends BaseAdapter{
	/**
	 * Replaced by the constructor and by setData; getCount assumes the list is not null.
	 */
	ArrayList<Production> productList = new ArrayList<Production>();
	Context context;
	
	public ProductAdapter2(Context context,ArrayList<Production> productList){
		this.context = context;
		this.productList = productList;
	}

	@Override
	public int getCount() {
		return this.productList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem and getItemId return fixed values, so callers must index the product list
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ProductViewHolder holder ;
		// Every row uses one layout, so any non-null recycled view already carries a
		// ProductViewHolder.
		if(convertView==null){
			holder = new ProductViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.v2_item_product_category, null);
			holder.priceLayout = convertView.findViewById(R.id.old_price_layout);
			holder.titleText = (TextView)convertView.findViewById(R.id.text_title);
			holder.typeIcon = (ImageView)convertView.findViewById(R.id.product_type_icon);
			holder.testerText = (TextView)convertView.findViewById(R.id.tester_text);
			holder.buyNumText = (TextView)convertView.findViewById(R.id.buy_num_text);
			// This id comes from the image library's resources, not the app's R.
			holder.productImage = (RoundedImageView)convertView.findViewById(com.zalnetor.views.R.id.image);
			holder.priceText = (TextView)convertView.findViewById(R.id.text_price);
			holder.oldPriceText = (TextView)convertView.findViewById(R.id.text_old_price);
			convertView.setTag(holder);
		}else{
			holder = (ProductViewHolder)convertView.getTag();
		}
		// The error image is set again on every bind, so a recycled view always has it.
		holder.productImage.setErrorImageResId(R.drawable.icon_default_image);
		Production product = productList.get(pos);
		holder.titleText.setText(product.getName());
		holder.testerText.setText(context.getString(R.string.check_person_number, product.getTesteeNum()));
		holder.buyNumText.setText(new StringBuilder().append(product.getPurchasedNum()).append("人购买").toString());
		
		// The type icon appears only for service type 2; every other type hides it.
		if (product.getServiceType() == 2) {
			holder.typeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.typeIcon.setVisibility(View.GONE);
		}
		
		holder.priceText.setText(new StringBuilder().append("￥").append(DateUtils.changeStrFromDouble(product.getDiscountPrice())));
		// The old price row shows only when the market price is above the discount price. For
		// example, 199.0 against 99.0 shows it, while equal prices hide it.
		if (product.getMarketPrice() > product.getDiscountPrice()) {
			holder.priceLayout.setVisibility(View.VISIBLE);
			holder.oldPriceText.setText(DateUtils.changeStrFromDouble(product.getMarketPrice()));
		} else {
			holder.priceLayout.setVisibility(View.GONE);
		}
		holder.productImage.setDefaultImageResId(R.drawable.blank_blank);
		ArrayList<Picture> pictures = product.getPictures();
		// With no pictures a fixed URL string is passed instead of null; otherwise only the first
		// picture's URL is used.
		if (pictures == null  || pictures.isEmpty()) {
			holder.productImage.setImageUrl("http://error", RequestManager.getImageLoader(context));
		} else {
			holder.productImage.setImageUrl(pictures.get(0).getUrl(), RequestManager.getImageLoader(context));
		}
		return convertView;
	}
	
	/**
	 * Unlike ReportListView.setData, this also calls notifyDataSetChanged, so the list redraws at
	 * once.
	 */
	public void setData(ArrayList<Production> list){
		this.productList = list;
		this.notifyDataSetChanged();
	}
	
	class ProductViewHolder{
		View priceLayout;
		TextView titleText;
		ImageView typeIcon;
		TextView testerText;
		TextView buyNumText;
		RoundedImageView productImage;
		TextView priceText;
		TextView oldPriceText;
	}
}
