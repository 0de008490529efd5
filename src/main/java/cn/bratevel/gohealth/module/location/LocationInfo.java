/*
 * Holds one resolved location: coordinates, the address parts from country down to house number, a
 * full address string and the time it was obtained. It is a mutable bean with one getter and
 * setter per field and no logic of its own. Being Serializable, and holding only primitives and
 * strings, it can travel in an Intent extra or go through Java serialization.
 */
package cn.bratevel.gohealth.module.location;

import java.io.Serializable;

/**
 * 
 * 地址信息实体
 * 
 */
public class LocationInfo implements Serializable {
	private double longitude;// 经度
	private double latitude;// 纬度
	private String country;// 国家
	private String countryCode;// 国家代码
	private String province;// 省
	private String city;// 市
	private String cityCode;// 城市编码
	private String district;// 区
	private String street;// 街道
	private String streetNumber;// 门牌号
	private String address;// 地址
	private long time;// 获取位置信息的时间
	
	/**
	 * Plain accessors with no checks; string fields stay null and numbers zero until set.
	 */
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getStreetNumber() {
		return streetNumber;
	}
	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

}
