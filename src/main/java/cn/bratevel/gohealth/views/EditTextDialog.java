/*
 * Shows a dialog with a title, a text field, a confirm button and a close icon. Confirm trims the
 * typed text, passes it to the CallBack, and closes the dialog. Close just dismisses it without
 * calling back. The constructor builds the layout and then wires the buttons, so the dialog is
 * ready as soon as it exists.
 */
package cn.bratevel.gohealth.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsarix.android.abo.R;

public class EditTextDialog extends Dialog {

    private Context context;
    private Button sureBtn;
    private ImageView cancleBtn;
    private EditText editText;
    CallBack callBack;
    private String title;
    private TextView titleText;

    public EditTextDialog(Context context, String title, CallBack callBack) {
        super(context, R.style.dialog);
        this.context = context;
        this.callBack = callBack;
        this.title = title;
        // Order matters: setListener uses the buttons that initTheme looks up.
        initTheme();
        setListener();
    }

    private void initTheme() {
        // A window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        // Stretches the dialog to the full window width, with height fitted to its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.width = LinearLayout.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(params);
        sureBtn = (Button) findViewById(R.id.btn_sure);
        cancleBtn = (ImageView) findViewById(R.id.btn_cancle);
        // This id comes from a different resource class than the other views.
        titleText = (TextView) findViewById(com.obsarix.chat.R.id.title);
        // A null or empty title keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(title)){
            titleText.setText(title);
        }
        editText = (EditText) findViewById(R.id.editText);
    }

    private void setListener() {
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed and may be empty. callBack must be non-null, and it runs
                // before the dialog closes.
                callBack.OnOK(editText.getText().toString().trim());
                dismiss();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface CallBack {
        void OnOK(String responseStr);
    }
}
