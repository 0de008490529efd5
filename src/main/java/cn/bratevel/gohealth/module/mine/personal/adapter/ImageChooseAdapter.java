/*
 * Shows local images as a grid inside a list, three images per row. getCount rounds up to whole
 * rows, and getView inflates item_local_image_choose, caching each row's three image views,
 * containers and select icons in a holder tag. bindRow works out which image indices a row covers,
 * hides the cells it doesn't need, loads thumbnails through LocalImageLoader and sets each select
 * icon from ImageBean.isSelect. A tap on a cell goes to the listener given to
 * setOnItemSelectClick, which is read at bind time, so it must be set before rows are bound.
 */
package cn.bratevel.gohealth.module.mine.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.bratevel.gohealth.manager.localimageloader.LocalImageLoader;
import cn.bratevel.gohealth.data.ImageBean;
import cn.bratevel.gohealth.utils.BitmapUtils;
import cn.bratevel.gohealth.views.LocalSelectPicImageView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class ImageChooseAdapter extends BaseAdapter{
	ArrayList<? extends ImageBean> images = null;
	Context context ;
	LayoutInflater inflater ;
	
	View.OnClickListener itemSelectListener ;
	View.OnClickListener itemPreviewListener;
	
	public ImageChooseAdapter(Context context , ArrayList<? extends ImageBean> images){
		this.context = context;
		this.images = images;
		inflater = LayoutInflater.from(context);
	}
	
	public void setOnItemSelectClick(View.OnClickListener onclick){
		itemSelectListener = onclick;
	}
	
	public void setOnItemPreviewClick(View.OnClickListener onclick){
		itemPreviewListener = onclick;
	}
	
	@Override
	public int getCount() {
		int result = 0;
		if(images != null){
			// Rows are the image count divided by three, rounded up. With 7 images, 7/3 = 2 with a
			// remainder of 1, giving 3 rows. A null or empty list gives 0 rows.
			result = images.size()/3;
			int left = images.size()%3;
			if(left != 0){
				result += 1;
			}
		}
		return result;
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	class ImageChooseViewHolder{
		LocalSelectPicImageView image1 ;
		LocalSelectPicImageView image2 ;
		LocalSelectPicImageView image3 ;
		
		View container1;
		View container2;
		View container3;
		
		ImageView selectIcon1;
		ImageView selectIcon2;
		ImageView selectIcon3;
	}
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ImageChooseViewHolder holder;
		if(arg1 == null){
			arg1 = inflater.inflate(R.layout.item_local_image_choose, null);
			holder = new ImageChooseViewHolder();
			holder.image1 = (LocalSelectPicImageView) arg1.findViewById(R.id.image1);
			holder.image2 = (LocalSelectPicImageView) arg1.findViewById(R.id.image2);
			holder.image3 = (LocalSelectPicImageView) arg1.findViewById(R.id.image3);
			
			holder.container1 = arg1.findViewById(R.id.relative_image1);
			holder.container2 = arg1.findViewById(R.id.relative_image2);
			holder.container3 = arg1.findViewById(R.id.relative_image3);
			
			holder.selectIcon1 = (ImageView) arg1.findViewById(R.id.select_image1);
			holder.selectIcon2 = (ImageView) arg1.findViewById(R.id.select_image2);
			holder.selectIcon3 = (ImageView) arg1.findViewById(R.id.select_image3);
			
			arg1.setTag(holder);
		}else{
			holder = (ImageChooseViewHolder) arg1.getTag();
		}
		bindRow(holder,arg0);
		return arg1;
	}

	protected void bindRow(ImageChooseViewHolder holder, int arg0) {
		//这里view group中可能会有三个view也可能是1 个 或者2个
		int size = images.size();
		// Row r covers indices 3r to 3r+2; a missing index becomes -1. With 7 images, row 1 covers
		// 3, 4 and 5, while row 2 gets 6, -1 and -1.
		int position1 = arg0 * 3;
		int position2 = position1 + 1 > (size - 1) ? -1 : position1 + 1;
		// The third cell can only exist if the second one does, so a -1 for the second cell also
		// makes the third cell -1.
		int position3 = position2 == -1? -1 : (   (position2 + 1 <size) ? position2 + 1 : -1  );
		
		//img1 must be has value
		ImageBean item1 = images.get(position1);
		updateSelectIcon(holder.selectIcon1,item1);
		
		String item1path = item1.getThumbnailPath();
		// The first cell is always filled, because a row only exists when index 3r is within the
		// list.
		bindItemClick(position1,holder.selectIcon1,holder.container1);
		
		//set image1
		holder.image1.setDefaultImageResId(R.drawable.icon_default_image);
		holder.image1.setImageUrl(BitmapUtils.getUrlByPath(item1path) , LocalImageLoader.getImageLoader(context));
		
		if(position2 != -1){
			// Made visible again, because a recycled row may have been hidden while it showed a
			// shorter last row.
			holder.container2.setVisibility(View.VISIBLE);
			//set click
			bindItemClick(position2, holder.selectIcon2, holder.container2);
			
			ImageBean item2 = images.get(position2);
			updateSelectIcon(holder.selectIcon2, item2);
			String item2path = item2.getThumbnailPath();
			//set image2
			holder.image2.setDefaultImageResId(R.drawable.icon_default_image);
			holder.image2.setImageUrl(BitmapUtils.getUrlByPath(item2path) , LocalImageLoader.getImageLoader(context));
		}else{
			// INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cells stay
			// in their columns.
			holder.container2.setVisibility(View.INVISIBLE);
		}
		
		if(position3 != -1){
			holder.container3.setVisibility(View.VISIBLE);
			//set click
			bindItemClick(position3,holder.selectIcon3, holder.container3);
			ImageBean item3 = images.get(position3);
			String item3path = item3.getThumbnailPath();
			updateSelectIcon(holder.selectIcon3, item3);
			//set image3
			holder.image3.setDefaultImageResId(R.drawable.icon_default_image);
			holder.image3.setImageUrl(BitmapUtils.getUrlByPath(item3path) , LocalImageLoader.getImageLoader(context));
		}else{
			holder.container3.setVisibility(View.INVISIBLE);
		}
	}

	protected void bindItemClick(int position , View icon, View imageView) {
		// The listener goes on the container, and the image index is stored as the container's
		// tag, so the listener can tell which image was tapped by calling getTag on the clicked
		// view.
		imageView.setOnClickListener(itemSelectListener);
		imageView.setTag(position);
	}
	
	protected void updateSelectIcon(ImageView icon , ImageBean item){
		// The icon only reflects the item's selection state at bind time, so a change in selection
		// shows once the row is bound again.
		if(item.isSelect()){
			icon.setImageResource(R.drawable.icon_select_yes);
		}else{
			icon.setImageResource(R.drawable.icon_select_no);
		}
	}
}
