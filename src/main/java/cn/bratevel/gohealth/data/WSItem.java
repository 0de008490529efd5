package cn.bratevel.gohealth.data;

/**
 * The data of a service socket message (the module bean).
 */
public class WSItem extends cn.bratevel.gohealth.module.network.model.WSItem {
	private static final long serialVersionUID = 346685884206312231L;
}
