/*
 * Serializable wrapper for a list of TagCategory entries with a fixed serialVersionUID; the getter
 * returns the stored list reference, null until setTags is called.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import cn.bratevel.gohealth.module.network.model.TagCategory;

import java.io.Serializable;
import java.util.ArrayList;

public class TagListContent implements Serializable {

    private static final long serialVersionUID = 6681602350745954168L;

    public ArrayList<TagCategory> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagCategory> tags) {
        this.tags = tags;
    }

    private ArrayList<TagCategory> tags;
}
