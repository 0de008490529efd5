/*
 * Holds one contact id in a public field with getter and setter.
 */
package com.obsarix.im.bo;

public class ImUnfriend {

	public String contactId;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
}
