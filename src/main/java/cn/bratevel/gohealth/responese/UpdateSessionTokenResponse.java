package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

/**
 * The answer to a session refresh: the new token.
 */
public class UpdateSessionTokenResponse extends BasicResponse {
	private static final long serialVersionUID = 330010428511482496L;
	private String sessionToken;

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
}
