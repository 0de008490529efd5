/*
 * Serializable wrapper around one PostPictureFile; writing it also needs PostPictureFile to be
 * serializable, or serialization fails.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import java.io.Serializable;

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
