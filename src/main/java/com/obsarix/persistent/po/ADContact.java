package com.obsarix.persistent.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A doctor in a user's contact list. The same contactId may be stored once per user.
 */
@DatabaseTable(tableName = "ac_contact")
public class ADContact implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local row id. ADContactDAO reuses the stored id of the same contactId and user.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * The server's doctor id.
	 */
	@DatabaseField
	private String contactId;

	@DatabaseField
	private String imId;

	/**
	 * The user whose contact this is. Loading fills only the user's id.
	 */
	@DatabaseField(foreign = true, columnName = "user_id", foreignAutoCreate = false, foreignAutoRefresh = false)
	private User user;

	/**
	 * Created on insert while its generated id is unset, and loaded with the contact.
	 */
	@DatabaseField(foreign = true, columnName = "address_id", foreignAutoCreate = true, foreignAutoRefresh = true)
	private ADAddress address;

	/**
	 * 2 is a friend.
	 */
	@DatabaseField
	private int contactState;

	@DatabaseField
	private String name;

	@DatabaseField
	private String alias;

	@DatabaseField
	private String phone;

	@DatabaseField
	private int age;

	/**
	 * 2 is male and 1 is female.
	 */
	@DatabaseField
	private int gender;

	@DatabaseField
	private String avatar;

	@DatabaseField
	private String office;

	@DatabaseField
	private int level;

	@DatabaseField
	private String levelName;

	@DatabaseField
	private String jobUnit;

	@DatabaseField
	private String profiles;

	@DatabaseField
	private boolean serviceState;

	/**
	 * The partner app the doctor's products belong to.
	 */
	@DatabaseField
	private String appId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getImId() {
		return imId;
	}

	public void setImId(String imId) {
		this.imId = imId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ADAddress getAddress() {
		return address;
	}

	public void setAddress(ADAddress address) {
		this.address = address;
	}

	public int getContactState() {
		return contactState;
	}

	public void setContactState(int contactState) {
		this.contactState = contactState;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getJobUnit() {
		return jobUnit;
	}

	public void setJobUnit(String jobUnit) {
		this.jobUnit = jobUnit;
	}

	public String getProfiles() {
		return profiles;
	}

	public void setProfiles(String profiles) {
		this.profiles = profiles;
	}

	public boolean isServiceState() {
		return serviceState;
	}

	public void setServiceState(boolean serviceState) {
		this.serviceState = serviceState;
	}

	public String getAppId() {
		return appId;
	}

}
