/*
 * Join row in ac_user_group that links one contact to one group, with a generated int id. Deleting
 * the referenced ac_group row cascades to these rows, but the contact column declares no such
 * rule. Auto refresh is off, so both references load holding only their id.
 */
package com.obsarix.persistent.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ac_user_group")
public class ADContactGroup {
	@DatabaseField(id = false, generatedId = true)
	private int id;

	@DatabaseField(foreign = true, foreignColumnName = "id", columnName = "contact_id")
	private ADContact contact;

	@DatabaseField(foreign = true, foreignColumnName = "id", columnName = "group_id", columnDefinition = "VARCHAR REFERENCES ac_group(id) ON DELETE CASCADE")
	private ADGroup group;

	public int getId() {
		return id;
	}

	public ADContact getContact() {
		return contact;
	}

	public void setContact(ADContact contact) {
		this.contact = contact;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ADGroup getGroup() {
		return group;
	}

	public void setGroup(ADGroup group) {
		this.group = group;
	}

}
