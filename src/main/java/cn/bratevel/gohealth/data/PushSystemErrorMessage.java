/*
 * Adds one public int code to PushMessageBase; it is 0 until assigned.
 */
package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.PushMessageBase;

/**
 * A pushed system error.
 */
public class PushSystemErrorMessage extends PushMessageBase {
	private static final long serialVersionUID = 541158185117491038L;

	public int code;
}
