/*
 * Maps an ac_session row that groups messages for a user and may be tied to one group, with a time
 * and an unread count. Each message points back here through its session_id column, and ORMLite
 * exposes those messages as messageList.
 */
package com.obsarix.persistent.po;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "ac_session")
public class ADSession implements Serializable {

	private static final long serialVersionUID = -7647087085800083792L;

	@DatabaseField(generatedId = true)
	private int sessionId;

	@DatabaseField
	private Date times;

	@DatabaseField
	private String fromId;

	@DatabaseField
	private int unreadCount;

	/**
	 * The unique index allows at most one session per group, and canBeNull permits a session with
	 * no group.
	 */
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "group_id", foreignColumnName = "id", foreignAutoCreate = false, uniqueIndex = true)
	private ADGroup group;

	/**
	 * Lazy: ORMLite sets this when the session is read through a DAO, and each iteration queries
	 * ac_message. On a session built with new it stays null unless setMessageList is called.
	 */
	@ForeignCollectionField(eager = false)
	private ForeignCollection<ADMessage> messageList;

	/**
	 * Deleting the user row deletes that user's sessions, and through them their messages and
	 * groups, wherever the database enforces these references.
	 */
	@DatabaseField(columnName = "user_id", columnDefinition = "VARCHAR REFERENCES ac_user(id) ON DELETE CASCADE", foreign = true, foreignAutoRefresh = true, foreignColumnName = "id", foreignAutoCreate = false)
	private User user;

	public ADGroup getGroup() {
		return group;
	}

	public void setGroup(ADGroup group) {
		this.group = group;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ForeignCollection<ADMessage> getMessageList() {
		return messageList;
	}

	public Date getTimes() {
		return times;
	}

	public void setTimes(Date times) {
		this.times = times;
	}

	public void setMessageList(ForeignCollection<ADMessage> messageList) {
		this.messageList = messageList;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

}
