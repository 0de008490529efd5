/*
 * Extends BasicResponse with a PostPictureData payload, so the PostPictureFile is reached by
 * calling getData and then getFile on the result.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class PostPictureRespose extends BasicResponse {
	private static final long serialVersionUID = -5183081798092405514L;
	private PostPictureData data;

	public PostPictureData getData() {
		return data;
	}

	public void setData(PostPictureData data) {
		this.data = data;
	}

}
