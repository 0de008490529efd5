package cn.bratevel.gohealth.module.report.activity;

/**
 * What ReportQueryPresenter tells the query-by-phone screen.
 */
public interface ReportQueryView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int resultCode);

    void onGetValidateCodeSuccess();
}
