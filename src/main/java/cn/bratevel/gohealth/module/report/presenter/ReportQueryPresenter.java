package cn.bratevel.gohealth.module.report.presenter;

/**
 * Sends the SMS code that lets a phone number's reports be queried.
 */
public interface ReportQueryPresenter {

    /** type 11: a code for the report query. */
    void getValidateCode(String phone, int type);
}
