package cn.bratevel.gohealth.data;

import java.io.Serializable;

/**
 * The answer of a login or a profile change: the session token and the user.
 */
public class UserResponse implements Serializable {
	private static final long serialVersionUID = 456512398957455428L;
	private String sessionToken;
	private User user;

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
