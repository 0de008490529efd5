package cn.bratevel.gohealth.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
	ImageView leftIconView;
	ImageView middleIconView;
	ImageView rightIconView;

	TextView leftTextView;
	public TextView rightTextView;
	TextView middleTextView;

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

	public void UnableRightAreaClickable(){
		rightArea.setClickable(false);
	}
	
	public CommonHeaderBarView(Context context) {
		this(context, null);
	}

	public CommonHeaderBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(getResources().getColor(R.color.theme_color));
		// Must run before the attributes are applied, because the listeners and setters below use
		// the inflated child views.
		setupSubView();
		// Attributes are read by index: 0 title, 1 middle icon, 2 left text, 3 left icon, 4 right
		// text, 5 right icon, 6 to 8 handler names for left, right and title.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonHeaderBarView);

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
			private Method mHandler;

			@Override
			public void onClick(View v2) {
				if (mHandler == null) {
					try {
						mHandler = getContext().getClass().getMethod(handlerName, View.class);
					} catch (NoSuchMethodException e) {
						// This is the header bar's own id, not the slot's. The lookup leaves
						// mHandler null, so the next click tries again.
						int id = getId();
						String idText = id == NO_ID ? "" : " with id '"
								+ getContext().getResources().getResourceEntryName(id) + "'";
						System.out.print("Could not find a method " + handlerName + "(View) in the activity "
								+ getContext().getClass() + " for onClick handler" + " on view " + getClass() + idText);
					}
				}
				try {
					mHandler.invoke(getContext(), v);
				} catch (IllegalAccessException e) {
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
}
