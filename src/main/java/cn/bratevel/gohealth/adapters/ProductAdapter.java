/*
 * Shows a list of Production items using the item_product layout. getView inflates a row only when
 * there is no view to recycle, and keeps that row's subviews in a ProductViewHolder stored as the
 * view's tag. bindView then fills in the name, the price, the market price, the purchase count and
 * the first picture through a Volley NetworkImageView. All text and images are set again on every
 * bind, so a recycled row keeps nothing from its previous item.
 */
package cn.bratevel.gohealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.utils.DateUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 商品列表页的adapter
 */
public class ProductAdapter extends BaseAdapter {
	Context context ; 
	
	ArrayList<Production> productList ;

	public ProductAdapter(Context context , ArrayList<Production> productList){
		this.context = context;
		this.productList = productList;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return productList != null ? productList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Looks up each row's subviews once, so later binds of a recycled view skip findViewById.
	 */
	static final class ProductViewHolder{
		TextView nameText ;
		TextView priceText ;
		TextView oldPriceText ;
		TextView buyNumberText ;
		NetworkImageView productImage ;
		static ProductViewHolder fromView(View convertView){
			ProductViewHolder holder ;
			holder = new ProductViewHolder();
			holder.buyNumberText = (TextView) convertView.findViewById(R.id.text_buy_number);
			holder.nameText = (TextView) convertView.findViewById(R.id.text_title);
			holder.priceText = (TextView) convertView.findViewById(R.id.text_new_price);
			holder.oldPriceText = (TextView) convertView.findViewById(R.id.text_old_price);
			// This id comes from the com.zalnetor.views resources, so item_product must use that
			// id for its image view.
			holder.productImage =(NetworkImageView) convertView.findViewById(com.zalnetor.views.R.id.image);
			return holder;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder viewHolder ;
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product,null);
			viewHolder = ProductViewHolder.fromView(convertView);
			// Storing the holder as the tag is what lets the recycled branch below get it back
			// with getTag.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ProductViewHolder) convertView.getTag();
		}
		bindView(position, viewHolder);
		
		return convertView;
	}

	protected void bindView(int position, ProductViewHolder viewHolder) {
		Production productItem = productList.get(position);
		viewHolder.nameText.setText(productItem.getName());
		
		// Chooses which price to show. With a discount price of 80 and a price of 100, the
		// discount label plus 80 is shown. When the discount price is equal to or above the price,
		// the original-price label plus the price is shown.
		if(productItem.getDiscountPrice() < productItem.getPrice()){
			//discount
			viewHolder.priceText.setText(context.getString(R.string.mall_page_discount_price) + DateUtils.changeStrFromDouble(productItem.getDiscountPrice()));
		}else{
			viewHolder.priceText.setText(context.getString(R.string.mall_page_origin_price) + DateUtils.changeStrFromDouble(productItem.getPrice()));
		}
		
		// The market price is shown in every case, whichever branch above ran.
		viewHolder.oldPriceText.setText(DateUtils.changeStrFromDouble(productItem.getMarketPrice()));
		// The purchase count is passed as a format argument to the mall_page_buy_number string
		// resource.
		viewHolder.buyNumberText.setText(context.getString(R.string.mall_page_buy_number, productItem.getPurchasedNum()));
		ArrayList<Picture> productiImageList = productItem.getPictures();
		
		//set default image resource
		viewHolder.productImage.setDefaultImageResId(R.drawable.icon_default_image);
		// Both placeholders are set before the URL, so the default icon appears while loading and
		// when loading fails.
		viewHolder.productImage.setErrorImageResId(R.drawable.icon_default_image);
		// Only the first picture is used. An empty or null list falls through to the branch below.
		if(productiImageList != null && !productiImageList.isEmpty()){
			Picture image = productiImageList.get(0);
			viewHolder.productImage.setImageUrl(image.getUrl() , RequestManager.getImageLoader(context));
		}else{
			//no picture: load an invalid url so the default/error image is shown
			viewHolder.productImage.setImageUrl("http://error", RequestManager.getImageLoader(context));
		}
	}

}
