package cn.bratevel.gohealth.module.mine.tester.activity;

import cn.bratevel.gohealth.module.network.model.Tester;

import java.util.List;

/**
 * What the saved-tester presenter reports to the tester screens.
 */
public interface FavoriteTestersView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int errorCode);

    void setTesterList(List<Tester> testerList);

    void onAddSuccess();

    void onUpdateSuccess();

    void onDeleteSuccess();
}
