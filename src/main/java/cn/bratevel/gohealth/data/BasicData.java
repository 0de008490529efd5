package cn.bratevel.gohealth.data;

/**
 * A server object with an id.
 */
public class BasicData extends cn.bratevel.gohealth.module.network.model.BasicData {
	private static final long serialVersionUID = 7423339011476211342L;
}
