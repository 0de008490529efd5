package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.PushMessageBase;

/**
 * A pushed popup: type 0 is a health calendar, id the calendar's id.
 */
public class PushPopupMessage extends PushMessageBase {
	private static final long serialVersionUID = 3051907765310542176L;
	public int type;
	public String id;
}
