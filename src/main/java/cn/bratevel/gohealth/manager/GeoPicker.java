/*
 * Drives a three-column ListColumnsView. Column 0 lists a "不限" row followed by the province names,
 * so a province row r maps to provinces index r-1. Tapping a province puts its children in column
 * 1 and clears column 2, tapping a city fills column 2 with its districts, and tapping a district
 * reports the choice. firstIndex, secondIndex and cities carry the state from one tap to the next.
 */
package cn.bratevel.gohealth.manager;

import android.content.Context;
import android.view.View;

import com.obsarix.persistent.po.Geo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down view to pick a province, one of its cities and one of that city's districts. The
 * first row, "不限", reports null; the city and district indexes follow the order of getGeoChilds.
 */
public class GeoPicker {

    public interface GeoSelectListener {
        void OnSelect(ArrayList<Geo> geos, int firstIndex, int secondIndex, int thirdIndex);
    }

    private final ListColumnsView columns;
    private ArrayList<Geo> provinces = new ArrayList<Geo>();
    private List<Geo> cities = new ArrayList<Geo>();
    /**
     * -1 means nothing picked yet; setGeoData and each new province tap reset it.
     */
    private int firstIndex = -1;
    private int secondIndex = -1;

    public GeoPicker(Context context, final GeoSelectListener listener) {
        columns = new ListColumnsView(context, 3, new ListColumnsView.OnRowClickListener() {
            @Override
            public void onRowClick(int column, int row) {
                if (column == 0) {
                    if (row == 0) {
                        listener.OnSelect(null, 0, 0, 0);
                        return;
                    }
                    // Subtracts the "不限" row; tapping row 3 selects provinces.get(2).
                    firstIndex = row - 1;
                    // Reset so that a district tap before a city is picked fails the check on the
                    // last branch.
                    secondIndex = -1;
                    // Kept so that later city row numbers index this same list.
                    cities = children(provinces.get(firstIndex));
                    columns.setColumn(1, names(cities));
                } else if (column == 1) {
                    // No offset here, because the city column has no "不限" row.
                    secondIndex = row;
                    columns.setColumn(2, names(children(cities.get(row))));
                } else if (firstIndex >= 0 && secondIndex >= 0) {
                    // Passes the whole province list plus the indexes; the caller resolves the
                    // city and district through getGeoChilds in the same order.
                    listener.OnSelect(provinces, firstIndex, secondIndex, row);
                }
            }
        });
        // At construction provinces is empty, so column 0 shows only "不限".
        setGeoData(provinces);
    }

    public View getView() {
        return columns.getView();
    }

    public void setGeoData(ArrayList<Geo> data) {
        // Keeps the caller's list itself, not a copy; a null list becomes an empty one.
        provinces = data == null ? new ArrayList<Geo>() : data;
        firstIndex = -1;
        secondIndex = -1;
        List<String> names = names(provinces);
        // names builds a fresh list, so inserting "不限" leaves provinces untouched.
        names.add(0, "不限");
        columns.setColumn(0, names);
    }

    private static List<Geo> children(Geo geo) {
        // Copies into an ArrayList so the picker can index children by position.
        return geo.getGeoChilds() == null ? new ArrayList<Geo>() : new ArrayList<Geo>(geo.getGeoChilds());
    }

    private static List<String> names(List<Geo> geos) {
        List<String> names = new ArrayList<String>();
        for (Geo geo : geos) {
            names.add(geo.getName());
        }
        return names;
    }
}
