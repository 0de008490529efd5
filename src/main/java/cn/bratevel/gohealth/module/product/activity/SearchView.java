package cn.bratevel.gohealth.module.product.activity;

import cn.bratevel.gohealth.module.network.model.Production;

import java.util.List;

/**
 * The product search screen as its presenter sees it.
 */
public interface SearchView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int code);

    void onGetSearchProSuccess(List<Production> productList);
}
