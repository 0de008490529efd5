/*
 * XListView subclass that swaps in GHealthXListHeaderView as its header and takes the header
 * height from a dimension resource, converted to whole pixels by getDimensionPixelSize.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XHeaderView;
import com.zalnetor.views.XListView;

public class GHealthXListView extends XListView {
	public GHealthXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GHealthXListView(Context context) {
		this(context, null);
	}

	@Override
	protected XHeaderView getHeaderView(Context context) {
		return new GHealthXListHeaderView(context);
	}

	@Override
	protected int getHeaderHeight() {
		return getResources().getDimensionPixelSize(R.dimen.xlist_sp_header_height);
	}
}
