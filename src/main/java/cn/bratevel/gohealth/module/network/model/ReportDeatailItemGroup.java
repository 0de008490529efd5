/*
 * Pairs a group name with its ReportDetailItem list; the getter returns the stored list itself, so
 * changes made through it alter the group.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of report items.
 */
public class ReportDeatailItemGroup implements Serializable {
	private static final long serialVersionUID = 834484234544436196L;
	private String name;
	private ArrayList<ReportDetailItem> items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ReportDetailItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ReportDetailItem> items) {
		this.items = items;
	}
}
