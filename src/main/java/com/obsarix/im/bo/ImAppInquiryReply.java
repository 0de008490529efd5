package com.obsarix.im.bo;

import java.io.Serializable;

/**
 * Data of an INQUIRYREPLY card: the answered inquiry form and the page that shows it.
 */
public class ImAppInquiryReply implements Serializable {
	private static final long serialVersionUID = 1L;

	public String inquiryId;
	public String name;
	public String desc;
	public String url;

	public String getInquiryId() {
		return inquiryId;
	}

	public void setInquiryId(String inquiryId) {
		this.inquiryId = inquiryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
