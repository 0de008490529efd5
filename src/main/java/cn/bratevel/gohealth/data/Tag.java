package cn.bratevel.gohealth.data;

/**
 * A tag of a tester (the module bean).
 */
public class Tag extends cn.bratevel.gohealth.module.network.model.Tag {
	private static final long serialVersionUID = 62092632241283710L;
}
