package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.Tag;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tester tags.
 */
public class TagListContent implements Serializable {
	private static final long serialVersionUID = 1126002346367208433L;
	private ArrayList<Tag> tags;

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}
}
