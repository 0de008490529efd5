/*
 * Serializable record of a first consultation. It holds the doctor's id and name, a creation time,
 * and free-text fields for the main complaint and the present, past, personal, marriage,
 * menstrual, birth and family histories. Every field is a String with a plain getter and setter
 * and no checks, so any of them may be null.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serial id is computed from the class structure and
 * changes when fields are added or removed.
 */
public class FirstDiagnosis implements Serializable{

	private String doctorId;
	private String main;
	private String nowHistory;
	private String oldHistory;
	private String selfHistory;
	private String marriageHistory;
	private String menstrualHistory;
	private String birthHistory;
	private String familyHistory;
	private String doctorName;
	private String createdAt;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	
	
	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}

	

	public String getNowHistory() {
		return nowHistory;
	}

	public void setNowHistory(String nowHistory) {
		this.nowHistory = nowHistory;
	}

	public String getOldHistory() {
		return oldHistory;
	}

	public void setOldHistory(String oldHistory) {
		this.oldHistory = oldHistory;
	}

	public String getSelfHistory() {
		return selfHistory;
	}

	public void setSelfHistory(String selfHistory) {
		this.selfHistory = selfHistory;
	}

	public String getMarriageHistory() {
		return marriageHistory;
	}

	public void setMarriageHistory(String marriageHistory) {
		this.marriageHistory = marriageHistory;
	}

	public String getMenstrualHistory() {
		return menstrualHistory;
	}

	public void setMenstrualHistory(String menstrualHistory) {
		this.menstrualHistory = menstrualHistory;
	}

	public String getBirthHistory() {
		return birthHistory;
	}

	public void setBirthHistory(String birthHistory) {
		this.birthHistory = birthHistory;
	}

	public String getFamilyHistory() {
		return familyHistory;
	}

	public void setFamilyHistory(String familyHistory) {
		this.familyHistory = familyHistory;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	

}
