/*
 * Binds a list of Address objects to list rows, each row showing only the address text. Rows are
 * recycled: a new row is inflated only when no convertView is offered. Its TextView is cached in a
 * holder stored as the view's tag, so later binds skip the lookup.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Address;

import com.obsarix.android.abo.R;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {

    Context context;
    List<Address> addresses;

    public AddressListAdapter(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks getItem or getView for a
        // position in that case.
        return addresses == null ? 0 : addresses.size();
    }


    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so a row's id changes whenever items are added or removed ahead
        // of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.v2_address_item, null);
            viewHolder = new AddressViewHolder();
            viewHolder.titleView = (TextView) convertView
                    .findViewById(com.zalnetor.views.R.id.title);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row was built by the other branch of this method, so its tag holds the
            // holder with the TextView already found.
            viewHolder = (AddressViewHolder)convertView.getTag();
        }

        viewHolder.titleView.setText(addresses.get(position).getAddress());

        return convertView;
    }

    class AddressViewHolder {
        TextView titleView;
    }
}
