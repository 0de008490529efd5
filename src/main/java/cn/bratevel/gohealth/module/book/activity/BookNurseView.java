package cn.bratevel.gohealth.module.book.activity;

import cn.bratevel.gohealth.module.network.model.BookDate;
import cn.bratevel.gohealth.module.network.model.Service;

/**
 * What the nurse booking presenter reports to its screen.
 */
public interface BookNurseView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int resultCode);

    void onGetVisitServiceDateSuccess(BookDate date);

    void onCreateVisitServiceSuccess(Service service);
}
