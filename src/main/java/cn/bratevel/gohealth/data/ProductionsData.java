/*
 * Serializable holder for one list of Production items, null until setProductions is called.
 */
package cn.bratevel.gohealth.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of products.
 */
public class ProductionsData implements Serializable {
	private static final long serialVersionUID = 29897404460744595L;
	private ArrayList<Production> productions;

	/**
	 * Hands out the stored list itself, not a copy.
	 */
	public ArrayList<Production> getProductions() {
		return productions;
	}

	public void setProductions(ArrayList<Production> productions) {
		this.productions = productions;
	}
}
