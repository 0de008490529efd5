/*
 * Shows a no-title, full-width confirmation dialog asking whether to pay a service charge for a
 * booking. The constructor sets the window and content first, then looks up the views, fills in
 * the text and wires both buttons. Either button dismisses the dialog, and only OK then runs the
 * optional callback.
 */
package cn.bratevel.gohealth.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

public class PayServiceChargeDialog extends Dialog {
	
	private Button cancelText;
	private Button okText;
	private TextView conentText;

	private Context context;

	public interface OKLinster {
		public void callback();
	}

	/**
	 * Sets up the content view here so that initViews, called afterwards by the public
	 * constructor, can find its views.
	 */
	private PayServiceChargeDialog(Context context, int theme) {
		super(context, theme);
		initTheme();
	}

	public PayServiceChargeDialog(Context context, OKLinster linster) {
		this(context, R.style.custom_dialog);
		this.context = context;
		this.linster = linster;
		initViews();
	}

	OKLinster linster;

	private void initTheme() {
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// The shared dialog layout's message text is replaced with the service-charge prompt in
		// initViews.
		this.setContentView(R.layout.call_tellphone_dialog);
		WindowManager.LayoutParams p = this.getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(p);     //设置生效
	}


	private void initViews() {
		conentText = (TextView) this.findViewById(R.id.text_content);
		conentText.setText("该项目预约需要收取服务费，确认支付？");
		cancelText = (Button) this.findViewById(R.id.btn_cancle);
		okText = (Button) this.findViewById(R.id.btn_ok);
		cancelText.setOnClickListener(new OnceOnClickListener() {
			@Override
			public void onClickOnce(View v) {
				dismiss();
			}
		});
		okText.setOnClickListener(new OnceOnClickListener() {
			@Override
			public void onClickOnce(View v) {
				// The dialog is dismissed before the callback runs. A null listener makes OK just
				// close the dialog.
				dismiss();
				if(linster != null){
					linster.callback();
				}
			}
		});
	}

}
