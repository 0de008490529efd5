package com.obsarix.persistent.po;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The image, audio or video of a media message. Deleting the ac_message row with the matching
 * custom_id cascades to this row.
 */
@DatabaseTable(tableName = "ac_media")
public class ADMedia implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Joins on ADMessage.custom_id, its id. Loading fills only that key.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = false, foreignAutoRefresh = false, columnName = "message_id", columnDefinition = "VARCHAR REFERENCES ac_message(custom_id) ON DELETE CASCADE")
	private ADMessage imMessage;

	/**
	 * Remote url, or a local file path before upload.
	 */
	@DatabaseField
	private String url;

	@DatabaseField
	private String thumbnail;

	/**
	 * Preview bytes shown before the url loads.
	 */
	@DatabaseField(dataType = DataType.BYTE_ARRAY, canBeNull = true)
	private byte[] data;

	/**
	 * Stored by constant name.
	 */
	@DatabaseField
	private ADMediaType mediaType;

	@DatabaseField
	private int width;

	@DatabaseField
	private int height;

	/**
	 * Audio or video length.
	 */
	@DatabaseField
	private int duration;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImMessage(ADMessage imMessage) {
		this.imMessage = imMessage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public ADMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(ADMediaType mediaType) {
		this.mediaType = mediaType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

}
