/*
 * Serializable holder for one kind of sample tube: its name and how many are needed.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * A sample tube a product needs.
 */
public class Tube implements Serializable {
	private static final long serialVersionUID = 90163053861460147L;
	private String name;
	/**
	 * A plain int, so it is 0 until set, and no range check is made.
	 */
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
