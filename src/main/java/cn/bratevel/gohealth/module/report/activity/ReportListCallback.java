/*
 * Callbacks that paint the report list: loading around each request, then a failure with message
 * and code, or the whole list plus whether more pages exist.
 */
package cn.bratevel.gohealth.module.report.activity;

import cn.bratevel.gohealth.module.network.model.ReportItem;

import java.util.List;

/**
 * What ReportListPresenter tells the report list.
 */
public interface ReportListCallback {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int resultCode);

    void setData(List<ReportItem> data);

    void setLoadMoreEnable(boolean enable);
}
