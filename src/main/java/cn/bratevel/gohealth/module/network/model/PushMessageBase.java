package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * The data of a pushed message.
 */
public class PushMessageBase implements Serializable {
	private static final long serialVersionUID = 967722866348289961L;

	public String msg;
}
