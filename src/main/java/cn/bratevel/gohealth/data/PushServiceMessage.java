package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.PushMessageBase;

/**
 * A pushed change of a service.
 */
public class PushServiceMessage extends PushMessageBase {
	private static final long serialVersionUID = 804602487916443686L;

	public String id;
	public int state;
}
