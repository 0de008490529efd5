/*
 * Full-screen, focusable popup that inflates an edit layout and fills its list with addresses read
 * from local storage. The constructor inflates the content view and sizes the window to match its
 * parent. It then finds the city, address and list views and calls loadAddresses, which needs
 * historyList to be found first. A tap on a row goes to an AddressItemClickListener built with
 * this popup and the same address list, so row positions index into that list.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bratevel.gohealth.controller.LocalAddressController;
import cn.bratevel.gohealth.module.network.model.Address;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 
 * <p>Title: AddressPopupWindow</p>
 * <p>Description: 地址编辑的popupwindow</p>
 *
 */
public class AddressPopupWindow extends PopupWindow {
	private Context context;
	public static final String dataKey = "KEY_DATA";
	EditText addressEdit;
	TextView cityText;
	ListView historyList;
	
    public AddressPopupWindow(Context context, View view) {
        super();
        View contentView = LayoutInflater.from(context).inflate(R.layout.v2_contact_edit_fragment, null);
        this.context = context;
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // A focusable popup takes input focus, which the address EditText needs to receive typing.
        setFocusable(true);
        
        cityText = (EditText)contentView.findViewById(R.id.city_text);
        addressEdit = (EditText)contentView.findViewById(R.id.address_edit);
        historyList = (ListView)contentView.findViewById(R.id.tester_history_list);
        
        this.loadAddresses();
    }

    private void loadAddresses() {
		// Reads the saved addresses on each construction, so the list reflects storage at the
		// moment the popup is created.
		LocalAddressController localAC = new LocalAddressController(context);
    	ArrayList<Address> addresses = localAC.getLocalAddressList();
		AddressListAdapter adapter = new AddressListAdapter(context, addresses);
		historyList.setAdapter(adapter);
		historyList.setOnItemClickListener(new AddressItemClickListener(this, addresses));
	}
}
