/*
 * Builds a header item from an icon and a title label separated by a margin, with the title read
 * from a TabItemView styled attribute.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsarix.android.abo.R;

public class MallHeaderItemView  extends LinearLayout{
	
	
	private ImageView iconView;
	private TextView titleView;
	CharSequence title = "" ;
	
	public MallHeaderItemView(Context context) {
		this(context,null);
	}
	
	public MallHeaderItemView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabItemView);
		// Index 2 is read directly, so it depends on the attribute order in the TabItemView
		// styleable. With no attrs the text is null, which TextView shows as empty.
		title = typedArray.getText(2);
		// Returns the shared array once the one value has been read.
		typedArray.recycle();
		addViews();
	}
	
	/**
	 * Orientation is not set here, so it comes from the XML or from LinearLayout's horizontal
	 * default.
	 */
	protected void addViews(){
		iconView = new ImageView(getContext());
		iconView.setImageResource(R.drawable.ic_launcher);
		titleView = new TextView(getContext());
		int textSize = getResources().getDimensionPixelSize(R.dimen.text_tab_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		titleView.setTextColor(getResources().getColor(R.color.text_black));
		titleView.setText(title);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
		addView(iconView, layoutParams);
		// A fresh LayoutParams is needed because the first one now belongs to iconView.
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
		layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.tab_margin_between_icon_title);
		addView(titleView, layoutParams);
	}

}
