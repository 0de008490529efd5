/*
 * Copies the tapped contact's name and phone into the booking form, then collapses the contact
 * list.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AdapterView;

import cn.bratevel.gohealth.module.network.model.Contact;

/*package*/ class BookMailItemClickListener implements AdapterView.OnItemClickListener {
    /*package*/ final BookMailActivity activity;

    /*package*/ BookMailItemClickListener(BookMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's contact list directly, so it must match the list the
        // adapter currently shows; any header row would shift it.
        ContactListAdapter adapter = (ContactListAdapter) activity.listView.getAdapter();
        Contact contact = adapter.getContacts().get(position);
        activity.nameEdit.setText(contact.getName());
        activity.phoneEdit.setText(contact.getPhone());
        activity.collapseContacts();
    }
}
