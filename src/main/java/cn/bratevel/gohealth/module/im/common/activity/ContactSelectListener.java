package cn.bratevel.gohealth.module.im.common.activity;

/**
 * Progress of loading a contact list (CaseManager): onBegin, then onSuccess or onFailed.
 */
public interface ContactSelectListener {

    void onBegin();

    void onSuccess();

    void onFailed();
}
