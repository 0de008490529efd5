package com.obsarix.im.bo;

import java.io.Serializable;

/**
 * Data of an INVITE application message: the inviting contact and the invite state (0 = new).
 */
public class ImInvite implements Serializable {
	private static final long serialVersionUID = 1L;

	public String contactId;
	public int state;

	public String getContactId() {
		return contactId;
	}

	public int getState() {
		return state;
	}
}
