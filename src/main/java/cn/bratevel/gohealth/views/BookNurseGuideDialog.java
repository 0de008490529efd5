/*
 * Shows a full-screen guide dialog whose only control, an OK image button, closes it. The private
 * constructor sets the style, the layout and the window size, and the public one then wires the
 * button.
 */
package cn.bratevel.gohealth.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

public class BookNurseGuideDialog extends Dialog {

	private BookNurseGuideDialog(Context context, int theme) {
		super(context, theme);
		// The layout is set here so that initViews, which runs next in the public constructor, can
		// find the button.
		initTheme();
	}

	public BookNurseGuideDialog(Context context) {
		this(context, R.style.custom_dialog);
		initViews();
	}

	private void initTheme() {
		// The no-title request must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_nurse_gudie_dialog);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}

	private void initViews() {
		ImageButton btnOK = (ImageButton) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new OnceOnClickListener() {
			@Override
			public void onClickOnce(View v) {
				dismiss();
			}
		});
	}

}
