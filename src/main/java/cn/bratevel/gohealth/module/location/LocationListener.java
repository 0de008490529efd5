package cn.bratevel.gohealth.module.location;

/**
 * Result of LocationManager.startLocate, on the main thread.
 */
public interface LocationListener {

    /**
     * location is null when the locating service answered without a usable fix.
     */
    void onLocationSuccess(LocationInfo location);

    /**
     * code is LocationManager.ERROR_NO_PERMISSION (17) when the app may not read the location.
     */
    void onLocationFailed(int code);
}
