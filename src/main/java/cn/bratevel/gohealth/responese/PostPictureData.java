/*
 * Serializable holder for one PostPictureFile, kept in the file field and exposed through a getter
 * and setter that store the reference unchanged.
 */
package cn.bratevel.gohealth.responese;

import java.io.Serializable;
import cn.bratevel.gohealth.module.network.model.responese.PostPictureFile;

public class PostPictureData implements Serializable {
	private static final long serialVersionUID = 2307562381655323205L;

	private PostPictureFile file;

	public PostPictureFile getFile() {
		return file;
	}

	public void setFile(PostPictureFile file) {
		this.file = file;
	}

}
