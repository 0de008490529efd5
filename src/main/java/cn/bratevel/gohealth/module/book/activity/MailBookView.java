package cn.bratevel.gohealth.module.book.activity;

import cn.bratevel.gohealth.module.network.model.Service;

/**
 * What the mail booking presenter reports to its screen.
 */
public interface MailBookView {

    void startLoading();

    void stopLoading();

    void onFailed(String error, int id);

    void onCreateMailServiceSuccess(Service service);
}
