/*
 * Holds a report's results in two lists, single ReportDetailItem entries and
 * ReportDeatailItemGroup groups, in a serializable bean; ReportDetail receives it under the JSON
 * key result. Both lists are null until set and are returned by reference.
 */
package cn.bratevel.gohealth.data;

import java.io.Serializable;
import java.util.ArrayList;
import cn.bratevel.gohealth.module.network.model.ReportDeatailItemGroup;
import cn.bratevel.gohealth.module.network.model.ReportDetailItem;

public class UesrReportResult implements Serializable{
    private static final long serialVersionUID = 1247032007162812195L;
    private ArrayList<ReportDetailItem> items;
    private ArrayList<ReportDeatailItemGroup> itemGroups;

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
