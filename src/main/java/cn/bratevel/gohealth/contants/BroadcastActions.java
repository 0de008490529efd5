/*
 * Collects the broadcast action strings and the extra key names that the app's senders and
 * receivers share, so both sides match on one constant.
 */
package cn.bratevel.gohealth.contants;

/** 
 * app中用到的所有广播的action的统一管理
 *
 */
public class BroadcastActions {

	/**
	 * Senders and receivers match on the full string, so each value must stay exactly as written,
	 * spelling included.
	 */
	public static final String USER_LOGIN_CHANGED_ACTION = "com.bratevel.gohealth.msg_user_login_chaned";
	public static final String SERVICE_CHANGED_ACTION = "com.bratevel.gohealth.msg_service_chaned";
	public static final String PRODUCTION_CHANGED_ACTION = "com.bratevel.gohealth.msg_production_chaned";
	public static final String NURSE_GEO_CHANGED_ACTION = "com.bratevel.gohealth.msg_nurse_geo_chaned";
	public static final String ACTION_USER_STATE = "action_user_state";
	public static final String ACTION_SUBSCRIBE_NURSE = "action_subscribe_nurse";
	public static final String ACTION_UNSUBSCRIBE_NURSE = "action_unsubscribe_nurse";
	
	/*
	 * key name
	 */
	public static final String NURSE_PHONE = "nurse_phone";
	public static final String DATAS = "datas";
	public static final String LOGIN = "login";

	
}
