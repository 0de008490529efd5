/*
 * Wraps a header layout: it finds six child views once in the constructor and exposes setters,
 * show/hide methods and click listeners for them. It also puts a click listener on the root that
 * detects double taps, using the package-visible fields lastClickTime, waitingSecondClick and
 * doubleTapTimeout, which TitleBarClickListener reads and updates.
 */
package cn.bratevel.gohealth.controller;

import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsarix.android.abo.R;

public class TitleBar {
	/**
	 * System double-tap interval in milliseconds, read once when the bar is built; two clicks
	 * farther apart than this do not count as a double tap.
	 */
	final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
	/**
	 * May stay null; the click listener then still tracks taps but notifies no one.
	 */
	OnDoubleClickListener doubleClickListener;
	long lastClickTime;
	boolean waitingSecondClick = false;

	TextView leftText;
	TextView rightText;
	ImageView leftIcon;
	TextView titleText;
	ImageView rightIcon;
	ImageView titleIcon;

	/**
	 * The root must contain views with all six ids, otherwise the matching field is null and its
	 * setters throw a NullPointerException.
	 */
	public TitleBar(View root) {
		leftText = (TextView) root.findViewById(R.id.text_left_word);
		rightText = (TextView) root.findViewById(R.id.text_right_word);
		leftIcon = (ImageView) root.findViewById(R.id.image_left_icon);
		titleText = (TextView) root.findViewById(R.id.text_header_title);
		rightIcon = (ImageView) root.findViewById(R.id.image_right_icon);
		titleIcon = (ImageView) root.findViewById(R.id.image_header_title);

		// The listener keeps no timing state of its own; it reads and writes the fields of this
		// TitleBar.
		root.setOnClickListener(new TitleBarClickListener(this));
	}

	public void setOnDoubleClickTitleBarListener(OnDoubleClickListener l) {
		doubleClickListener = l;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * The int overload takes a string resource id, not a number to display; the same holds for the
	 * other int text setters.
	 */
	public void setTitle(int title) {
		titleText.setText(title);
	}

	public void setLeftText(String title) {
		leftText.setText(title);
	}

	public void setLeftText(int title) {
		leftText.setText(title);
	}

	public void setRightText(String title) {
		rightText.setText(title);
	}

	public void setRightText(int title) {
		rightText.setText(title);
	}

	public void setLeftIcon(int resId) {
		leftIcon.setImageResource(resId);
	}

	public void setRightIcon(int resId) {
		rightIcon.setImageResource(resId);
	}

	public void setTitleIcon(int resId) {
		titleIcon.setImageResource(resId);
	}

	/**
	 * INVISIBLE keeps the view's space in the layout, so the other header views do not shift when
	 * one is hidden.
	 */
	public void hideTitle() {
		titleText.setVisibility(View.INVISIBLE);
	}

	public void showTitle() {
		titleText.setVisibility(View.VISIBLE);
	}

	public void hideLeftText() {
		leftText.setVisibility(View.INVISIBLE);
	}

	public void showLeftText() {
		leftText.setVisibility(View.VISIBLE);
	}

	public void hideRightText() {
		rightText.setVisibility(View.INVISIBLE);
	}

	public void showRightText() {
		rightText.setVisibility(View.VISIBLE);
	}

	public void hideLeftIcon() {
		leftIcon.setVisibility(View.INVISIBLE);
	}

	public void showLeftIcon() {
		leftIcon.setVisibility(View.VISIBLE);
	}

	public void hideRightIcon() {
		rightIcon.setVisibility(View.INVISIBLE);
	}

	public void showRightIcon() {
		rightIcon.setVisibility(View.VISIBLE);
	}

	public void hideTitleIcon() {
		titleIcon.setVisibility(View.INVISIBLE);
	}

	public void showTitleIcon() {
		titleIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * One listener serves both the left icon and the left text, so tapping either runs the same
	 * action.
	 */
	public void setLeftListener(android.view.View.OnClickListener l) {
		leftIcon.setOnClickListener(l);
		leftText.setOnClickListener(l);
	}

	public void setRightListener(android.view.View.OnClickListener l) {
		rightIcon.setOnClickListener(l);
		rightText.setOnClickListener(l);
	}

	public interface OnDoubleClickListener {
		public void onDoubleClick();
	}
}
