package cn.bratevel.gohealth.module.network.model;

/**
 * A coupon in the module screens: the server coupon and whether it is chosen for a receipt.
 */
public class Coupon extends cn.bratevel.gohealth.data.Coupon {
	private static final long serialVersionUID = 282758463089745244L;
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
