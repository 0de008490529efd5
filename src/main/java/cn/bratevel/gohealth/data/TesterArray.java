/*
 * Wraps a list of Tester objects under a data field; getData returns the stored list, null until
 * set.
 */
package cn.bratevel.gohealth.data;

import java.util.ArrayList;
import cn.bratevel.gohealth.module.network.model.Tester;

/**
 * 检测者列表
 */
public class TesterArray {

	private ArrayList<Tester> data;

	public ArrayList<Tester> getData() {
		return data;
	}

	public void setData(ArrayList<Tester> data) {
		this.data = data;
	}
	
}
