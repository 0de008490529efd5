package cn.bratevel.gohealth.data;

/**
 * The hospital of a report (the module bean).
 */
public class Hospital extends cn.bratevel.gohealth.module.network.model.Hospital {
	private static final long serialVersionUID = 1095737705380918094L;
}
