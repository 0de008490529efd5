package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.PushMessageBase;

/**
 * A pushed product: id is the product to show.
 */
public class PushProductMessage extends PushMessageBase {
	private static final long serialVersionUID = -2217716324592818447L;
	public String id;
}
