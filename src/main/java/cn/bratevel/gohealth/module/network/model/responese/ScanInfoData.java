package cn.bratevel.gohealth.module.network.model.responese;

import com.google.gson.JsonElement;
import java.io.Serializable;

/**
 * What a scanned code is: its type and content (the coupon, goods ... as JSON).
 */
public class ScanInfoData implements Serializable {
	private static final long serialVersionUID = 758181745644270911L;
	private int type;
	private JsonElement content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public JsonElement getContent() {
		return content;
	}

	public void setContent(JsonElement content) {
		this.content = content;
	}
}
