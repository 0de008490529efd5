package com.obsarix.persistent.po;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The logged-in account. The current user is the row flagged isLastLogin (see UserDAO).
 */
@DatabaseTable(tableName = "ac_user")
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The server's user id, assigned by the caller.
	 */
	@DatabaseField(id = true)
	private String id;

	@DatabaseField
	private String username;

	@DatabaseField
	private String name;

	@DatabaseField
	private String phone;

	@DatabaseField
	private String avatar;

	/**
	 * 2 is male and 1 is female; 0 means not set.
	 */
	@DatabaseField
	private int gender;

	/**
	 * yyyy-MM-dd
	 */
	@DatabaseField
	private String birthday;

	@DatabaseField
	private String imId;

	@DatabaseField
	private String sessionToken;

	@DatabaseField
	private boolean isLastLogin;

	/**
	 * True once the user has a health profile on the server.
	 */
	@DatabaseField
	private boolean health;

	/**
	 * Created on save while its generated id is unset, and loaded with the user.
	 */
	@DatabaseField(foreign = true, columnName = "address_id", foreignAutoCreate = true, foreignAutoRefresh = true)
	private ADAddress address;

	/**
	 * Lazy: the user's contacts are queried when iterated.
	 */
	@ForeignCollectionField(eager = false)
	private ForeignCollection<ADContact> contactList;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getImId() {
		return imId;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public boolean isHealth() {
		return health;
	}

	public void setHealth(boolean health) {
		this.health = health;
	}

	public ADAddress getAddress() {
		return address;
	}

	public void setAddress(ADAddress address) {
		this.address = address;
	}

	public ForeignCollection<ADContact> getContactList() {
		return contactList;
	}

}
