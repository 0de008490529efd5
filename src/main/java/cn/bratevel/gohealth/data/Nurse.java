package cn.bratevel.gohealth.data;

/**
 * A nurse (the module bean).
 */
public class Nurse extends cn.bratevel.gohealth.module.network.model.Nurse {
	private static final long serialVersionUID = 602652520805106254L;
}
