/*
 * Column 0 lists "不限" and then each department name. Column 1 holds the sub-departments of the
 * department last clicked. firstIndex links the two clicks: a column-0 click sets it and refills
 * column 1, and a column-1 click reports it together with the row.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.view.View;

import cn.bratevel.gohealth.module.network.model.Office;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down view to pick a department and one of its sub-departments. The first row, "不限",
 * reports null.
 */
public class DepartmentPicker {

    public interface DepartmentSelectListener {
        void OnSelect(ArrayList<Office> office, int firstIndex, int secondIndex);
    }

    private final ListColumnsView columns;
    private ArrayList<Office> offices = new ArrayList<Office>();
    /**
     * This is -1 until a department is clicked, and setDepartmentData resets it. While it is -1, a
     * column-1 click does not call the listener.
     */
    private int firstIndex = -1;

    public DepartmentPicker(Context context, final DepartmentSelectListener listener) {
        columns = new ListColumnsView(context, 2, new ListColumnsView.OnRowClickListener() {
            @Override
            public void onRowClick(int column, int row) {
                if (column == 0) {
                    if (row == 0) {
                        listener.OnSelect(null, 0, 0);
                        return;
                    }
                    // Row 0 is "不限", so rows are shifted by one. For example, row 3 picks offices
                    // index 2.
                    firstIndex = row - 1;
                    List<String> subdeps = offices.get(firstIndex).getSubdep();
                    if (subdeps == null || subdeps.isEmpty()) {
                        columns.setColumn(1, null);
                    } else {
                        columns.setColumn(1, subdeps);
                    }
                } else if (firstIndex >= 0) {
                    // row indexes the sub-department list of offices.get(firstIndex) directly.
                    listener.OnSelect(offices, firstIndex, row);
                }
            }
        });
        // This builds column 0 from the still-empty list, so it holds only "不限".
        setDepartmentData(offices);
    }

    public View getView() {
        return columns.getView();
    }

    public void setDepartmentData(ArrayList<Office> data) {
        offices = data == null ? new ArrayList<Office>() : data;
        firstIndex = -1;
        List<String> names = new ArrayList<String>();
        names.add("不限");
        for (Office office : offices) {
            names.add(office.getDep());
        }
        columns.setColumn(0, names);
    }
}
