package cn.bratevel.gohealth.module.service.presenter;

import cn.bratevel.gohealth.module.network.model.Service;

import java.util.List;

/**
 * The user's service orders (nurse visits and mailed kits).
 */
public interface ServicePresenter {

    /**
     * The live list the loads fill; never null.
     */
    List<Service> getData();

    /**
     * @param refresh true reloads from the first page, false loads the next page
     */
    void loadListData(String userId, boolean refresh);

    /**
     * Cancels a service at its cancel path ("/v2/blood_services/{id}" or
     * "/v2/postal_services/{id}").
     */
    void cancelService(String path);

    /**
     * Loads one service again and hands it to the view.
     */
    void updateService(String serviceId);
}
