/*
 * XListView subclass that adds only two constructors; the one without attributes passes null to
 * the other.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnetor.views.XListView;

public class GHealthXListViewNormal extends XListView {
	public GHealthXListViewNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GHealthXListViewNormal(Context context) {
		this(context, null);
	}
}
