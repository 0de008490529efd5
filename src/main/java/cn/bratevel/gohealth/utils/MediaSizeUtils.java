package cn.bratevel.gohealth.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Display size of chat media, and the process check used at application start.
 */
public class MediaSizeUtils {

    /** Longest side of a media bubble, in dp. */
    private static final int MAX_SIDE_DP = 150;
    /** Shortest side of a media bubble, in dp. */
    private static final int MIN_SIDE_DP = 60;

    /**
     * Scales a media size to fit the bubble, keeping its aspect ratio: the longer side becomes at
     * most MAX_SIDE_DP and the shorter side at least MIN_SIDE_DP. An unknown size (0 or less)
     * gives (0, 0).
     */
    public static Point caculateSize(Context context, int width, int height) {
        Point size = new Point(0, 0);
        if (width <= 0 || height <= 0) {
            return size;
        }
        int max = DensityUtils.dip2px(context, MAX_SIDE_DP);
        int min = DensityUtils.dip2px(context, MIN_SIDE_DP);
        float scale = Math.min(1f, (float) max / Math.max(width, height));
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        size.x = Math.min(max, Math.max(min, w));
        size.y = Math.min(max, Math.max(min, h));
        return size;
    }

    /**
     * True when this code runs in the process named processName (the app's main process is named
     * after the application id).
     */
    public static boolean isTargetProcess(Context context, String processName) {
        return processName != null && processName.equals(getProcessName(context));
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null
                : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
