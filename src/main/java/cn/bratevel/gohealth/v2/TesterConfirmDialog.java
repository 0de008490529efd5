/*
 * Builds a confirmation dialog for a booking. It shows the contact, address and time strings, plus
 * one inflated row per tester with name, phone and project count. The private constructor sets up
 * the window and loads the layout. The public one then stores the values and binds them, so the
 * views exist before they are looked up. Cancel dismisses the dialog; OK only runs the caller's
 * listener.
 */
package cn.bratevel.gohealth.v2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Tester;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class TesterConfirmDialog extends Dialog {
	private Context context;
	private TextView contactView;
	private TextView addressView;
	private TextView timeView;
	private Button okButton;
	private Button cancelButton;
	private LinearLayout testerLayout;
	private String contact;
	private String address;
	private String time;
	private View.OnClickListener okListener;
	private ArrayList<Tester> testers;

	private TesterConfirmDialog(Context context, int theme) {
		super(context, theme);
		initWindow();
	}

	public TesterConfirmDialog(Context context, String contact, String address, String time, ArrayList<Tester> testers,View.OnClickListener okListener) {
		this(context, R.style.custom_dialog);
		this.context = context;
		this.contact = contact;
		this.address = address;
		this.time = time;
		this.okListener = okListener;
		// Not cancelable, so the back key does not close the dialog.
		this.setCancelable(false);
		this.testers = testers;
		bindViews();
	}

	private void initWindow() {
		// The no-title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_nurse_dialog);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Full width and content height replace the theme's window size.
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		
	}
	
	private void bindViews(){
		contactView=(TextView)findViewById(R.id.contact);
		addressView=(TextView)findViewById(R.id.map);
		timeView=(TextView)findViewById(R.id.time);
		okButton=(Button)findViewById(R.id.ok);
		cancelButton=(Button)findViewById(R.id.cancel);
		
		contactView.setText(contact);
		addressView.setText(address);
		timeView.setText(time);
		cancelButton.setOnClickListener(new TesterConfirmDialogDismissListener(this));
		// Without a listener, the OK button has no click action.
		if(okListener!=null){
			okButton.setOnClickListener(okListener);
		}
		testerLayout = (LinearLayout) findViewById(R.id.TesterLayout);
		// A null tester list leaves the tester area empty.
		if(testers!=null){
			for(Tester tester:testers){
				LayoutInflater inflater = LayoutInflater.from(context);
				// Inflated with no parent, so layout parameters set on the row's root in XML are
				// not applied.
				View view = inflater.inflate(R.layout.book_nurse_dialog_tester_item, null);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView phone = (TextView) view.findViewById(R.id.phone);
				TextView productionCount = (TextView) view.findViewById(R.id.product);
				name.setText(tester.getName());
				phone.setText(tester.getPhone());
				// Shows the size of the tester's goods list, followed by a project-count label.
				productionCount.setText(tester.getGoodes().size()+"个项目");
				testerLayout.addView(view);
			}
		}
	}
}
