/*
 * Builds every view in the constructor: the text fields are filled, the window is widened to full
 * screen width, the buttons are wired, and one inflated row per tester is appended to the tester
 * layout.
 */
package cn.bratevel.gohealth.module.book.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Tester;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * Summary of a nurse booking before it is sent: contact, address, time and one row per tester
 * with the number of its goods. Cancel closes it; OK runs the listener given.
 */
public class BookNurseConfirmDialog extends Dialog {

    public BookNurseConfirmDialog(Context context, String contact, String address, String time,
                                  ArrayList<Tester> testers, View.OnClickListener okListener) {
        super(context, R.style.custom_dialog);
        // The window feature has to be requested before setContentView; Android refuses it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.book_nurse_dialog);
        // The window attributes are changed after the content is set, so the dialog spans the
        // screen width and its height follows the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        // Only the buttons close it.
        setCancelable(false);
        ((TextView) findViewById(R.id.contact)).setText(contact);
        ((TextView) findViewById(R.id.map)).setText(address);
        ((TextView) findViewById(R.id.time)).setText(time);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // OK gets the caller's listener as is, and no dismiss is attached to it, so closing after
        // OK is left to that listener.
        findViewById(R.id.ok).setOnClickListener(okListener);
        LinearLayout testerLayout = (LinearLayout) findViewById(R.id.TesterLayout);
        // A null tester list leaves the tester area empty.
        if (testers != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            for (Tester tester : testers) {
                // Inflating against testerLayout without attaching takes its layout params;
                // addView then attaches the row once.
                View view = inflater.inflate(R.layout.book_nurse_dialog_tester_item, testerLayout, false);
                ((TextView) view.findViewById(R.id.name)).setText(tester.getName());
                ((TextView) view.findViewById(R.id.phone)).setText(tester.getPhone());
                // A tester with null goods shows "0个项目"; three goods show "3个项目".
                int count = tester.getGoodes() == null ? 0 : tester.getGoodes().size();
                ((TextView) view.findViewById(R.id.product)).setText(count + "个项目");
                testerLayout.addView(view);
            }
        }
    }
}
