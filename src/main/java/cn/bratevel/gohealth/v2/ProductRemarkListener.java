/*
 * Shows and hides the remark bubble of ProductItemsActivity next to a tapped problem icon. The
 * remark view's tag holds the item being shown, and footerView holds the icon last highlighted. A
 * second tap on the same item toggles the bubble and that icon's pressed image. A tap on another
 * item moves the bubble, changes its text and moves the highlight to the new icon.
 */
package cn.bratevel.gohealth.v2;

import android.text.TextUtils;
import android.view.View;

import cn.bratevel.gohealth.data.ProductItemsObj;

import com.obsarix.android.abo.R;

class ProductRemarkListener implements ItemOrderAdapter.RemarkClickListener {
	
	ProductItemsActivity activity;
	
	ProductRemarkListener(final ProductItemsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void showRemark(View view, ProductItemsObj item) {
		Object obj = activity.remarkView.getTag(); 
		if (obj != null) {
			// Compares by identity, so only the same object instance counts as the item already
			// shown.
			if ((ProductItemsObj)obj == item) {
				if (activity.remarkView.getVisibility() == View.VISIBLE) {
					activity.remarkView.setVisibility(View.INVISIBLE);
					view.setBackgroundResource(R.drawable.custom_icon_problem);
				} else {
					activity.remarkView.setVisibility(View.VISIBLE);
					view.setBackgroundResource(R.drawable.custom_icon_problem_pressed);
				}
			} else {
				// For a new item, the bubble is placed from the icon's screen location plus half
				// its measured width; a 40-pixel-wide icon gives an offset of 20.
				activity.remarkView.setTag(item);
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				activity.remarkView.setLocation(location, view.getMeasuredWidth()/2);
				// Uses the item's content, or its title when the content is empty.
				String title = item.getContent();
				if (TextUtils.isEmpty(title)) {
					title = item.getTitle();
				}
				activity.remarkView.setContent(title);
				activity.remarkView.setVisibility(View.VISIBLE);
				// Resets the previously highlighted icon before marking this one as pressed.
				if (activity.footerView != null) {
					activity.footerView.setBackgroundResource(R.drawable.custom_icon_problem);
				}
				view.setBackgroundResource(R.drawable.custom_icon_problem_pressed);
				activity.footerView = view;
			}
		} else {
			// No item has been shown yet, so this runs the same setup as for a new item.
			activity.remarkView.setTag(item);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			activity.remarkView.setLocation(location, view.getMeasuredWidth()/2);
			String title = item.getContent();
			if (TextUtils.isEmpty(title)) {
				title = item.getTitle();
			}
			activity.remarkView.setContent(title);
			activity.remarkView.setVisibility(View.VISIBLE);
			if (activity.footerView != null) {
				activity.footerView.setBackgroundResource(R.drawable.custom_icon_problem);
			}
			view.setBackgroundResource(R.drawable.custom_icon_problem_pressed);
			activity.footerView = view;
		}
	}

	@Override
	public void hiddenRemark() {
		// Acts only while the bubble is on screen. GONE, unlike the INVISIBLE used when toggling,
		// also frees its layout space.
		if (activity.remarkView.isShown()) {
			activity.remarkView.setVisibility(View.GONE);
			if (activity.footerView != null) {
				activity.footerView.setBackgroundResource(R.drawable.custom_icon_problem);
			}
		}
	}
	
}
