/*
 * A title bar that inflates a fixed three-slot layout (left, title, right) into itself and then
 * fills each slot from styled XML attributes, preferring an icon over text. Click handlers can
 * also come from XML as method names, which are looked up by reflection on the context when the
 * slot is first clicked. A second right icon, a bottom divider and a red dot are each created only
 * on first use and afterwards just shown or hidden. setupSubView must run before any setter,
 * because every setter works on the child views it assigns. The title is kept as two parts,
 * middleTitle and middleText2, so that changing either one rebuilds the combined text.
 */
package cn.bratevel.gohealth.module.im.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.android.abo.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Title bar with left, middle and right slots. Each slot shows either an icon or text, and the
 * icon wins when XML gives both.
 */
public class CommonHeaderBarView extends RelativeLayout {
	/**
	 * These stay null until setupSubView runs. The setLeftTextView style setters only swap a
	 * reference, so the inflated view stays in the layout while later setters act on the new view.
	 */
	ImageView leftIconView;
	ImageView middleIconView;
	ImageView rightIconView;

	TextView leftTextView;
	public TextView rightTextView;
	TextView middleTextView;

	/**
	 * These are the click targets for setLeftOnClick, setRightOnClick and setTitleOnClick. The
	 * text and icon views inside them are separate views.
	 */
	View leftArea;
	View rightArea;
	View titleArea;
	
	public TextView getMiddleTextView() {
		return middleTextView;
	}
	
	public TextView getRightTextView() {
		return rightTextView;
	}

	public void setRightTextView(TextView rightTextView) {
		this.rightTextView = rightTextView;
	}

	/**
	 * Only clickability changes; any listener already set on the right area is kept.
	 */
	public void EnableRightAreaClickable(){
		rightArea.setClickable(true);
	}

	/**
	 * This has the same effect as disableRightAreaClickable.
	 */
	public void UnableRightAreaClickable(){
		rightArea.setClickable(false);
	}
	
	public CommonHeaderBarView(Context context) {
		this(context, null);
	}

	public CommonHeaderBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setHeaderBackgroundColor can replace this colour later.
		setBackgroundColor(getResources().getColor(R.color.theme_color));
		// Must run before the attributes are applied, because the listeners and setters below use
		// the inflated child views.
		setupSubView();
		// Attributes are read by index: 0 title, 1 middle icon, 2 left text, 3 left icon, 4 right
		// text, 5 right icon, 6 to 8 handler names for left, right and title.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonHeaderBarView);

		// A value of 0 means the attribute is absent, so the checks further down fall through to
		// the text case.
		int leftIconId = a.getResourceId(3, 0);
		int rightIconId = a.getResourceId(5, 0);
		int middleIconId = a.getResourceId(1, 0);

		CharSequence leftDescribe = a.getText(2);
		CharSequence rightDescribe = a.getText(4);
		CharSequence middleTitle = a.getText(0);
		
		
		// Handler names are resolved by reflection on the context, which a restricted context does
		// not allow, so there they are only logged.
		boolean canGetMethod = !context.isRestricted();
		if (canGetMethod) {
			String handlerName = a.getString(6);
			if (null != handlerName) {
				// The area itself is passed in, so the named method receives the area view as its
				// argument.
				setLeftOnClick(generateOnCliCkListener(handlerName, leftArea));
			}
			handlerName = a.getString(7);
			if (null != handlerName) {
				setRightOnClick(generateOnCliCkListener(handlerName, rightArea));
			}
			handlerName = a.getString(8);
			if (null != handlerName) {
				setTitleOnClick(generateOnCliCkListener(handlerName, titleArea));
			}
		} else {
			System.out.print("The android:onClick attribute cannot be used within a restricted context");
		}
		// Everything needed was read into locals above, so the array can be recycled before the
		// slots are filled.
		a.recycle();
		// If XML gives both a left icon and left text, the icon is shown and the text view is set
		// INVISIBLE with no text.
		if (leftIconId != 0) {
			setLeftIcon(leftIconId);
		} else if (!TextUtils.isEmpty(leftDescribe)) {
			setLeftText(leftDescribe);
		}

		if (rightIconId != 0) {
			setRightIcon(rightIconId);
		} else if (!TextUtils.isEmpty(rightDescribe)) {
			setRightText(rightDescribe);
		}

		if (middleIconId != 0) {
			setTitleIcon(middleIconId);
		} else if (!TextUtils.isEmpty(middleTitle)) {
			setTitle(middleTitle);
		}
	}

	/**
	 * The method is looked up on the first click and cached. It must be public, take one View, and
	 * be reachable by getMethod on the context's class. It receives the slot view v, not the
	 * clicked view.
	 */
	protected OnClickListener generateOnCliCkListener(final String handlerName, final View v) {
		return new OnClickListener() {
			// Each slot gets its own listener instance, so each one caches its method separately.
			private Method mHandler;

			@Override
			public void onClick(View v2) {
				if (mHandler == null) {
					try {
						// getMethod only finds public methods, including inherited ones, whose
						// name matches and which take exactly one View parameter.
						mHandler = getContext().getClass().getMethod(handlerName, View.class);
					} catch (NoSuchMethodException e) {
						// This is the header bar's own id, not the slot's. The lookup leaves
						// mHandler null, so the next click tries again.
						int id = getId();
						// When the bar has no id, the message simply has no id suffix.
						String idText = id == NO_ID ? "" : " with id '"
								+ getContext().getResources().getResourceEntryName(id) + "'";
						System.out.print("Could not find a method " + handlerName + "(View) in the activity "
								+ getContext().getClass() + " for onClick handler" + " on view " + getClass() + idText);
						return;
					}
				}
				try {
					mHandler.invoke(getContext(), v);
				} catch (IllegalAccessException e) {
					// An inaccessible method is rethrown as an unchecked exception and crashes the
					// click, unlike a missing method, which is only logged.
					throw new IllegalStateException("Could not execute non public method of the activity", e);
				} catch (InvocationTargetException e) {
					// Exceptions thrown inside the handler are logged and not rethrown.
					System.out.print("Could not execute method of the activity");
				}
			}
		};
	}

	protected void setupSubView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Because this view is passed as the root, the layout's children are attached to the bar
		// and the bar itself is returned. The lookups below therefore search the whole bar.
		View view = inflater.inflate(R.layout.common_title_bar, this);
		leftTextView = (TextView) view.findViewById(R.id.text_left_word);
		leftIconView = (ImageView) view.findViewById(R.id.image_left_icon);
		rightTextView = (TextView) view.findViewById(R.id.text_right_word);
		rightIconView = (ImageView) view.findViewById(R.id.image_right_icon);
		middleTextView = (TextView) view.findViewById(R.id.text_header_title);
		middleIconView = (ImageView) view.findViewById(R.id.image_header_title);

		leftArea = view.findViewById(R.id.left_area);
		titleArea = view.findViewById(R.id.title_area);
		rightArea = view.findViewById(R.id.right_area);
	}

	/**
	 * The other view in the slot becomes INVISIBLE, not GONE, so the slot keeps its size when
	 * switching between icon and text.
	 */
	public void setLeftText(CharSequence leftText) {
		leftIconView.setVisibility(View.INVISIBLE);
		leftTextView.setVisibility(View.VISIBLE);
		leftTextView.setText(leftText);
	}

	public void setLeftIcon(int drawableResId) {
		leftIconView.setVisibility(View.VISIBLE);
		leftTextView.setVisibility(View.INVISIBLE);
		leftIconView.setImageResource(drawableResId);
	}

	public void setRightText(CharSequence rightText) {
		rightIconView.setVisibility(View.INVISIBLE);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(rightText);
	}

	public void setRightIcon(int drawableResId) {
		rightIconView.setVisibility(View.VISIBLE);
		rightTextView.setVisibility(View.INVISIBLE);
		rightIconView.setImageResource(drawableResId);
	}

	public void setTitle(CharSequence title) {
		middleIconView.setVisibility(View.INVISIBLE);
		middleTextView.setVisibility(View.VISIBLE);
		middleTextView.setText(title);
	}

	public void setTitleIcon(int drawableResId) {
		middleIconView.setVisibility(View.VISIBLE);
		middleTextView.setVisibility(View.INVISIBLE);
		middleIconView.setImageResource(drawableResId);
	}

	public void setLeftOnClick(OnClickListener listener) {
		leftArea.setOnClickListener(listener);
	}

	public void setRightOnClick(OnClickListener listener) {
		rightArea.setOnClickListener(listener);
	}

	public void setTitleOnClick(OnClickListener listener) {
		titleArea.setOnClickListener(listener);
	}

	/**
	 * Initialisers like middleTitle = "" run after super() and before the constructor body. The
	 * constructor's XML title goes into a local variable of the same name, so this field stays
	 * empty until setMiddleText is called.
	 */
	ImageView rightIconView2;
	View redPoint, bottomLine;
	CharSequence middleTitle = "", middleText2;

	public void setHeaderBackgroundColor(int color) {
		setHeaderBackgroundColor(color, false);
	}

	/**
	 * The line is 1px high, aligned to the bottom and added as the last child, so it draws over
	 * the other children. Passing false hides it with GONE, so it takes no space.
	 */
	public void setHeaderBackgroundColor(int color, boolean needLine) {
		setBackgroundColor(color);
		if (bottomLine == null) {
			bottomLine = new View(getContext());
			bottomLine.setBackgroundColor(0xFFDDDDDD);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			lp.addRule(ALIGN_PARENT_BOTTOM);
			addView(bottomLine, lp);
		}
		bottomLine.setVisibility(needLine ? VISIBLE : GONE);
	}

	/**
	 * This targets the text view rather than the right area, so clicks on the area outside the
	 * text do not reach this listener.
	 */
	public void setRightTextOnClick(OnClickListener listener) {
		rightTextView.setOnClickListener(listener);
	}

	/** Made on first use, left of the right area. */
	private ImageView rightIcon2() {
		if (rightIconView2 == null) {
			rightIconView2 = new ImageView(getContext());
			rightIconView2.setPadding(dp(8), 0, dp(8), 0);
			rightIconView2.setVisibility(GONE);
			// The icon is inserted into rightArea's parent at rightArea's index, so it draws
			// before rightArea. The LEFT_OF rule only takes effect when that parent is a
			// RelativeLayout. It starts out GONE, so setRightOnClick2 on its own leaves it hidden
			// until setRightIcon2 or setRightIconVisible2(true) is called.
			ViewGroup parent = (ViewGroup) rightArea.getParent();
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.addRule(LEFT_OF, rightArea.getId());
			parent.addView(rightIconView2, parent.indexOfChild(rightArea), lp);
		}
		return rightIconView2;
	}

	public void setRightOnClick2(OnClickListener listener) {
		rightIcon2().setOnClickListener(listener);
	}

	public void setRightIcon2(int drawableResId) {
		rightIcon2().setImageResource(drawableResId);
		// The rightIcon2() call above guarantees that the field is non-null here.
		rightIconView2.setVisibility(VISIBLE);
	}

	public void setRightIconVisible2(boolean visible) {
		rightIcon2().setVisibility(visible ? VISIBLE : GONE);
	}

	public void setLeftText(int strId) {
		setLeftText(getResources().getText(strId));
	}

	public void setRightText(int strId) {
		setRightText(getResources().getText(strId));
	}

	/**
	 * These setters hide with GONE, unlike the INVISIBLE used by setLeftText and setLeftIcon, so a
	 * hidden view gives up its space. A later text or icon setter overrides the visibility set
	 * here.
	 */
	public void setLeftIconVisible(boolean visible) {
		leftIconView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setLeftTextVisible(boolean visible) {
		leftTextView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setRightIconVisible(boolean visible) {
		rightIconView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setRightTextVisible(boolean visible) {
		rightTextView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * The stored second line is reapplied so the subtitle survives a title change. For example,
	 * with middleText2 still null, setMiddleText("A") shows just "A".
	 */
	public void setMiddleText(CharSequence text) {
		middleTitle = text;
		setMiddleText2(middleText2);
	}

	public void setMiddleText(int strId) {
		setMiddleText(getResources().getText(strId));
	}

	/** A second line under the title; null or empty removes it. */
	public void setMiddleText2(CharSequence text) {
		middleText2 = text;
		// If middleTitle is still "", setMiddleText2("B") shows "\nB", leaving an empty first
		// line. Calling setTitle directly bypasses both fields, so the next call to either setter
		// overwrites that text.
		setTitle(TextUtils.isEmpty(text) ? middleTitle : TextUtils.concat(middleTitle, "\n", text));
	}

	public void setMiddleIcon(int drawableResId) {
		setTitleIcon(drawableResId);
	}

	public void setMiddleOnClick(OnClickListener listener) {
		setTitleOnClick(listener);
	}

	public void setMiddleTextView(TextView middleTextView) {
		this.middleTextView = middleTextView;
	}

	public TextView getLeftTextView() {
		return leftTextView;
	}

	public void setLeftTextView(TextView leftTextView) {
		this.leftTextView = leftTextView;
	}

	public ImageView getLeftIconView() {
		return leftIconView;
	}

	public ImageView getRightIconView() {
		return rightIconView;
	}

	public ImageView getMiddleIconView() {
		return middleIconView;
	}

	public void enableLeftAreaClickable() {
		leftArea.setClickable(true);
	}

	public void disableLeftAreaClickable() {
		leftArea.setClickable(false);
	}

	public void enableRightAreaClickable() {
		rightArea.setClickable(true);
	}

	public void disableRightAreaClickable() {
		rightArea.setClickable(false);
	}

	public void enableRight() {
		setRightEnabled(true);
	}

	public void disableRight() {
		setRightEnabled(false);
	}

	/**
	 * A disabled area does not deliver clicks. Disabling the text and icon as well lets them show
	 * their disabled look, for example through a ColorStateList passed to setRightTextColor.
	 */
	private void setRightEnabled(boolean enabled) {
		rightArea.setEnabled(enabled);
		rightTextView.setEnabled(enabled);
		rightIconView.setEnabled(enabled);
	}

	public void setLeftTextColor(int color) {
		leftTextView.setTextColor(color);
	}

	public void setLeftTextColor(ColorStateList colors) {
		leftTextView.setTextColor(colors);
	}

	public void setMiddleTextColor(int color) {
		middleTextView.setTextColor(color);
	}

	public void setMiddleTextColor(ColorStateList colors) {
		middleTextView.setTextColor(colors);
	}

	public void setRightTextColor(int color) {
		rightTextView.setTextColor(color);
	}

	public void setRightTextColor(ColorStateList colors) {
		rightTextView.setTextColor(colors);
	}

	/**
	 * The single-argument form sets the size in scaled pixels (sp). The two-argument form takes
	 * any TypedValue unit.
	 */
	public void setLeftTextSize(float size) {
		leftTextView.setTextSize(size);
	}

	public void setLeftTextSize(int unit, float size) {
		leftTextView.setTextSize(unit, size);
	}

	public void setMiddleTextSize(float size) {
		middleTextView.setTextSize(size);
	}

	public void setMiddleTextSize(int unit, float size) {
		middleTextView.setTextSize(unit, size);
	}

	public void setRightTextSize(float size) {
		rightTextView.setTextSize(size);
	}

	public void setRightTextSize(int unit, float size) {
		rightTextView.setTextSize(unit, size);
	}

	/** Icon sizes: int values are pixels, float values dp. */
	public void setLeftIconSize(int width, int height) {
		setSize(leftIconView, width, height);
	}

	/**
	 * For example, on a screen with a density of 1.5, 7dp is 10.5 pixels and becomes 10 because
	 * dp() truncates.
	 */
	public void setLeftIconSize(float width, float height) {
		setLeftIconSize(dp(width), dp(height));
	}

	public void setRightIconSize(int width, int height) {
		setSize(rightIconView, width, height);
	}

	public void setRightIconSize(float width, float height) {
		setRightIconSize(dp(width), dp(height));
	}

	public void setRightIconSize2(int width, int height) {
		setSize(rightIcon2(), width, height);
	}

	public void setRightIconSize2(float width, float height) {
		setRightIconSize2(dp(width), dp(height));
	}

	/**
	 * The child views here already have layout params from inflation or from rightIcon2. Changing
	 * those params in place does not trigger a layout pass by itself, hence the requestLayout
	 * call.
	 */
	private static void setSize(View view, int width, int height) {
		view.getLayoutParams().width = width;
		view.getLayoutParams().height = height;
		view.requestLayout();
	}

	private int dp(float value) {
		// The int cast truncates toward zero, so fractional pixels are dropped rather than
		// rounded.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * The dot is an 8dp red oval pinned to the bar's top-right corner with 10dp margins and added
	 * as a last child, so it draws over the right slot. It is built only once; later calls just
	 * toggle it between VISIBLE and GONE.
	 */
	public void showRightRedPoind(boolean isShow) {
		if (redPoint == null) {
			redPoint = new View(getContext());
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(0xFFFF0000);
			redPoint.setBackground(dot);
			LayoutParams lp = new LayoutParams(dp(8), dp(8));
			lp.addRule(ALIGN_PARENT_RIGHT);
			lp.setMargins(0, dp(10), dp(10), 0);
			addView(redPoint, lp);
		}
		redPoint.setVisibility(isShow ? VISIBLE : GONE);
	}
}
