package cn.bratevel.gohealth.module.book.presenter;

import java.util.Map;

/**
 * The free times of a nurse visit and the booking of one.
 */
public interface BookNursePresenter {

    /**
     * @param params goodsIds, cityId, districtId, respTimeInDate
     */
    void getVisitServiceDate(Map<String, Object> params);

    /**
     * @param params bookType, bookTime, contact, testees and address (the last three as JSON text)
     */
    void createVisitService(Map<String, Object> params);
}
