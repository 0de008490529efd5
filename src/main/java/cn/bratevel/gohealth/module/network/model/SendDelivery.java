package cn.bratevel.gohealth.module.network.model;

/**
 * The delivery of a mailed kit: the company and the parcel id.
 */
public class SendDelivery extends BasicData {
	private static final long serialVersionUID = 477487744619671577L;
	private String company;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
