/*
 * Wraps the product list of one answer page; the list is null until set and is handed out as it
 * is, not copied.
 */
package cn.bratevel.gohealth.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of products.
 */
public class Productions implements Serializable {
	private static final long serialVersionUID = 1142776821965134590L;
	private ArrayList<Production> productions;

	public ArrayList<Production> getProductions() {
		return productions;
	}

	public void setProductions(ArrayList<Production> productions) {
		this.productions = productions;
	}
}
