package com.obsarix.device;

import android.content.Context;

import cn.bratevel.gohealth.utils.RequestUtils;

/**
 * Device identity; the id is the one RequestUtils derives and stores.
 */
public class DeviceUtils {

    /** A stable id of this device and install. */
    public static String getUDID(Context context) {
        return RequestUtils.getUDID(context);
    }
}
