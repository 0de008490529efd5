/*
 * Holds a single string id behind getId and setId, and the other beans in this package that extend
 * it inherit that id.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * A server object with an id.
 */
public class BasicData implements Serializable {
	private static final long serialVersionUID = -5153937462858226011L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
