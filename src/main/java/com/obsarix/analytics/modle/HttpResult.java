package com.obsarix.analytics.modle;

import cn.bratevel.gohealth.module.network.model.Response;

/**
 * The server's answer to an analytics-library request.
 */
public class HttpResult {

    public final Response response;

    public HttpResult(Response response) {
        this.response = response;
    }
}
