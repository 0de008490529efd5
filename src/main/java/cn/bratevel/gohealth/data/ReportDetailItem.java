package cn.bratevel.gohealth.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tested item of a report: its result, or the items under it.
 */
public class ReportDetailItem implements Serializable {
	private static final long serialVersionUID = 119184600287279523L;
	private String code;
	private String name;
	private ReportDetailItemResult result;
	private ArrayList<ReportDetailItem> items;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ReportDetailItemResult getResult() {
		return result;
	}

	public void setResult(ReportDetailItemResult result) {
		this.result = result;
	}

	public ArrayList<ReportDetailItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ReportDetailItem> items) {
		this.items = items;
	}
}
