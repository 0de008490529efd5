package cn.bratevel.gohealth.controller;

import android.content.Context;

class RetryThread extends Thread{
    private final Context context;

    RetryThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Waits five seconds before each retry. An interrupt only shortens the wait, and the
            // retry still runs.
            sleep(5 *1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        GeoInfoController.retryCount--;
        GeoInfoController.update(context);
    }
}
