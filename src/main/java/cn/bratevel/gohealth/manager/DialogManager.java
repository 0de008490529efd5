package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.views.CallTellPhoneDialog;

/**
 * The customer service dialog, which offers to call the service hotline.
 */
public class DialogManager {

    public static void showDialog(Context context) {
        new CallTellPhoneDialog(context).show();
    }
}
