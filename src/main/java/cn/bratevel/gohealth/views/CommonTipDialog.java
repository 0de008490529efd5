/*
 * Confirmation dialog with a title, a message and one or two buttons, chosen by type at
 * construction. All three constructors funnel into one that inflates the layout and binds the
 * views. That constructor hides the right button and its divider for TYPE_SURE and sizes the
 * window to the screen width. Texts are set afterwards through setAllStr. A click on either button
 * calls the matching callback method if one is registered, then dismisses the dialog.
 */
package cn.bratevel.gohealth.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

public class CommonTipDialog extends Dialog {
	public static final int TYPE_SURE = 0;
	public static final int TYPE_NORAML_SURE_AND_CANCEL = 1;

	private View conentView;
	OnModelListDialogClickListener mCallBack;

	private TextView mTitle, mContent;
	private Button mLeftBtn, mRightBtn;
	private View mLine_vertal;
	private int mType;

	/**
	 * The left button maps to firstItemClick and the right to secondItemClick; the dialog is
	 * dismissed even when no callback is set.
	 */
	private View.OnClickListener mOnClickListener = new OnceOnClickListener() {
		@Override
		public void onClickOnce(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				if (mCallBack != null) {
					mCallBack.firstItemClick();
				}
				dismiss();
				break;
			case R.id.right_btn:
				if (mCallBack != null) {
					mCallBack.secondItemClick();
				}
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Defaults to the two-button type with the common dialog style.
	 */
	public CommonTipDialog(Context context) {
		this(context, R.style.common_dialog_style, TYPE_NORAML_SURE_AND_CANCEL);
	}

	public CommonTipDialog(Context context, int type) {
		this(context, R.style.common_dialog_style, type);
	}

	@SuppressWarnings("deprecation")
	public CommonTipDialog(Context context, int theme, int type) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews(type);
		initPositionAndAnimation();
	}

	protected void initViews(int type) {
		mType = type;
		conentView = getLayoutInflater().inflate(R.layout.dialog_common_scene,
				null);
		// Views are looked up on the inflated tree before it becomes the content view, so the
		// fields are set by the time the type check below reads them.
		findViewById(conentView);
		setContentView(conentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (mType == TYPE_SURE) {
			mLine_vertal.setVisibility(View.GONE);
			mRightBtn.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	protected void initPositionAndAnimation() {
		Window window = getWindow();
		WindowManager wm = window.getWindowManager();
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		window.setWindowAnimations(R.style.common_dialog_anim);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * Overload taking a View, not an override of Dialog.findViewById(int); the title id comes from
	 * the library's R class, the others from the app's.
	 */
	private void findViewById(View view) {
		mTitle = (TextView) view.findViewById(com.zalnetor.views.R.id.title);
		mContent = (TextView) view.findViewById(R.id.content);
		mLeftBtn = (Button) view.findViewById(R.id.left_btn);
		mRightBtn = (Button) view.findViewById(R.id.right_btn);
		mLine_vertal = view.findViewById(R.id.line_vertal);

		mLeftBtn.setOnClickListener(mOnClickListener);
		mRightBtn.setOnClickListener(mOnClickListener);
	}

	public void setOnModelDialogClickListener(OnModelListDialogClickListener callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * Also sets the right button's text in TYPE_SURE mode, where that button is hidden.
	 */
	public void setAllStr(String title, String content, String leftBtn, String rightBtn) {
		mTitle.setText(title);
		mContent.setText(content);
		mLeftBtn.setText(leftBtn);
		mRightBtn.setText(rightBtn);
	}

	public void hideTitle(){
		mTitle.setVisibility(View.GONE);
	}
	
	public interface OnModelListDialogClickListener {
		public void firstItemClick();
		
		public void secondItemClick();
	}
}
