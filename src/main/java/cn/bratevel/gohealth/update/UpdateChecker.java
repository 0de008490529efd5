package cn.bratevel.gohealth.update;

import cn.bratevel.gohealth.module.network.model.VersionInfo;

/**
 * Result of the last app version check, filled by the check that GohealthService runs for
 * "action_check_version" and read by the settings screen and UpdateVersionDialog.
 */
public class UpdateChecker {

    /** The server's latest version; null until a check has answered. */
    public static VersionInfo versionInfo;

    /** True when versionInfo is newer than the installed version. */
    public static boolean hasNewVersion;

    /** System time in ms of the last answered check, 0 before any. */
    public static long lastCheckTime;
}
