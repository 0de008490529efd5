package cn.bratevel.gohealth.base;

/**
 * Result of loading the doctor contacts into the local database.
 */
public interface ContactLoadListener {

    void onHandleSuccess();

    void onHandleFailed();
}
