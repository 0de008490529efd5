/*
 * Holds the list of BookDateData entries for one BasicData-based object; the getter returns the
 * stored list itself, null until setDates runs.
 */
package cn.bratevel.gohealth.data;

import java.util.ArrayList;
import cn.bratevel.gohealth.module.network.model.BasicData;
import cn.bratevel.gohealth.module.network.model.BookDateData;

public class BookDate extends BasicData{
    private static final long serialVersionUID = 1L;
    private ArrayList<BookDateData> dates;

    public ArrayList<BookDateData> getDates() {
        return dates;
    }

    public void setDates(ArrayList<BookDateData> dates) {
        this.dates = dates;
    }
}
