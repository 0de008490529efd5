/*
 * Holds a postal address: province, city and district, each as an id with a display name, plus the
 * street line and zip code, on top of whatever BasicData carries.
 */
package cn.bratevel.gohealth.module.network.model;

/**
 * A postal address; the province, city and district are geo ids.
 */
public class Address extends BasicData {
	private static final long serialVersionUID = 683196709891318039L;
	/**
	 * The ids are ints, so an unset id stays 0. Each name is stored separately from its id, and
	 * nothing here keeps the two consistent.
	 */
	private int provinceId;
	private String provinceName;
	private int cityId;
	private String cityName;
	private int districtId;
	private String districtName;
	/**
	 * Holds only the street part; province, city and district live in their own fields.
	 */
	private String address;
	private String zipCode;

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
