package cn.bratevel.gohealth.module.product.presenter;

/**
 * Loads a product's detail.
 */
public interface ProductPresenter {

    void loadDetail(String productId);
}
