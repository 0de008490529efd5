/*
 * Serializable holder for a list of Tester entries in the testees field. getTestees returns that
 * stored ArrayList itself, not a copy, and it is null until set.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.module.network.model.Tester;

import java.io.Serializable;
import java.util.ArrayList;

public class TesterListData implements Serializable {
	private static final long serialVersionUID = -159517111483429854L;
	
	private ArrayList<Tester> testees;

	public ArrayList<Tester> getTestees() {
		return testees;
	}

	public void setTestees(ArrayList<Tester> testees) {
		this.testees = testees;
	}

}
