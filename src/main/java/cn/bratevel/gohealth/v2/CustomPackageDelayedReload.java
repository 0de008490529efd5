/*
 * Runnable that, when run, rebuilds the package activity's list view through setupListView.
 */
package cn.bratevel.gohealth.v2;

class CustomPackageDelayedReload implements Runnable {
    final CustomPackageActivityNew activity;

    CustomPackageDelayedReload(CustomPackageActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupListView();
    }
}
