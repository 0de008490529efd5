/*
 * Holds one shared integer default value for use elsewhere in the app.
 */
package cn.bratevel.gohealth.contants;

public class MiscConstants {
	
	public static final int DEFAULT_VALUE = 0xD;

}
