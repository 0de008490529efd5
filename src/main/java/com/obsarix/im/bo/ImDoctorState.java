/*
 * Serializable holder pairing a doctor id string with an integer service state, held in public
 * fields with matching getters and setters.
 */
package com.obsarix.im.bo;

import java.io.Serializable;

public class ImDoctorState implements Serializable {

	public String doctorId;
	public int serviceState;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public int getServiceState() {
		return serviceState;
	}

	public void setServiceState(int serviceState) {
		this.serviceState = serviceState;
	}
}
