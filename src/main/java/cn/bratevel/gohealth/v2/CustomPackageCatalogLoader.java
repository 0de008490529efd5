/*
 * Runnable that, when run, asks the package activity's presenter to load the catalogs.
 */
package cn.bratevel.gohealth.v2;

class CustomPackageCatalogLoader implements Runnable {
    final CustomPackageActivityNew activity;

    CustomPackageCatalogLoader(CustomPackageActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.presenter.loadCatalogs();
    }
}
