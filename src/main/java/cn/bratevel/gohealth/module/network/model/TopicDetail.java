/*
 * Data holder for one product topic: its name, a picture string and the productions it lists. The
 * list reference is stored and returned as given, and it stays null until set.
 */
package cn.bratevel.gohealth.module.network.model;

import java.util.ArrayList;

/**
 * A product topic.
 */
public class TopicDetail extends BasicData {
	private static final long serialVersionUID = 701447703658528663L;
	private String name;
	private String picture;
	private ArrayList<Production> productions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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
