package com.obsarix.analytics.http;

import com.obsarix.analytics.modle.HttpResult;

/**
 * Progress of an analytics-library request; calls arrive on the main thread.
 */
public interface HttpEventListener {

    void requestDidStart();

    void requestDidSuccessful(HttpResult result);

    void requestDidError(HttpResult result);
}
