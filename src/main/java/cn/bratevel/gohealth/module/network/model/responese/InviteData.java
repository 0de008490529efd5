/*
 * Pairs a list of ADContact invites with one separate ADContact held as invited; the two fields
 * are independent, and nothing here links the single contact to the list.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import com.obsarix.persistent.po.ADContact;

import java.util.ArrayList;

public class InviteData {
    private ArrayList<ADContact> invites;
    private ADContact invited;

    public ArrayList<ADContact> getInvites() {
        return invites;
    }

    public void setInvites(ArrayList<ADContact> invites) {
        this.invites = invites;
    }

    public ADContact getInvited() {
        return invited;
    }

    public void setInvited(ADContact invited) {
        this.invited = invited;
    }
}
