package cn.bratevel.gohealth.data;

/**
 * A picture or video of the server (the module bean).
 */
public class Picture extends cn.bratevel.gohealth.module.network.model.Picture {
	private static final long serialVersionUID = 1057568101618683723L;
}
