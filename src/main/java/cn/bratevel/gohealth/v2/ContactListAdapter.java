/*
 * Backs a list of contacts grouped into sections. Each row shows name and phone, and a section
 * header shows the contact's type name on rows flagged as first in their section. Rows reuse
 * inflated views through a ViewHolder stored in the view tag. The contact list can be swapped with
 * setContacts; the adapter is not notified of the swap here.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Contact;

import com.obsarix.android.abo.R;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    /**
     * The context is used only to get a LayoutInflater for new rows.
     */
    Context context;
    List<Contact> contacts;

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public ContactListAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows in that case.
        return (contacts == null) ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem reads the list directly and expects position to be within getCount.
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and its views looked up. A recycled row reuses the holder
        // found in its tag.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.v2_address_item, null);

            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) contentView
                    .findViewById(com.zalnetor.views.R.id.title);
            viewHolder.headerView = (TextView) contentView
                    .findViewById(R.id.header);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        Contact contact = contacts.get(position);
        // The header is hidden on non-first rows as well as shown on first ones, because a
        // recycled row may still carry a header from an earlier position.
        if (contact.isIsFirst()) {
            viewHolder.headerView.setVisibility(View.VISIBLE);
            viewHolder.headerView.setText(contact.getTypeName());
        } else {
            viewHolder.headerView.setVisibility(View.GONE);
        }
        // Name and phone are joined by two spaces, for example "Name  13800000000".
        viewHolder.titleView.setText(new StringBuilder().append(contact.getName())
                .append("  ").append(contact.getPhone()).toString());
        return contentView;
    }

    class ViewHolder {
        TextView titleView;
        TextView headerView;
    }
}
