/*
 * Data holder for a home-page topic: a picture string and its productions, without the name that
 * TopicDetail has. The list stays null until set and is shared with callers rather than copied.
 */
package cn.bratevel.gohealth.module.network.model;

import java.util.ArrayList;

/**
 * A product topic of the home page.
 */
public class TopicProductList extends BasicData {
	private static final long serialVersionUID = 472021341701644790L;
	private String picture;
	private ArrayList<Production> productions;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public ArrayList<Production> getProductions() {
		return productions;
	}

	public void setProductions(ArrayList<Production> productions) {
		this.productions = productions;
	}
}
