/*
 * Holds two plain strings in a serializable bean that does not extend BasicData, so it has no id;
 * both values are stored and returned as given.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * The hospital and department of a report.
 */
public class Hospital implements Serializable {
	private static final long serialVersionUID = 407153849847324694L;
	private String name;
	private String department;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}
}
