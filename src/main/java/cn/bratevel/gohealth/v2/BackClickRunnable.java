/*
 * Runnable that calls onLeftClick on the activity held by the given PayReceiver, passing null as
 * the view.
 */
package cn.bratevel.gohealth.v2;

class BackClickRunnable implements Runnable {
    final PurchaseConfirmActivity.PayReceiver listener;

    BackClickRunnable(PurchaseConfirmActivity.PayReceiver listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.onLeftClick(null);
    }
}
