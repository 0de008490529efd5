package cn.bratevel.gohealth.module.network.callback;

/**
 * What a presenter tells the screen about its requests: loading shown and hidden, and a failure
 * with the server's message and code.
 */
public interface RequestCallback {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int code);
}
