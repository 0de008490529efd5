package cn.bratevel.gohealth.module.product.presenter;

import java.util.Map;

/**
 * Searches products by keyword.
 */
public interface ProductSearchPresenter {

    /** params: "q", the keyword. */
    void getSearchProList(Map<String, Object> params);
}
