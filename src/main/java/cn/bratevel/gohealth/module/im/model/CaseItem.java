/*
 * Holds one group letter and its contact list; getDoctorList returns the same list that
 * setPatientList stores.
 */
package cn.bratevel.gohealth.module.im.model;

import java.util.List;

public class CaseItem {

    private String letter;

    private List<ContactItem> patientList;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public List<ContactItem> getDoctorList() {
        return patientList;
    }

    public void setPatientList(List<ContactItem> patientList) {
        this.patientList = patientList;
    }

}
