/*
 * Shows a flat city list where each entry is either a header row or a city row, chosen by the
 * entry's type field. getItemViewType returns that field, so the list view only hands back a
 * recycled view of the same kind. That lets getView reuse convertView without checking its layout.
 * City rows then get the Geo name written into text_title.
 */
package cn.bratevel.gohealth.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsarix.persistent.po.Geo;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class CityListAdapter2 extends BaseAdapter
{
    ArrayList<CityItem> cityItems = new ArrayList<>();

    Context context;

    public CityListAdapter2(Context context, ArrayList<CityItem> cityItems)
    {
        super();

        this.cityItems = cityItems;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return cityItems.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return null;
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Type must be 0 or 1, the values of TYPE_HEADER and TYPE_ITEM, because getViewTypeCount
        // reports 2 and the list view indexes its recycle bins by this value.
        int type = this.getItemViewType(position);
        CityItem item = cityItems.get(position);
        View view = null;

        if(type == CityItem.TYPE_HEADER)
        {
            if(convertView != null)
                view =  convertView;
            else
            {
                // Header rows have no data bound; the inflated layout is shown as is.
                view = LayoutInflater.from(context).inflate(R.layout.item_city_header, null);
            }
        }
        else
        {
            if(convertView != null)
            {
                view =  convertView;
            }
            else
                view = LayoutInflater.from(context).inflate(R.layout.item_city, null);

            TextView textView = (TextView) view.findViewById(R.id.text_title);
            // item.geo must be set for TYPE_ITEM entries, or getName throws NullPointerException.
            textView.setText(item.geo.getName());
        }

        return view;
    }

    @Override
    public int getItemViewType(int position)
    {
        return cityItems.get(position).type;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * Plain holder filled by the caller. Because type defaults to 0, an entry whose type is never
     * set is treated as a header.
     */
    public static class CityItem
    {
        public static final int TYPE_ITEM = 1;
        public static final int TYPE_HEADER = 0;

        // 类别
        public int type;
        public Geo geo;
    }
}
