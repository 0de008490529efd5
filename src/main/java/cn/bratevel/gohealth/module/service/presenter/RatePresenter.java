package cn.bratevel.gohealth.module.service.presenter;

/**
 * The rating of the nurse of a service.
 */
public interface RatePresenter {

    /**
     * @param score 1 to 5, as text
     */
    void rateNurse(String serviceId, String name, String nurseId, String score);
}
