/*
 * Shows AlertDialogs through showDialog overloads that all pass to the seven-argument one, and
 * list menus through showListDialog. The seven-argument overload builds and shows the dialog
 * first, then hands each button to bind, because AlertDialog.getButton returns a button only after
 * the dialog has been shown. bind swaps the click handler of each button that exists. Every
 * listener receives the dialog itself, so it can dismiss it or keep it open.
 */
package cn.bratevel.gohealth.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Confirm dialogs with one or two buttons, and menus of items. A button or item only calls its
 * listener; the listener dismisses the dialog when it is done with it.
 */
public class DialogUtils {

    /**
     * Used for both confirm buttons; the dialog passed in is the one whose button was tapped.
     */
    public interface DialogClickListener {
        void onDialogClick(Dialog dialog);
    }

    /**
     * which is the list position tapped in showListDialog, counted from 0.
     */
    public interface DialogClickListener2 {
        void onClick(Dialog dialog, int which);
    }

    public static Dialog showDialog(Context context, String msg, String ok, DialogClickListener okListener) {
        // With cancel null, only the ok button is added, and the dialog has no title.
        return showDialog(context, null, msg, null, ok, null, okListener);
    }

    public static Dialog showDialog(Context context, String msg, String cancel, String ok,
                                    DialogClickListener cancelListener, DialogClickListener okListener) {
        return showDialog(context, null, msg, cancel, ok, cancelListener, okListener);
    }

    /**
     * The first button (cancel) stands on the left, the second (ok) on the right; a null title
     * or button text leaves it out.
     */
    public static Dialog showDialog(Context context, String title, String msg, String cancel, String ok,
                                    final DialogClickListener cancelListener, final DialogClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
        // isEmpty also skips an empty title, while the buttons below are checked only for null, so
        // an empty cancel or ok text still adds a blank button.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        if (ok != null) {
            builder.setPositiveButton(ok, null);
        }
        // show() creates the button views, so the bind calls must come after it; before it
        // getButton would find nothing.
        final AlertDialog dialog = builder.show();
        bind(dialog, DialogInterface.BUTTON_NEGATIVE, cancelListener);
        bind(dialog, DialogInterface.BUTTON_POSITIVE, okListener);
        return dialog;
    }

    private static void bind(final AlertDialog dialog, int which, final DialogClickListener listener) {
        View button = dialog.getButton(which);
        // Null when that button was never added because its text was null, so its listener is
        // ignored.
        if (button == null) {
            return;
        }
        // Replaces the builder's handler, which would dismiss the dialog before the listener runs.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogClick(dialog);
                } else {
                    // Without a listener, a tap just closes the dialog, as an ordinary button
                    // would.
                    dialog.dismiss();
                }
            }
        });
    }

    public static Dialog showListDialog(Activity activity, String[] items, DialogClickListener2 listener) {
        // Uses a default text size of 16 sp.
        return showListDialog(activity, 16, items, listener);
    }

    /**
     * A menu of items in textSize sp; listener gets the position tapped.
     */
    public static Dialog showListDialog(Activity activity, final int textSize, String[] items,
                                        final DialogClickListener2 listener) {
        final Dialog dialog = new Dialog(activity);
        ListView listView = new ListView(activity);
        // simple_list_item_1 is a single TextView, which is why the cast in getView holds.
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Set on every getView call, so a row view that is reused also gets the chosen
                // size.
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a null listener, tapping an item does nothing and the dialog stays open
                // until the user taps outside it or presses back.
                if (listener != null) {
                    listener.onClick(dialog, position);
                }
            }
        });
        // Must be called before setContentView, because a window feature cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
