package com.obsarix.persistent.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Province, city and district of a user or a contact. Ids are Geo ids. The getters also give
 * the JSON form sent as a doctor search filter.
 */
@DatabaseTable(tableName = "ac_address")
public class ADAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Back-links to the owner. Loading fills only the owner's id.
	 */
	@DatabaseField(foreign = true, columnName = "contact_id", foreignAutoCreate = false, foreignAutoRefresh = false)
	private ADContact contact;

	@DatabaseField(foreign = true, columnName = "user_id", foreignAutoCreate = false, foreignAutoRefresh = false)
	private User user;

	@DatabaseField
	private int provinceId;

	@DatabaseField
	private String provinceName;

	@DatabaseField
	private int cityId;

	@DatabaseField
	private String cityName;

	@DatabaseField
	private int districtId;

	@DatabaseField
	private String districtName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setContact(ADContact contact) {
		this.contact = contact;
	}

	public void setUser(User user) {
		this.user = user;
	}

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

}
