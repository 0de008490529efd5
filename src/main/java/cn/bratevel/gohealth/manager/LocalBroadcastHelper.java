/*
 * Sends an intent through the support library's LocalBroadcastManager, so only receivers
 * registered with that manager in this process get it.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts inside the app's process.
 */
public class LocalBroadcastHelper {

    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
