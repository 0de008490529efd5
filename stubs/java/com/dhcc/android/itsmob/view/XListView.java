// Stand-in for the pull-to-refresh list of the com.dhcc library the com.example demo imports: the same
// widget as the project's own com.zalnetor.views.XListView, whose members (IXListViewListener,
// setPullRefreshEnable, stopRefresh, ...) it inherits.
package com.dhcc.android.itsmob.view;

import android.content.Context;
import android.util.AttributeSet;

public class XListView extends com.zalnetor.views.XListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
