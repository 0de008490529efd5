/*
 * Wraps one list of ADContact entries as doctors; the getter returns exactly the reference the
 * setter stored, and null until it is set.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import com.obsarix.persistent.po.ADContact;

import java.util.ArrayList;

public class DoctorResponse {

    private ArrayList<ADContact> doctors;

    public ArrayList<ADContact> getDoctors() {
        return doctors;
    }

    public void setDoctors(ArrayList<ADContact> doctors) {
        this.doctors = doctors;
    }


}
