/*
 * Backs a list view over the caller's contact list, kept by reference, so getContacts returns that
 * same list. A null list counts as empty, and rows reuse convertView.
 */
package cn.bratevel.gohealth.module.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.Contact;

import com.obsarix.android.abo.R;

import java.util.List;

/**
 * Contacts to fill a booking with, "name  phone" a row. The first contact of each group (marked
 * isFirst) also shows the group's name above it.
 */
public class ContactAdapter extends BaseAdapter {
    private Context context;
    private List<Contact> contacts;

    public ContactAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.v2_address_item, parent, false);
        }
        Contact contact = contacts.get(position);
        TextView headerView = (TextView) convertView.findViewById(R.id.header);
        // Visibility is set on every bind because a recycled row may still show the header of an
        // earlier first contact.
        headerView.setVisibility(contact.isIsFirst() ? View.VISIBLE : View.GONE);
        headerView.setText(contact.getTypeName());
        ((TextView) convertView.findViewById(com.zalnetor.views.R.id.title))
                .setText(contact.getName() + "  " + contact.getPhone());
        return convertView;
    }
}
