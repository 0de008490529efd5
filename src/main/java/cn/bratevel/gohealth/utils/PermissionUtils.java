/*
 * Checks and requests groups of runtime permissions through the support-library compat helpers.
 * hasAll tests a group one permission at a time, and verify calls requestPermissions only when
 * that test fails. Each public verify method pairs one fixed permission array with its own request
 * code from 17 to 21. requestLocationPermissions skips the check, and every request method does
 * nothing when given a null activity.
 */
package cn.bratevel.gohealth.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions. Each verify method asks only for the permissions not yet granted; the
 * answer reaches the activity's onRequestPermissionsResult with the request code named here.
 */
public class PermissionUtils {

    /** Request code of the location request (BaseActivity subclasses register it as 17). */
    public static final int REQUEST_LOCATION = 17;
    /**
     * Codes 18 to 21 each tag one group below, so an activity's onRequestPermissionsResult can
     * tell which group answered by the code alone.
     */
    public static final int REQUEST_STORAGE = 18;
    public static final int REQUEST_CAMERA = 19;
    public static final int REQUEST_CONTACTS = 20;
    public static final int REQUEST_MIC = 21;

    /**
     * The only public group: hasLocationPermissions and both location request methods use it, and
     * fine and coarse are asked for together.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    private static final String[] CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS};
    private static final String[] MIC_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    /**
     * Returns false at the first permission not granted, so one denied entry makes the whole group
     * count as missing; an empty array gives true.
     */
    private static boolean hasAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions when any of them is missing. */
    private static void verify(Activity activity, String[] permissions, int requestCode) {
        // When every permission is already granted, no request is made and no result arrives for
        // that code.
        if (activity != null && !hasAll(activity, permissions)) {
            // The whole array is passed, including any entries already granted.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * True only when both fine and coarse location are granted.
     */
    public static boolean hasLocationPermissions(Context context) {
        return hasAll(context, LOCATION_PERMISSIONS);
    }

    /** Asks for location even when it was granted before, with code 17. */
    public static void requestLocationPermissions(Activity activity) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    public static void verifyLocationPermissions(Activity activity) {
        verify(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION);
    }

    public static void verifyStoragePermissions(Activity activity) {
        verify(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
    }

    public static void verifyCameraPermissions(Activity activity) {
        verify(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA);
    }

    public static void verifyContactsPermissions(Activity activity) {
        verify(activity, CONTACTS_PERMISSIONS, REQUEST_CONTACTS);
    }

    public static void verifyMicPermissions(Activity activity) {
        verify(activity, MIC_PERMISSIONS, REQUEST_MIC);
    }
}
