/*
 * Reacts to a tap in the contact popup's list by casting the entry at the tapped position to
 * Contact, which throws ClassCastException if that entry is not a Contact.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AdapterView;

import cn.bratevel.gohealth.module.network.model.Contact;

import java.util.ArrayList;

class ContactPopupItemClickListener implements AdapterView.OnItemClickListener
{
    final ContactEditPopupWindow window;
    private final ArrayList contacts;

    ContactPopupItemClickListener(ContactEditPopupWindow window, ArrayList contacts)
    {
        this.window = window;
        this.contacts = contacts;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
    {
        Contact contact = (Contact) contacts.get(position);
    }
}
