package com.obsarix.im.bo;

import java.io.Serializable;

/**
 * Data of a TESTSHEET card: a test sheet a doctor recommends.
 */
public class ImAppTestSheet implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
