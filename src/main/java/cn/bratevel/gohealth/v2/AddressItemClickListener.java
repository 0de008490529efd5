/*
 * Copies the address of a tapped list row into the popup's address edit box.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.AdapterView;

import cn.bratevel.gohealth.module.network.model.Address;

import java.util.ArrayList;

class AddressItemClickListener implements AdapterView.OnItemClickListener {

    final AddressPopupWindow owner;

    /**
     * Raw list read by row position, so its order must match the rows shown, and each element must
     * be an Address or the cast throws.
     */
    private final ArrayList addresses;

    AddressItemClickListener(AddressPopupWindow owner, ArrayList addresses) {
        this.owner = owner;
        this.addresses = addresses;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.addressEdit.setText(((Address) addresses.get(position)).getAddress());
    }
}
