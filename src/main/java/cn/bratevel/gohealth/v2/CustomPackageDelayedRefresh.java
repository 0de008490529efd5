/*
 * Runnable that, when run, rebuilds the package activity's list view through setupListView.
 */
package cn.bratevel.gohealth.v2;

class CustomPackageDelayedRefresh implements Runnable {
    final CustomPackageActivityNew activity;

    CustomPackageDelayedRefresh(CustomPackageActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupListView();
    }
}
