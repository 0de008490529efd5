/*
 * Serializable holder of one page of goods plus the overall total, so a caller can tell whether
 * more pages remain.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.Goods;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of goods and the total.
 */
public class GoodsData implements Serializable {
	private static final long serialVersionUID = 238902560590430364L;
	private ArrayList<Goods> goods;
	/**
	 * Total count across all pages, not the size of this list; 0 until set.
	 */
	private int total;

	public ArrayList<Goods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
