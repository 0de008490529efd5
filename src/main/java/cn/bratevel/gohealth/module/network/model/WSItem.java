/*
 * Serializable holder for one socket message item: a string id and an int state, stored as given
 * and null or 0 until set.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * The data of a service socket message.
 */
public class WSItem implements Serializable {
	private static final long serialVersionUID = 693278475122140479L;
	private String id;
	private int state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
