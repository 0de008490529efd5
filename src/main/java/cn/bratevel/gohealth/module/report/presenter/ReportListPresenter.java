package cn.bratevel.gohealth.module.report.presenter;

import cn.bratevel.gohealth.module.network.model.ReportItem;

import java.util.List;

/**
 * The user's reports, or those of a phone number proven by an SMS code, page by page.
 */
public interface ReportListPresenter {

    List<ReportItem> getData();

    /**
     * phone and validationCode may be null for the user's own reports; refresh starts again at
     * page 1, otherwise the next page is added.
     */
    void loadListDataByValidateCode(String phone, String validationCode, boolean refresh);
}
