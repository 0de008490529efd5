package cn.bratevel.gohealth.data;

/**
 * A postal address (the module bean).
 */
public class Address extends cn.bratevel.gohealth.module.network.model.Address {
	private static final long serialVersionUID = 199622275480513841L;
}
