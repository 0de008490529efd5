/*
 * Wrapper whose data list holds testers; unlike its siblings it is not Serializable.
 */
package cn.bratevel.gohealth.module.network.model;

import java.util.List;

public class TesterArray {
	private List<Tester> data;

	public List<Tester> getData() {
		return data;
	}

	public void setData(List<Tester> data) {
		this.data = data;
	}
	
	
}
