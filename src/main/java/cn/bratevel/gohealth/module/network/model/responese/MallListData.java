/*
 * Groups three lists for a mall listing: ad items, topic product lists and product categories,
 * each null until set. Writing an instance with Java serialization also needs every element in
 * those lists to be serializable.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.module.network.model.ProductCategory;
import cn.bratevel.gohealth.module.network.model.TopicProductList;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, the JVM derives one from the class structure, so adding or
 * renaming members changes it and older serialized copies no longer read back.
 */
public class MallListData implements Serializable {

    private List<AdItem> topAds;
    private List<TopicProductList> specialProductions;
    private List<ProductCategory> productionCategories;

    public List<AdItem> getTopAds() {
        return topAds;
    }

    public void setTopAds(List<AdItem> topAds) {
        this.topAds = topAds;
    }

    public List<TopicProductList> getSpecialProductions() {
        return specialProductions;
    }

    public void setSpecialProductions(List<TopicProductList> specialProductions) {
        this.specialProductions = specialProductions;
    }

    public List<ProductCategory> getProductionCategories() {
        return productionCategories;
    }

    public void setProductionCategories(List<ProductCategory> productionCategories) {
        this.productionCategories = productionCategories;
    }
}
