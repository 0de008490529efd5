package cn.bratevel.gohealth.module.home.activity;

import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.module.network.model.ProductCategory;
import cn.bratevel.gohealth.module.network.model.TopicProductList;

import java.util.List;

/**
 * The home page as its presenter sees it: top ads, topics and categories of the mall data.
 */
public interface HomeView {

    void startLoading();

    void stopLoading();

    void onUpdateTopAds(List<AdItem> ads);

    void onUpdateTopicProduct(List<TopicProductList> topicProductLists);

    void onUpdateProductCategorys(List<ProductCategory> categorys);

    void onFailed(String reason, int code);
}
