/*
 * Adds to PushMessageBase a string id, read and written through accessors, and a public int state.
 */
package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.PushMessageBase;

/**
 * A pushed change of goods.
 */
public class PushGoodsMessage extends PushMessageBase {
	private static final long serialVersionUID = 689942414582967380L;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int state;
}
