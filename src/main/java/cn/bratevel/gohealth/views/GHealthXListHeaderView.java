package cn.bratevel.gohealth.views;

import android.content.Context;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XHeaderView;

/**
 * The app's pull-to-refresh header: the library header with its hint in the theme color.
 */
public class GHealthXListHeaderView extends XHeaderView {
	public GHealthXListHeaderView(Context context) {
		super(context);
		mHintView.setTextColor(getResources().getColor(R.color.theme_color));
	}
}
