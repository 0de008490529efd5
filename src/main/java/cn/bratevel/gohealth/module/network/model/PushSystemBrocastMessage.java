/*
 * Subclass of PushMessageBase that adds no state of its own.
 */
package cn.bratevel.gohealth.module.network.model;

public class PushSystemBrocastMessage extends PushMessageBase {
	private static final long serialVersionUID = -7570914118338155988L;

}
