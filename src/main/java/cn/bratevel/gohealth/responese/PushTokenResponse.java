package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

/**
 * The answer to a push token upload.
 */
public class PushTokenResponse extends BasicResponse {
	private static final long serialVersionUID = 219907274236131156L;
}
