package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * A test item of a receipt line.
 */
public class SubReceiptTestItem implements Serializable {
	private static final long serialVersionUID = 360648918381760224L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
