package cn.bratevel.gohealth.module.service.fragment;

import cn.bratevel.gohealth.module.network.model.Service;

import java.util.List;

/**
 * What the service order presenter reports to the orders tab.
 */
public interface OrderView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int kind);

    void setData(List<Service> services);

    void setLoadMoreEnable(boolean enable);

    void updateService(Service service);

    void onCancelSuccess();
}
