/*
 * Loads the products of one category for a ProductCategoryView. setCategoryId must be called
 * before pullDown, because the id is formatted into CATEGORY_PRODUCTS_URL when the request is
 * built. The request carries no extra parameters and uses tag 0x901. Its result goes to
 * ProductCategoryResponseListener and ProductCategoryErrorListener, which receive this presenter.
 */
package cn.bratevel.gohealth.presenter;

import android.content.Context;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.network.SignedGetRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductCategoryPresenter {
    ProductCategoryView view;
    private Context context;
    private String categoryId;


    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }


    public void setupInterface(ProductCategoryView view) {
        this.view = view;
    }


    public ProductCategoryPresenter(Context context) {
        this.context = context;
    }


    protected void loadProducts() {
        // A new load first cancels any pending request with the same tag, the one set on the
        // request below.
        RequestManager.cancel("0x901");
        String url = String.format(ApiUrls.CATEGORY_PRODUCTS_URL, categoryId);
        HashMap<String, Object> params = new HashMap<String, Object>();
        SignedGetRequest request = new SignedGetRequest(context, url, params,
                new ProductCategoryResponseListener(this), new ProductCategoryErrorListener(this));
        request.setTag("0x901");
        RequestManager.go(request);
    }

    public void pullDown() {
        loadProducts();
    }

    public interface ProductCategoryView {
        void showTip(String msg);

        boolean closeLoading();


        void updateList(ArrayList<Production> productions);


        void loadError();

        void loadSucess();

    }
}
