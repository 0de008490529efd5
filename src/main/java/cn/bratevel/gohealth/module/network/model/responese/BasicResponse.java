package cn.bratevel.gohealth.module.network.model.responese;

import cn.bratevel.gohealth.contants.HttpStatusCodes;

import java.io.Serializable;

/**
 * The frame of every server answer: {"code": int, "msg": String, ...}. Subclasses add the payload.
 */
public class BasicResponse implements Serializable {
	private static final long serialVersionUID = -2215760416950467181L;

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * True when the server did what was asked (200 OK or 201 Created).
	 */
	public boolean isOk() {
		return code == HttpStatusCodes.HTTP_OK || code == HttpStatusCodes.HTTP_CREATED;
	}
}
