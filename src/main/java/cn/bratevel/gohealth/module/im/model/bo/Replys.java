package cn.bratevel.gohealth.module.im.model.bo;

import java.io.Serializable;

/**
 * A ready-made reply the user picked to send as a text message.
 */
public class Replys implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
