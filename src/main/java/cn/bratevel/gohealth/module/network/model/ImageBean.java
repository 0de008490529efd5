package cn.bratevel.gohealth.module.network.model;

/**
 * A local or network image in the module screens.
 */
public class ImageBean extends cn.bratevel.gohealth.data.ImageBean {
	private static final long serialVersionUID = 792897898080473996L;
}
