package cn.bratevel.gohealth.module.book.presenter;

import java.util.Map;

/**
 * The booking of a mailed sampling kit.
 */
public interface MailBookPresenter {

    /**
     * @param params goodsIds, contact and address (the last two as JSON text)
     */
    void createMailService(Map<String, Object> params);
}
