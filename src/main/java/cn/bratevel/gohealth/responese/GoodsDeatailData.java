/*
 * Serializable wrapper around a single Goods object, read and written through plain accessors;
 * null until set.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.Goods;
import java.io.Serializable;

/**
 * One goods.
 */
public class GoodsDeatailData implements Serializable {
	private static final long serialVersionUID = 852784808889041298L;
	private Goods goods;

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}
}
