/*
 * Shows one indicator dot per page in a horizontal row and highlights the current one:
 * addView(int) builds the row and setCurrent sets each dot's background.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsarix.android.abo.R;

public class ImagePageView  extends LinearLayout {

	public ImagePageView(Context context) {
		this(context,null);
	}
	
	public ImagePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 setOrientation(HORIZONTAL);
	}

	public void addView(int pageCount){
		removeAllViews();
		// One page or fewer leaves the row empty.
		if(pageCount>1){
			int padding = getResources().getDimensionPixelSize(R.dimen.page_view_padding);
			for(int i=0;i<pageCount;i++){
				ImageView imageView = new ImageView(getContext());
				// Weight 1 spreads the dots evenly across the row.
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
				layoutParams.setMargins(padding, 0, padding, 0);
				this.addView(imageView,layoutParams);
			}
		}
	}
	
	public void setCurrent(int position){
		int childCount = getChildCount();
		for(int i=0;i<childCount;i++){
			if(i!=position){
				ImageView view = (ImageView) getChildAt(i);
				view.setBackgroundResource(R.drawable.banner_dot);
			}
			
		}
		// A position outside the range leaves every dot plain.
		if(position>=0&&position<=childCount-1){
			ImageView	view = (ImageView) getChildAt(position);
			view.setBackgroundResource(R.drawable.banner_dot_at);
		}
		
	}
}
