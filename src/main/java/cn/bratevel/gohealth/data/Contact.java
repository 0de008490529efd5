package cn.bratevel.gohealth.data;

/**
 * A contact person of a booking (the module bean).
 */
public class Contact extends cn.bratevel.gohealth.module.network.model.Contact {
	private static final long serialVersionUID = 503808262689102825L;
}
