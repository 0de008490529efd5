package com.obsarix.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts that replace one another: a new toast cancels the one still showing, so quick taps do
 * not queue a row of messages.
 */
public class ToastUtils {

    private static Toast toast;

    public static void showNewToast(Context context, int resId) {
        showNewToast(context, context.getString(resId), false);
    }

    public static void showNewToast(Context context, String msg) {
        showNewToast(context, msg, false);
    }

    /**
     * @param longTime true shows the toast for Toast.LENGTH_LONG
     */
    public static void showNewToast(Context context, String msg, boolean longTime) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg,
                longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
