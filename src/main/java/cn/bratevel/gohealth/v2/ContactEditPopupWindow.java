/*
 * A full-screen popup for entering a booking contact's name and mobile number. Below the fields it
 * lists previously saved contacts, read once through LocalContactController when the window is
 * built.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.bratevel.gohealth.controller.LocalContactController;
import cn.bratevel.gohealth.module.network.model.Contact;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 预约联系人输入框
 */
public class ContactEditPopupWindow extends PopupWindow {

	public static final String DATA_KEY = "KEY_DATA";
	private Context context;
	View rootView;
	EditText nameEdit;
	EditText mobileEdit;
	ListView historyList;
	public ContactEditPopupWindow(Context context) {
		super();
		this.context = context;
		// Inflated with no parent, since the popup itself supplies the size.
		rootView = LayoutInflater.from(context).inflate(R.layout.v2_contact_edit_fragment, null);
		setContentView(rootView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Focusable so the edit fields can take keyboard input. Together with the background
		// drawable, this lets a touch outside dismiss the popup.
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.AnimationFade);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		nameEdit = (EditText) rootView.findViewById(R.id.edit_name);
		mobileEdit = (EditText) rootView.findViewById(R.id.edit_mobile);
		historyList = (ListView) rootView.findViewById(R.id.tester_history_list);
		// Contacts are read in the constructor, so a newly built window shows the current saved
		// list.
		loadHistoryContacts();
	}

	private void loadHistoryContacts() {
		LocalContactController controller = new LocalContactController(context);
		final ArrayList<Contact> contacts = controller.getLocalContactList();
		ContactListAdapter adapter = new ContactListAdapter(context, contacts);
		historyList.setAdapter(adapter);
		// The listener gets the same list the adapter shows, so a tapped position maps to the
		// matching contact.
		historyList.setOnItemClickListener(new ContactPopupItemClickListener(this, contacts));
	}
}
