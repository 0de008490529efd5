package cn.bratevel.gohealth.responese;

/**
 * An uploaded file and its url.
 */
public class PostPictureFile extends cn.bratevel.gohealth.data.BasicData {
	private static final long serialVersionUID = 902229647723737188L;
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
