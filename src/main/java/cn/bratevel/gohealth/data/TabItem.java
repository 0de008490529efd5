package cn.bratevel.gohealth.data;

import java.io.Serializable;

/**
 * Serializable tab record whose public fields are read and written directly, without accessors.
 */
public class TabItem implements Serializable{

    private static final long serialVersionUID = 405624475479483111L;
    public boolean check;
    public int position;
    public String id;
    public String name;
}
