/*
 * Maps one row of ac_application: an optional byte payload, a type, and a link to the message it
 * belongs to. ORMLite generates the id when the row is inserted.
 */
package com.obsarix.persistent.po;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ac_application")
public class ADApplication implements Serializable {

	private static final long serialVersionUID = -7852163055962320354L;

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = true)
	private byte[] data;

	/**
	 * Foreign key to ac_message.custom_id, so deleting that message row also deletes this one.
	 * Auto refresh is off, so a loaded imMessage carries only its custom_id.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false, columnName = "message_id", columnDefinition = "VARCHAR REFERENCES ac_message(custom_id) ON DELETE CASCADE", foreignColumnName = "custom_id")
	private ADMessage imMessage;

	@DatabaseField()
	private ADApplicationType type;

	public ADMessage getImMessage() {
		return imMessage;
	}

	public void setImMessage(ADMessage imMessage) {
		this.imMessage = imMessage;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ADApplicationType getType() {
		return type;
	}

	public void setType(ADApplicationType type) {
		this.type = type;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
