package cn.bratevel.gohealth.module.update;

/**
 * Ends what AppUpdater left open once the package is downloaded: the update dialog and the
 * downloader.
 */
public class UpdateCleaner {

    public static void destory() {
        if (AppUpdater.dialog != null && AppUpdater.dialog.isShowing()) {
            AppUpdater.dialog.dismiss();
        }
        AppUpdater.dialog = null;
        AppUpdater.downloader = null;
    }
}
