/*
 * Data holder for the answer to a file upload; it adds only the url string to BasicData.
 */
package cn.bratevel.gohealth.module.network.model.responese;

/**
 * An uploaded file and its url.
 */
public class PostPictureFile extends cn.bratevel.gohealth.module.network.model.BasicData {
	private static final long serialVersionUID = 668117815267647103L;
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
