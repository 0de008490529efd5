/*
 * Serializable wrapper around a single Production, so an answer whose product sits one level down
 * can be read into it.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import cn.bratevel.gohealth.module.network.model.Production;
import java.io.Serializable;

/**
 * One product.
 */
public class ProductionData implements Serializable {
	private static final long serialVersionUID = 566951131650090549L;
	private Production production;

	public Production getProduction() {
		return production;
	}

	public void setProduction(Production production) {
		this.production = production;
	}
}
