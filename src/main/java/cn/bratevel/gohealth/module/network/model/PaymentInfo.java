/*
 * Carries payment parameters straight through getters and setters; it neither builds nor verifies
 * any of them, including sign. Which fields are filled depends on the payment route, so callers
 * should expect the rest to be null or zero.
 */
package cn.bratevel.gohealth.module.network.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * What a payment app needs to pay a receipt: the WeChat order (appid ... sign), the WeChat web
 * pay url, or the Alipay order string.
 */
public class PaymentInfo implements Serializable {
	private static final long serialVersionUID = 979663665549476621L;
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * package is a Java keyword, so the field is named packageValue, and both Gson and fastjson
	 * are told to read and write it under the JSON key package.
	 */
	@SerializedName("package")
	@JSONField(name = "package")
	private String packageValue;
	private String noncestr;
	/**
	 * A long, stored as given with no unit conversion.
	 */
	private long timestamp;
	private String sign;
	/**
	 * These snake_case names match their JSON keys directly, which is why the accessors are
	 * getMweb_url and getQuery_string.
	 */
	private String mweb_url;
	private String query_string;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getMweb_url() {
		return mweb_url;
	}

	public void setMweb_url(String mweb_url) {
		this.mweb_url = mweb_url;
	}

	public String getQuery_string() {
		return query_string;
	}

	public void setQuery_string(String query_string) {
		this.query_string = query_string;
	}
}
