/*
 * Test results of a report, held as standalone items and as grouped items. ReportDetail receives
 * this object from the JSON key result.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UesrReportResult implements Serializable {
	private static final long serialVersionUID = 1247032007162812195L;
	/**
	 * May be null when the payload has no items; getItems returns this same list.
	 */
	private ArrayList<ReportDetailItem> items;// 单个的项
	private ArrayList<ReportDeatailItemGroup> itemGroups;// 分组结果

	public ArrayList<ReportDetailItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ReportDetailItem> items) {
		this.items = items;
	}

	public ArrayList<ReportDeatailItemGroup> getItemGroups() {
		return itemGroups;
	}

	public void setItemGroups(ArrayList<ReportDeatailItemGroup> itemGroups) {
		this.itemGroups = itemGroups;
	}

}
