package cn.bratevel.gohealth.module.statistics;

/**
 * The usage events of module.analytics.Analytics, under the package the payment screens import.
 */
public class Analytics extends cn.bratevel.gohealth.module.analytics.Analytics {
}
