package cn.bratevel.gohealth.data;

/**
 * The data of a pushed message (the module bean).
 */
public class PushMessageBase extends cn.bratevel.gohealth.module.network.model.PushMessageBase {
	private static final long serialVersionUID = 906991202915213249L;
}
