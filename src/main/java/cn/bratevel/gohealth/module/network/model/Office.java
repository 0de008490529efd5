/*
 * Department model holding a department name and the list of its sub-department names; it does not
 * implement Serializable.
 */
package cn.bratevel.gohealth.module.network.model;

import java.util.ArrayList;

/**
 * 科室
 * 
 */
public class Office {

	/** 科室 */
	private String dep;

	/** 子科室 */
	private ArrayList<String> subdep;

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public ArrayList<String> getSubdep() {
		return subdep;
	}

	public void setSubdep(ArrayList<String> subdep) {
		this.subdep = subdep;
	}

}
