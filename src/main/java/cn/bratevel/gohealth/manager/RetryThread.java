/*
 * Thread that waits five seconds, then uses up one of GeoManager's shared retries and calls
 * GeoManager.update again with the same context and listener.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;

import cn.bratevel.gohealth.base.ContactLoadListener;

class RetryThread extends Thread{
    private final Context context;
    private final ContactLoadListener listener;

    RetryThread(Context context, ContactLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            sleep(5 *1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        GeoManager.retryCount--;
        GeoManager.update(context, listener);
    }
}
