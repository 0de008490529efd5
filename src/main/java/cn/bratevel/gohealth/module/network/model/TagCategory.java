/*
 * Groups Tag objects under a typeName string; it has no id, and getTags returns the live list, so
 * edits through it change the category.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of tester tags.
 */
public class TagCategory implements Serializable {
	private static final long serialVersionUID = 374511247779136372L;
	private String typeName;
	private ArrayList<Tag> tags;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}
}
