/*
 * Builds a tab from a horizontally centred icon above an optional title, and switches both between
 * a default and a selected look. The icons and the title come from the TabItemView styleable
 * attributes, while both title colours come from fixed colour resources. select and unSelect swap
 * the icon, the title colour and the icon background. The setters replace the content, or hide the
 * child when given an empty value or 0.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsarix.android.abo.R;

/** 可切换的Tab项 **/
public class TabItemView extends LinearLayout {
	/** 默认状态时图标资源ID **/
	int defaultIconResId = 0;
	/** 选中时图标资源ID **/
	int selectedIconResId = 0;
	/** 标题内容 **/
	CharSequence title = "";
	/** 默认状态标题颜色 **/
	int defaultTitleColor;
	/** 选中时标题颜色 **/
	int selectedTitleColor;
	private ImageView iconView;
	private TextView titleView;

	public TabItemView(Context context) {
		this(context, null);
	}

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		TypedArray ta = context
				.obtainStyledAttributes(attrs, R.styleable.TabItemView);
		// Indices follow the order of attributes in R.styleable.TabItemView: index 1 is the
		// default icon, 0 the selected icon and 2 the title, and a missing icon gives 0.
		defaultIconResId = ta.getResourceId(1,
				0);
		selectedIconResId = ta.getResourceId(
				0, 0);
		// getText yields null when the title attribute is absent, and addViews treats that as
		// empty and hides the title.
		title = ta.getText(2);
		ta.recycle();
		defaultTitleColor = getResources().getColor(R.color.text_black_535353);
		selectedTitleColor = getResources().getColor(R.color.theme_color);

		// This must run after the attributes and colours are read, because it applies them to the
		// new children.
		addViews();
	}

	protected void addViews() {
		// icon
		iconView = new ImageView(getContext());
		iconView.setImageResource(defaultIconResId);

		// title
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.text_tab_title));

		titleView.setTextColor(defaultTitleColor);
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}

		// icon
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(iconView, params);

		// title
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		params2.topMargin = getResources().getDimensionPixelSize(
				R.dimen.tab_margin_between_icon_title);
		addView(titleView, params2);
	}

	public void select() {
		titleView.setTextColor(selectedTitleColor);
		iconView.setImageResource(selectedIconResId);

		// The selected state also puts a background behind the icon, and unSelect removes it by
		// passing resource 0.
		iconView.setBackgroundResource(R.drawable.tab_selected_bg);
	}

	public void unSelect() {
		titleView.setTextColor(defaultTitleColor);
		iconView.setImageResource(defaultIconResId);
		iconView.setBackgroundResource(0);
	}

	public void setTitle(String newTitle) {
		if (TextUtils.isEmpty(newTitle)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(newTitle);
		}
	}

	public void setTitle(int stringRes) {
		if (stringRes == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(stringRes);
		}
	}

	/**
	 * Changes only the shown image, so the next select or unSelect puts the stored icon ids back.
	 */
	public void setIcon(int newIconRes) {
		if (newIconRes == 0) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(newIconRes);
		}
	}

}
