/*
 * Carries a list of ADContact entries with a float total and a version string on top of Response;
 * each getter returns the stored reference exactly as set, with no copying or checks.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import cn.bratevel.gohealth.module.network.model.Response;

import com.obsarix.persistent.po.ADContact;

import java.util.ArrayList;

public class AdContactResponse extends Response {

    public ArrayList<ADContact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<ADContact> contacts) {
        this.contacts = contacts;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    private ArrayList<ADContact> contacts;
    private float total;
    private String version;
}
