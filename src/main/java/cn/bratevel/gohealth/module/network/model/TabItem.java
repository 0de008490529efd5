package cn.bratevel.gohealth.module.network.model;

/**
 * A tab in the module screens.
 */
public class TabItem extends cn.bratevel.gohealth.data.TabItem {
	private static final long serialVersionUID = 986269614785633829L;
}
