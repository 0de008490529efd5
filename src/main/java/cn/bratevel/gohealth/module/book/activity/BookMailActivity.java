/*
 * Form for booking a mail service for one goods: the user enters a contact name and phone, picks a
 * city through Navigator's city screen, and types a street address, then submits through
 * MailBookPresenter. The chosen location arrives separately through the GEO_TO_BOOKNURSE_ACTION
 * broadcast, which GeoReceiver stores in the address field. Focusing the name field expands a
 * suggestion list built from history records, favourite testers and phone contacts; picking an
 * entry fills name and phone and collapses the list. scrollEnabled also serves as the "list is
 * collapsed" flag, which onBackPressed checks first. The presenter reports back through the
 * MailBookView callbacks for loading, failure and success.
 */
package cn.bratevel.gohealth.module.book.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.manager.AddressRecordManager;
import cn.bratevel.gohealth.manager.BroadcastManager;
import cn.bratevel.gohealth.manager.ContactRecordManager;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.book.adapter.ContactAdapter;
import cn.bratevel.gohealth.module.book.presenter.MailBookPresenter;
import cn.bratevel.gohealth.module.book.presenter.MailBookPresenterImpl;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Service;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.views.BookNurseValueListView;
import cn.bratevel.gohealth.views.MailBookScrollView;

import com.obsarix.android.abo.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookMailActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, MailBookView {
	private EditText nameEdit;
	private EditText phoneEdit;
	private TextView cityText;
	private EditText addressEdit;
	private View mapView;

	private MailBookScrollView scrollView;
	private BookNurseValueListView contactList;
	private View submitButton;
	private LinearLayout mainLayout;
	/**
	 * Never changed in this class and so stays 0, which reduces the scroll target in
	 * expandContactList to 30 dp.
	 */
	private int contactListHeight = 0;
	/**
	 * Set by the global-layout listener in initViews when the root view is more than 100 px taller
	 * than the date layout.
	 */
	private boolean keyboardShown;
	/**
	 * True while the page scrolls normally and false while the contact list is expanded;
	 * onBackPressed reads it to decide whether to collapse the list or exit.
	 */
	private boolean scrollEnabled = true;
	private Goods goods;
	private Contact contact;
	private Address address;
	private MailBookPresenter presenter;
	private View spacerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_book_mail);
		setMiddleText(R.string.book_mail_title);
		initViews();
		// When the "data" extra is absent, the back path runs at once, yet onCreate still
		// continues past it to create the presenter and register the receiver.
		goods = (Goods) getIntent().getSerializableExtra("data");
		if (goods == null) {
			this.onBackPressed();
		}
		presenter = new MailBookPresenterImpl(this, this);
		// The receiver registered here is unregistered in onDestroy.
		registerGeoReceiver();
	}

	private GeoReceiver geoReceiver;

	/**
	 * 注册位置改变广播
	 */
	private void registerGeoReceiver() {
		geoReceiver = new GeoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GeoReceiver.geoAction);
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(geoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(geoReceiver, filter);
		}
	}

	@Override
	public void onLeftClick(View v) {
		onBackPressed();
	}

	private void confirmExit() {
		// Exits at once when name, phone and address are all blank after trimming. Otherwise it
		// asks first: the first button only closes the dialog, and the second closes it and exits.
		String userName = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String address = addressEdit.getText().toString().trim();
		if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(phone)
				&& TextUtils.isEmpty(address)) {
			super.onBackPressed();
		} else {
			DialogUtils.showDialog(this, "目前已填写预约信息，确定要退出吗？", "暂不",
					"退出",
					new DialogUtils.DialogClickListener() {
						@Override
						public void onDialogClick(Dialog dialog) {
							dialog.dismiss();
						}
					},
					new DialogUtils.DialogClickListener() {
						@Override
						public void onDialogClick(Dialog alertDialog) {
							alertDialog.dismiss();
							// Calls the superclass back handling directly, bypassing the
							// overridden onBackPressed, which would run this check again.
							BookMailActivity.super.onBackPressed();
						}
					});
		}
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an open contact list; only when the list is already collapsed does
		// it go on to the exit check.
		KeyboardUtils.HideKeyboard(nameEdit);
		if (!scrollEnabled)
			collapseContactList();
		else {
			confirmExit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (geoReceiver != null) {
			unregisterReceiver(geoReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		submitButton = findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		initScrollView();
		initContactList();
		mainLayout = (LinearLayout) findViewById(R.id.main);
		nameEdit = (EditText) findViewById(R.id.Edit_name);
		nameEdit.addTextChangedListener(this);
		// Next on the name keyboard collapses the list and moves the keyboard to the phone field;
		// returning false lets the default action run as well.
		nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					collapseContactList();
					KeyboardUtils.ShowKeyboard(phoneEdit);
				}
				return false;
			}
		});
		nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus on the name field is what opens the suggestion list.
				if (hasFocus) {
					expandContactList();
				}
			}
		});
		nameEdit.addTextChangedListener(this);
		mapView = findViewById(R.id.map);
		phoneEdit = (EditText) findViewById(R.id.Edit_phone);
		phoneEdit.addTextChangedListener(this);
		phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					// Done on the phone field: while the city text still equals the hint string no
					// city is chosen, so the picker opens; otherwise focus moves to the address
					// field, but only if that field is empty.
					if (cityText
							.getText()
							.toString()
							.equals(getResources().getString(
									R.string.Book_Nurse_City_Hin))) {
						mapView.performClick();
					} else {
						if (TextUtils
								.isEmpty(addressEdit.getText().toString())) {
							addressEdit.requestFocus();
							KeyboardUtils.ShowKeyboard(addressEdit);
						}
					}
				}
				return false;
			}
		});
		cityText = (TextView) findViewById(R.id.map_name);
		addressEdit = (EditText) findViewById(R.id.Edit_map);
		addressEdit.addTextChangedListener(this);
		mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCityPicker();
			}
		});
		final View layoutDateView = findViewById(R.id.layout_date);
		layoutDateView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The root view height minus the date layout height; a difference above
						// 100 px is treated as the soft keyboard being open.
						int r = layoutDateView.getRootView().getHeight()
								- layoutDateView.getHeight();
						keyboardShown = r > 100;
					}
				});

	}

	private void initScrollView() {
		scrollView = (MailBookScrollView) findViewById(R.id.scrollview);
		// The scroll view receives the list height (0) and the starting scroll flag.
		scrollView.setContactListViewHigh_dp(contactListHeight);
		scrollView.setScrollEnbleFlag(scrollEnabled);
	}

	private void expandContactList() {
		KeyboardUtils.ShowKeyboard(nameEdit);
		// Expands only when the adapter holds at least one contact; otherwise only the keyboard is
		// shown.
		if (((ContactAdapter) contactList.getAdapter()).getContacts() != null
				&& ((ContactAdapter) contactList.getAdapter()).getContacts()
						.size() != 0) {
			// A 600 dp blank view is appended once to the main layout to give room to scroll; a
			// non-null spacerView marks that it is attached.
			if (spacerView == null) {
				spacerView = new View(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						DensityUtils.dip2px(getActivity(), 600));
				spacerView.setLayoutParams(params);
				((LinearLayout) findViewById(R.id.main)).addView(spacerView);
			}
			scrollEnabled = false;
			scrollView.setScrollEnbleFlag(scrollEnabled);
			// Scrolling and the list animation run 100 ms later, after the spacer is in the
			// layout; the target is 30 dp plus contactListHeight, which is 30 dp with the current
			// height of 0.
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.smoothScrollTo(
							0,
							DensityUtils.dip2px(getActivity(), 30
									+ contactListHeight));
					contactList.startAnimator(1);
				}
			}, 100);

		}
	}

	private void collapseContactList() {
		// Undoes expandContactList: clears focus, re-enables scrolling, detaches the spacer,
		// animates the list closed and returns to the top.
		nameEdit.clearFocus();
		scrollEnabled = true;
		scrollView.setScrollEnbleFlag(scrollEnabled);
		((LinearLayout) findViewById(R.id.main)).removeView(spacerView);
		spacerView = null;
		contactList.startAnimator(0);
		scrollView.scrollTo(0, 0);
	}

	private void initContactList() {
		contactList = (BookNurseValueListView) findViewById(R.id.listview);
		// Suggestions are grouped in order: history records, then favourite testers, then phone
		// contacts. The first entry of each non-empty group carries isFirst and the group title.
		List<Contact> contacts = new ArrayList<Contact>();
		List<Contact> loaclContacts = ContactRecordManager.getLocalContactList();
		if (loaclContacts != null && loaclContacts.size() > 0) {
			loaclContacts.get(0).setIsFirst(true);
			loaclContacts.get(0).setTypeName("历史记录");
			contacts.addAll(loaclContacts);
		}
		List<Tester> favoriteTester = FavoriteTesterManager
				.getFavoriteTester();
		List<Contact> favoriteContacts = new ArrayList<Contact>();
		if (favoriteTester != null && favoriteTester.size() > 0) {
			for (int i = 0; i < favoriteTester.size(); i++) {
				// Favourite testers are copied into new Contact objects holding only gender, name
				// and phone.
				Contact c = new Contact();
				c.setGender(favoriteTester.get(i).getGender());
				c.setName(favoriteTester.get(i).getName());
				c.setPhone(favoriteTester.get(i).getPhone());
				if (i == 0) {
					c.setIsFirst(true);
					c.setTypeName("常用检测人");
				}
				favoriteContacts.add(c);
			}
			contacts.addAll(favoriteContacts);
		}
		List<Contact> phoneContact = ContactRecordManager
				.getPhoneContacts(getActivity());
		if (phoneContact != null && phoneContact.size() > 0) {
			phoneContact.get(0).setIsFirst(true);
			phoneContact.get(0).setTypeName("通讯录");
			contacts.addAll(phoneContact);
		}
		contactList
				.setAdapter(new ContactAdapter(getActivity(), contacts));
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Finds the tapped contact by position in the adapter's list, copies its name and
				// phone into the fields, then collapses the list.
				Contact contact = ((ContactAdapter) contactList.getAdapter())
						.getContacts().get(position);
				nameEdit.setText(contact.getName());
				phoneEdit.setText(contact.getPhone());
				collapseContactList();
			}
		});
	}

	private void openCityPicker() {
		KeyboardUtils.HideKeyboard(nameEdit);
		Navigator.toCityActivity(getActivity(), 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Checks run in order and stop at the first failure: name present, phone present,
			// phone format valid, city chosen (city text no longer equal to the hint), and address
			// present.
			if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
				showTip(getResources().getString(R.string.Book_Nurse_Name_Hin));
			} else if (TextUtils
					.isEmpty(phoneEdit.getText().toString().trim())) {
				showTip(getResources()
						.getString(R.string.Book_Nurse_Phone_Hin));
			} else if (!PhoneUtils.isMobilePhone(phoneEdit.getText().toString()
					.trim())) {
				showTip(R.string.error_phone_invalid);
			} else if (cityText
					.getText()
					.toString()
					.equals(getResources().getString(
							R.string.Book_Nurse_City_Hin))) {
				showTip(getResources().getString(R.string.Book_Nurse_City_Hin));
			} else if (TextUtils
					.isEmpty(addressEdit.getText().toString().trim())) {
				showTip(getResources()
						.getString(R.string.Book_Nurse_Area_Hin));
			} else {
				submitBooking();
			}
			break;
		}
	}

	private void submitBooking() {
		Map<String, Object> params = new HashMap<String, Object>();
		contact = new Contact();
		contact.setName(nameEdit.getText().toString().trim());
		contact.setPhone(phoneEdit.getText().toString().trim());
		// address is the object delivered by GeoReceiver; the typed street text overwrites its
		// address field before serialization.
		address.setAddress(addressEdit.getText().toString().trim());

		// The goods id is sent under goodsIds, and the contact and address are sent as JSON
		// strings produced by Gson.
		params.put("goodsIds", goods.getId());
		params.put("contact", new Gson().toJson(contact));
		params.put("address", new Gson().toJson(address));
		presenter.createMailService(params);
	}

	@Override
	public void startLoading() {
		showLoading();
	}

	@Override
	public void stopLoading() {
		closeLoading();
	}

	@Override
	public void onFailed(String error, int id) {
		showTip(error);
	}

	@Override
	public void onCreateMailServiceSuccess(Service service) {
		// Records are saved only after the presenter reports success, so a failed booking leaves
		// the history unchanged.
		if (this.contact != null)
			ContactRecordManager.addContactRecord(contact);
		if (this.address != null)
			AddressRecordManager.addAddrressRecord(address);

		showTip("预约成功");
		// Opens the main screen and broadcasts the success; super.onBackPressed then leaves
		// without the unsaved-input dialog.
		Navigator.toMainActivity(getActivity(), true);
		BroadcastManager.sendBookSuccessedBrocast(getActivity());
		super.onBackPressed();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	class GeoReceiver extends BroadcastReceiver {
		static final String geoAction = "GEO_TO_BOOKNURSE_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(geoAction)) {
				// The address field is overwritten with whatever the GEO_KEY extra holds,
				// including null; the city label shows city name and district name joined with no
				// separator.
				address = (Address) intent
						.getSerializableExtra("GEO_KEY");
				if (address != null) {
					cityText.setText(address.getCityName()
							+ address.getDistrictName());
					AddressManager.setSelectGeo(address);
					// A non-empty street from the broadcast fills the address field; otherwise,
					// after 300 ms, the field receives focus and the keyboard.
					if (address.getAddress() != null
							&& !address.getAddress().equals("")) {
						addressEdit.setText(address.getAddress());
					} else {
						addressEdit.postDelayed(new Runnable() {
							@Override
							public void run() {
								addressEdit.requestFocus();
								KeyboardUtils.ShowKeyboard(addressEdit);
							}
						}, 300);
					}
				}
			}
		}
	}
}
