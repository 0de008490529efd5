package cn.bratevel.gohealth.data;

/**
 * A pushed system error.
 */
public class PushSystemErrorMessage extends PushMessageBase {
	private static final long serialVersionUID = 541158185117491038L;

	public int code;
}
