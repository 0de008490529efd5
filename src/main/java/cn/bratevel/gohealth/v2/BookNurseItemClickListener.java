package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AdapterView;

import cn.bratevel.gohealth.module.network.model.Contact;

/*package*/ class BookNurseItemClickListener implements AdapterView.OnItemClickListener {

    /*package*/ final BookNurseActivity activity;

    /*package*/ BookNurseItemClickListener(BookNurseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> contactAdapter, View view,
                            int position, long id) {
        // Fills name and phone from the tapped contact. The position must match the adapter's
        // contact list.
        ContactListAdapter adapter = (ContactListAdapter) activity.contactListView.getAdapter();
        Contact contact = adapter.getContacts().get(position);
        activity.nameEdit.setText(contact.getName());
        activity.phoneEdit.setText(contact.getPhone());
        activity.removeSpacer();
    }
}
