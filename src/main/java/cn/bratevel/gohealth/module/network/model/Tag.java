/*
 * Holds a tag's name, with its id inherited from BasicData.
 */
package cn.bratevel.gohealth.module.network.model;

/**
 * A tag of a tester.
 */
public class Tag extends BasicData {
	private static final long serialVersionUID = 1032659942112356382L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
