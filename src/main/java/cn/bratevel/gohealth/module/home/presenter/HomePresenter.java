package cn.bratevel.gohealth.module.home.presenter;

import java.util.Map;

/**
 * Loads the home page's mall data.
 */
public interface HomePresenter {

    /** Shows the mall data of the last successful load, if any. */
    void loadLocalCache();

    /** Asks the server for the mall data; params may be null (no city). */
    void loadMallData(Map<String, Object> params);
}
