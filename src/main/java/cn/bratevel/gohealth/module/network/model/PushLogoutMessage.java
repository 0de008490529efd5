/*
 * Subclass of PushMessageBase that adds no state of its own.
 */
package cn.bratevel.gohealth.module.network.model;

public class PushLogoutMessage extends PushMessageBase {
	private static final long serialVersionUID = -4924272155179638424L;
}
