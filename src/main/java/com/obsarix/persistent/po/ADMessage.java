/*
 * Maps an ac_message row: one message with its sender, recipient, group, text, type, send and read
 * flags, and optional media or application attachments, filed under a session. Identity rests on
 * custom_id. It is the primary key, the target of ac_application's foreign key, and the only field
 * that equals and hashCode read, ignoring case. compareTo orders messages by time, and deepClone
 * copies a message with everything it references by a serialization round trip.
 */
package com.obsarix.persistent.po;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "ac_message")
public class ADMessage implements Serializable, Comparable<ADMessage> {

	private static final long serialVersionUID = -1263842816510467584L;

	/**
	 * Send-state codes; sendState is a plain int and nothing here restricts it to these values.
	 */
	public static final int STATE_SEND_START = 0;
	public static final int STATE_SEND_SUCCESS = 1;
	public static final int STATE_SEND_ERROR = 2;
	public static final int STATE_SEND_TIMEOUT = 3;

	/**
	 * Primary key supplied by the caller; application rows point to a message by this value.
	 */
	@DatabaseField(id = true)
	private String custom_id;

	@DatabaseField()
	private String message_id;

	@DatabaseField(dataType = DataType.LONG_STRING)
	private String content;

	@DatabaseField
	private String from_id;

	@DatabaseField
	private String to_id;

	@DatabaseField
	private String group_id;

	/**
	 * Auto create inserts an unsaved media object when the message is created, and auto refresh
	 * loads it fully when the message is read.
	 */
	@DatabaseField(foreign = true, foreignColumnName = "id", foreignAutoRefresh = true, columnName = "mediaObject_id", foreignAutoCreate = true)
	private ADMedia mediaObject;

	@DatabaseField(foreign = true, foreignColumnName = "id", foreignAutoRefresh = true, columnName = "applicationObject_id", foreignAutoCreate = true)
	private ADApplication applicationObject;

	@DatabaseField
	private ADMessageType messageType;

	@DatabaseField
	private NoticeType noticeType;

	/**
	 * Auto refresh loads the session along with the message. Deleting the session row deletes its
	 * messages wherever the database enforces the reference.
	 */
	@DatabaseField(columnDefinition = "INTEGER REFERENCES ac_session(sessionId) ON DELETE CASCADE", foreign = true, foreignColumnName = "sessionId", foreignAutoCreate = false, foreignAutoRefresh = true, columnName = "session_id")
	private ADSession session;

	@DatabaseField
	private Date times;

	@DatabaseField
	private boolean isSend;

	@DatabaseField
	private boolean isRepeal;

	@DatabaseField
	private boolean isRead;

	/**
	 * Not a column, and neither are progress and read_num below. They live in memory only and are
	 * lost on reload, but deepClone copies them because they are not transient.
	 */
	private boolean isSelected;

	@DatabaseField
	private String avatar;

	private int progress;

	public int read_num;

	@DatabaseField
	private int sendState;

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public NoticeType getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(NoticeType noticeType) {
		this.noticeType = noticeType;
	}

	public int getRead_num() {
		return read_num;
	}

	public void setRead_num(int read_num) {
		this.read_num = read_num;
	}

	public ADApplication getApplicationObject() {
		return applicationObject;
	}

	public void setApplicationObject(ADApplication applicationObject) {
		this.applicationObject = applicationObject;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public boolean isRepeal() {
		return isRepeal;
	}

	public void setRepeal(boolean isRepeal) {
		this.isRepeal = isRepeal;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public ADMedia getMediaObject() {
		return mediaObject;
	}

	public void setMediaObject(ADMedia mediaObject) {
		this.mediaObject = mediaObject;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Date getTimes() {
		return times;
	}

	public void setTimes(Date times) {
		this.times = times;
	}

	public String getCustom_id() {
		return custom_id;
	}

	public void setCustom_id(String custom_id) {
		this.custom_id = custom_id;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public ADMessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(ADMessageType messageType) {
		this.messageType = messageType;
	}

	public ADSession getSession() {
		return session;
	}

	public void setSession(ADSession session) {
		this.session = session;
	}

	/**
	 * Orders by times alone, so every message being sorted needs times set. Messages with equal
	 * times compare as 0 whatever their ids.
	 */
	@Override
	public int compareTo(ADMessage another) {

		return this.times.compareTo(another.getTimes());

	}

	/**
	 * Two messages are equal when their custom_ids match ignoring case, e.g. "Ab" and "aB"; all
	 * other fields are ignored. Expects o to be an ADMessage and both ids to be non-null.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if (o == null) {
			return result;
		}
		ADMessage message = (ADMessage) o;

		if (this.custom_id.toString().equalsIgnoreCase(
				message.getCustom_id().toString())) {
			result = true;
		}

		return result;
	}

	/**
	 * Folds each char to upper and then lower case so that ids equals treats as equal also hash
	 * alike. For example, "Ab" and "aB" both give 31*97+98 = 3105. A null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		int h = 0;
		if (custom_id != null) {
			for (int i = 0; i < custom_id.length(); i++) {
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(custom_id.charAt(i)));
			}
		}
		return h;
	}

	/**
	 * Builds "type:X", then adds ",id:" and ",text:" parts when those fields are set. For MEDIA
	 * messages it appends the media URL, which needs mediaObject to be set.
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("type:" + getMessageType());

		if (getCustom_id() != null) {
			result.append(",id:" + getCustom_id().toString());
		}

		if (getContent() != null) {
			result.append(",text:" + getContent().toString());
		}

		if (getMessageType() == ADMessageType.MEDIA) {
			result.append("url:" + getMediaObject().getUrl());
		}

		return result.toString();
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Writes this message and every object it references to bytes and reads them back, giving an
	 * independent copy of the whole graph. Any failure, such as a referenced object that is not
	 * Serializable, prints the stack trace and returns null.
	 */
	public ADMessage deepClone() {

		// 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this);

			// 将流序列化成对象
			ByteArrayInputStream bais = new ByteArrayInputStream(
					baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
			return (ADMessage) ois.readObject();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

}
