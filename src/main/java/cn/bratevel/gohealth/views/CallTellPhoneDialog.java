/*
 * Asks the user to confirm a call to the service number stored in a string resource. On OK, it
 * closes and opens the phone dialer with that number filled in. The private constructor sets the
 * style, layout and width. The public one then stores the context and binds the buttons.
 */
package cn.bratevel.gohealth.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

public class CallTellPhoneDialog extends Dialog {
	Context context;

	private CallTellPhoneDialog(Context context, int theme) {
		super(context, theme);
		initTheme();
	}

	public CallTellPhoneDialog(Context context) {
		this(context, R.style.custom_dialog);
		// The context must be stored before initViews, which uses it for the string resource and
		// for starting the dialer.
		this.context = context;
		initViews();
	}

	private void initTheme() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.call_tellphone_dialog);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}

	private TextView conentText;
	private Button cancelText;
	private Button okText;

	private void initViews() {
		conentText = (TextView) findViewById(R.id.text_content);
		conentText.setText("确认呼叫 "
				+ context.getString(R.string.abs_service_telephone) + " 客服电话？");
		cancelText = (Button) findViewById(R.id.btn_cancle);
		okText = (Button) findViewById(R.id.btn_ok);
		cancelText.setOnClickListener(new OnceOnClickListener() {
			@Override
			public void onClickOnce(View v) {
				dismiss();
			}
		});
		okText.setOnClickListener(new OnceOnClickListener() {
			@Override
			public void onClickOnce(View v) {
				dismiss();
				// The dial action opens the dialer with the number prefilled and does not place
				// the call.
				Intent phoneIntent = new Intent(
						"android.intent.action.DIAL",
						Uri.parse("tel:"
								+ context.getString(R.string.abs_service_telephone)));
				// The new-task flag lets the dialer start even when the stored context is not an
				// Activity.
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(phoneIntent);
			}
		});
	}
}
