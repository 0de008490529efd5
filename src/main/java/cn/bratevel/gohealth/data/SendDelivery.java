package cn.bratevel.gohealth.data;

/**
 * The delivery of a mailed kit (the module bean).
 */
public class SendDelivery extends cn.bratevel.gohealth.module.network.model.SendDelivery {
	private static final long serialVersionUID = 818505782912251685L;
}
