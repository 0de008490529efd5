/*
 * Builds a vertical layout of a tab bar, a 1-pixel divider and a container that stacks the content
 * view, a dimming mask and a holder for the menu views. setDropDownMenu pairs tab i with menu i
 * and is called once, since a second call would add the mask, which already has a parent, again.
 * The index current is the shared state: switchMenu shows one menu and colors its tab, closeMenu
 * undoes both, and setTabText renames the open tab.
 */
package com.zalnetor.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of filter tabs above a content view. Tapping a tab drops its menu view down over the
 * content behind a dimming mask; tapping it again, or the mask, closes the menu.
 */
public class DropDownMenu extends LinearLayout {
	private static final int TEXT_COLOR = 0xFF333333;
	private static final int MASK_COLOR = 0x88888888;

	private final LinearLayout tabBar;
	private final FrameLayout container;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<View> menus = new ArrayList<View>();
	private final View mask;
	private final FrameLayout menuHolder;
	private final int selectedColor;
	/**
	 * -1 means no menu is open; switchMenu, closeMenu and setTabText all read this to find the
	 * open tab.
	 */
	private int current = -1;

	public DropDownMenu(Context context) {
		this(context, null);
	}

	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		selectedColor = getResources().getColor(R.color.theme_color);
		tabBar = new LinearLayout(context);
		tabBar.setBackgroundColor(Color.WHITE);
		addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		container = new FrameLayout(context);
		// Height 0 with weight 1 gives the container all the height left below the tab bar and
		// divider.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mask = new View(context);
		mask.setBackgroundColor(MASK_COLOR);
		// The mask and menu holder start hidden and join the container only in setDropDownMenu.
		mask.setVisibility(GONE);
		mask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		menuHolder = new FrameLayout(context);
		menuHolder.setVisibility(GONE);
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Builds one tab per title, each opening the menu view at the same index, over contentView.
	 */
	public void setDropDownMenu(List<String> tabTexts, List<View> menuViews, View contentView) {
		// Tab i opens menu i, so unequal sizes would leave a tab with no menu at its index.
		if (tabTexts.size() != menuViews.size()) {
			throw new IllegalArgumentException("each tab needs one menu view");
		}
		for (int i = 0; i < tabTexts.size(); i++) {
			// Final copy so each listener keeps its own tab's index.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setEllipsize(TextUtils.TruncateAt.END);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setTextColor(TEXT_COLOR);
			tab.setText(tabTexts.get(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchMenu(index);
				}
			});
			// Width 0 with weight 1 splits the bar evenly, so three tabs each take a third.
			tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tabs.add(tab);
			View menu = menuViews.get(i);
			menu.setVisibility(GONE);
			menuHolder.addView(menu, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			menus.add(menu);
		}
		// Add order sets drawing order: content at the bottom, the mask over it, the menus on top,
		// so the mask dims the content but not the menu.
		container.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.addView(mask, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.addView(menuHolder, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void switchMenu(int index) {
		if (index == current) {
			closeMenu();
			return;
		}
		// Resetting every tab clears the previously open one, so going from tab 0 to tab 2 needs
		// no closeMenu first.
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(i == index ? selectedColor : TEXT_COLOR);
			menus.get(i).setVisibility(i == index ? VISIBLE : GONE);
		}
		mask.setVisibility(VISIBLE);
		menuHolder.setVisibility(VISIBLE);
		current = index;
	}

	/**
	 * Sets the title of the tab whose menu is open; does nothing while all menus are closed.
	 */
	public void setTabText(String text) {
		if (current != -1) {
			tabs.get(current).setText(text);
		}
	}

	public void closeMenu() {
		// Stops a mask tap or repeated call from indexing the lists at -1.
		if (current == -1) {
			return;
		}
		tabs.get(current).setTextColor(TEXT_COLOR);
		menus.get(current).setVisibility(GONE);
		mask.setVisibility(GONE);
		menuHolder.setVisibility(GONE);
		current = -1;
	}
}
