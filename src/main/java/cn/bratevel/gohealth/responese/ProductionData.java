/*
 * Serializable wrapper around a single Production object, read and written through plain
 * accessors; null until set.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.Production;
import java.io.Serializable;

/**
 * One product.
 */
public class ProductionData implements Serializable {
	private static final long serialVersionUID = 1083532124464046934L;
	private Production production;

	public Production getProduction() {
		return production;
	}

	public void setProduction(Production production) {
		this.production = production;
	}
}
