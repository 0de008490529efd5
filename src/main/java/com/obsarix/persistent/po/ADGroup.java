/*
 * Maps an ac_group row: a named group or tag owned by a user and tied to one session and one
 * contact-group link. Auto create is on for session and contactGroup, so saving a group through
 * ORMLite also inserts either of them that has no id yet. The user is stored by id only and is
 * never created here.
 */
package com.obsarix.persistent.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ac_group")
public class ADGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the caller, not generated, so it must be set before the row is created.
	 */
	@DatabaseField(id = true)
	private String id;

	@DatabaseField
	private String name;

	@DatabaseField(foreign = true, foreignColumnName = "id", columnName = "user_id", foreignAutoCreate = false, foreignAutoRefresh = false)
	private User user;

	/**
	 * Deleting the session row removes this group wherever the database enforces the reference.
	 */
	@DatabaseField(foreign = true, foreignColumnName = "sessionId", columnName = "session_id", foreignAutoCreate = true, foreignAutoRefresh = false, columnDefinition = "INTEGER REFERENCES ac_session(sessionId) ON DELETE CASCADE")
	private ADSession session;

	@DatabaseField
	private ADGroupType groupType;

	@DatabaseField(foreign = true, foreignColumnName = "id", columnName = "contact_group_id", foreignAutoCreate = true, foreignAutoRefresh = false)
	private ADContactGroup contactGroup;

	public ADContactGroup getContactGroup() {
		return contactGroup;
	}

	public void setContactGroup(ADContactGroup contactGroup) {
		this.contactGroup = contactGroup;
	}

	public ADGroupType getGroupType() {
		return groupType;
	}

	public void setGroupType(ADGroupType groupType) {
		this.groupType = groupType;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ADSession getSession() {
		return session;
	}

	public void setSession(ADSession session) {
		this.session = session;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static enum ADGroupType {
		Group, Tag
	}
}
