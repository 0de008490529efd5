package cn.bratevel.gohealth.data;

/**
 * A cart line (the module bean).
 */
public class ShopCar extends cn.bratevel.gohealth.module.network.model.ShopCar {
	private static final long serialVersionUID = 1028433190061200204L;
}
