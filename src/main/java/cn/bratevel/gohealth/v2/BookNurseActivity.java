/*
 * Runs a nurse-booking screen that only opens for a logged-in user; otherwise it sends the user to
 * login and finishes. The user picks testers on another screen, and each result adds or updates a
 * row here. A city and district arrive by broadcast into the shared address field. Choosing a date
 * needs both testers and that address, because the server's date list is requested with their
 * goods IDs and area. Submitting checks the form, shows a confirmation dialog with the testers,
 * and submitBooking posts the contact, testers and address as one JSON request.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.ContactRecordManager;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.data.BookDate;
import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.views.BookNurseScrollView;
import cn.bratevel.gohealth.views.BookNurseValueListView;
import cn.bratevel.gohealth.views.SelectDatePopWindow;

import com.obsarix.android.abo.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class BookNurseActivity extends BaseActivity
		implements TextWatcher, OnClickListener {
	/**
	 * Tag used when logging the outgoing booking JSON in submitBooking.
	 */
	final String logTag = "BookNurseActivity";
	EditText nameEdit;
	EditText phoneEdit, addressEdit;
	TextView cityNameView, timeView;
	LinearLayout mainLayout;
	/**
	 * When editingContactView is non-null, the next tester result rewrites that row instead of
	 * adding a new one.
	 */
	View addButton, submitButton, spacerView, editingContactView;
	BookNurseValueListView contactListView;
	BookNurseScrollView scrollView;
	/**
	 * Grows by 45 for each tester row added and is passed to the scroll view so it knows the rows'
	 * height.
	 */
	int contactListHeightDp = 0;
	/**
	 * Kept in the same order as the tester rows; each row's tag holds the same Tester object, so
	 * indexOf can find it again on edit.
	 */
	ArrayList<Tester> testers = new ArrayList<Tester>();
	BookDate bookDate;
	Contact contact;
	/**
	 * scrollEnabled is false only while the contact list is expanded with its spacer; a back press
	 * then collapses the list instead of leaving.
	 */
	boolean scrollEnabled = true, isActive = true, keyboardVisible;

	Goods goods;
	Address address; // 用于提交预约数据
	GeoReceiver geoReceiver;
	TesterConfirmDialog confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_book_nurse);
		if (!UserManager.isUserLogin(BookNurseActivity.this)) {
			Navigator.toLoginActiviy(BookNurseActivity.this);
			showTip(R.string.error_login_first);
			finish();
		} else {
			initViews();
			goods = (Goods) getIntent().getSerializableExtra("data");
			// Simulates a tap on the add button so its listener runs as soon as the screen opens.
			addButton.performClick();
			// Clears the tester and geo selection stored by AddressManager so values from an
			// earlier visit do not carry over; onDestroy clears them again.
			AddressManager.clearSelectedTester(getActivity());
			AddressManager.setSelectGeo(getActivity(), null);
			registerGeoReceiver();
		}
	}

	@Override
	public void onLeftClick(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		KeyboardUtils.HideKeyboard(nameEdit);
		if (!scrollEnabled) {
			removeSpacer();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
		}
	}

	/**
	 * Receives the chosen area and stores it in the address field, which onDateSelect and
	 * submitBooking both depend on.
	 */
	class GeoReceiver extends BroadcastReceiver {
		static final String geoAction = "GEO_TO_BOOKNURSE_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(geoAction)) {
				address = (Address) intent.getSerializableExtra("GEO_KEY");
				if (address != null) {
					// resetForm runs first because it writes the hint back into cityNameView; the
					// new city and district text must be set after it.
					resetForm();
					cityNameView
							.setText(address.getCityName()
									+ address.getDistrictName());
					AddressManager
							.setSelectGeo(getActivity(), address);
					updateAreaIcon();
					// With a street address present, it fills the field, and if no time is chosen
					// yet it taps the time row to go straight to date selection. Otherwise it
					// opens the keyboard on the address field after 300 ms.
					if(address.getAddress() != null
							&& !address.getAddress().equals("")) {
						addressEdit.setText(address.getAddress());
						if(timeView.getText().toString().equals(
								getResources().getString(R.string.Book_Nurse_Time_Hin))) {
							findViewById(R.id.time).performClick();
						}
					} else {
						addressEdit.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								KeyboardUtils.ShowKeyboard(addressEdit);
							}
						}, 300);
						
					}
				}
			}
		}
	}

	private void registerGeoReceiver() {
		geoReceiver = new GeoReceiver();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(GeoReceiver.geoAction);
		// From Android 13 the export flag can be passed. NOT_EXPORTED limits the receiver to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(geoReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(geoReceiver, localIntentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// geoReceiver stays null when onCreate took the logged-out branch, so unregistering is
		// skipped then.
		if (geoReceiver != null) {
			unregisterReceiver(geoReceiver);
		}
		AddressManager
				.clearSelectedTester(getActivity());
		AddressManager.setSelectGeo(getActivity(), null);
	}

	/**
	 * The hint strings act as the "not set" marker: the icon updates and submit checks compare
	 * view text against them with equals.
	 */
	final void resetForm() {
		timeView.setText(getResources().getString(R.string.Book_Nurse_Time_Hin));
		addressEdit.setText("");
		cityNameView.setText(getResources().getString(R.string.Book_Nurse_City_Hin));
		updateAreaIcon();
		updateDateIcon();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		submitButton = this.findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		initScrollView();
		loadContactList();

		addButton = this.findViewById(R.id.add);
		addButton.setOnClickListener(new AddContactClickListener(this));

		mainLayout = (LinearLayout) findViewById(R.id.main);

		nameEdit = (EditText) this.findViewById(R.id.Edit_name);
		nameEdit.addTextChangedListener(this);
		nameEdit.setOnEditorActionListener(new BookNurseSearchEditorListener(this));
		nameEdit.setOnFocusChangeListener(new BookNurseFocusChangeListener(this));
		nameEdit.addTextChangedListener(this);

		phoneEdit = (EditText) this.findViewById(R.id.Edit_phone);
		phoneEdit.addTextChangedListener(this);
		phoneEdit.setOnEditorActionListener(new PhoneEditorActionListener(this));
		
		cityNameView = (TextView) this.findViewById(R.id.map_name);
		timeView = (TextView) this.findViewById(R.id.text_time);
		
		addressEdit = (EditText) this.findViewById(R.id.Edit_map);
		addressEdit.addTextChangedListener(this);
		addressEdit.setOnEditorActionListener(new BookNurseCityEditorListener(this));
		
		final View dateLayout = (View) findViewById(R.id.layout_date);
		this.findViewById(R.id.map).setOnClickListener(new BookNurseButtonClickListener(this));
		
		this.findViewById(R.id.time).setOnClickListener(new BookNurseDateClickListener(this));
		
		dateLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new BookNurseLayoutListener(this, 
						dateLayout));
	}

	private void initScrollView() {
		scrollView = (BookNurseScrollView) this.findViewById(R.id.scrollview);
		// Starts with 0 dp of tester rows and scrolling enabled.
		scrollView.setContactListViewHigh_dp(contactListHeightDp);
		scrollView.setScrollEnbleFlag(scrollEnabled);
	}

	/**
	 * Shows the keyboard and stops there when the adapter has no contacts, so no spacer is added.
	 * Otherwise it adds one 600 dp spacer only if none exists, giving the scroll view room. It
	 * then locks scrolling and posts the scroll runnable after 100 ms.
	 */
	final void expandForContactList() {
		KeyboardUtils.ShowKeyboard(nameEdit);
		if (((ContactListAdapter) contactListView.getAdapter())
				.getContacts() == null
				|| ((ContactListAdapter) contactListView.getAdapter())
						.getContacts().size() == 0) {
			return;
		}
		if (spacerView == null) {
			spacerView = new View(getActivity());
			LayoutParams spacerLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					DensityUtils.dip2px(getActivity(), 600));
			spacerView.setLayoutParams(spacerLayoutParams);
			mainLayout.addView(spacerView);
		}
		scrollEnabled = false;
		scrollView.setScrollEnbleFlag(scrollEnabled);
		scrollView.postDelayed(new BookNurseScrollRunnable(this), 100);
	}

	/**
	 * Undoes expandForContactList. Moving focus to the phone field takes it from the name field,
	 * and nulling spacerView lets the next expand create a new one.
	 */
	final void removeSpacer() {
		contactListView.startAnimator(0);
		scrollView.scrollTo(0, 0);
		phoneEdit.requestFocus();
		KeyboardUtils.HideKeyboard(phoneEdit);// 收键盘
		nameEdit.clearFocus();
		scrollEnabled = true;
		scrollView.setScrollEnbleFlag(scrollEnabled);
		mainLayout.removeView(spacerView);
		spacerView = null;
	}

	/**
	 * Builds one list from three sections in order: past submissions, favorite testers, then phone
	 * contacts. The first item of each non-empty section is flagged isFirst with a section title.
	 * For example, 2 history items, no favorites and 3 phone contacts give 5 items with titles at
	 * index 0 and index 2.
	 */
	private void loadContactList() {
		contactListView = (BookNurseValueListView) this
				.findViewById(R.id.listview);
		ArrayList<Contact> contactsList = new ArrayList<Contact>();
		ArrayList<Contact> lastSubmitList = ContactRecordManager
				.getLocalContactList(getActivity());
		if (lastSubmitList != null && lastSubmitList.size() > 0) {
			lastSubmitList.get(0).setIsFirst(true);
			lastSubmitList.get(0).setTypeName("历史记录");
			contactsList.addAll(lastSubmitList);
		}

		ArrayList<Tester> favoriteTester = FavoriteTesterManager
				.getFavoriteTester(getActivity());
		ArrayList<Contact> favoriteContact = new ArrayList<Contact>();
		if (favoriteTester != null && favoriteTester.size() > 0) {
			// Each favorite tester is copied into a new Contact that carries only gender, name and
			// phone.
			for (int i = 0; i < favoriteTester.size(); i++) {
				Contact item = new Contact();
				item.setGender(favoriteTester.get(i).getGender());
				item.setName(favoriteTester.get(i).getName());
				item.setPhone(favoriteTester.get(i).getPhone());
				if (i == 0) {
					item.setIsFirst(true);
					item.setTypeName("常用检测人");
				}
				favoriteContact.add(item);
			}
			contactsList.addAll(favoriteContact);
		}

		ArrayList<Contact> phoneContacts = ContactRecordManager.getPhoneContacts(getActivity());
		if (phoneContacts != null && phoneContacts.size() > 0) {
			phoneContacts.get(0).setIsFirst(true);
			phoneContacts.get(0).setTypeName("通讯录");
			contactsList.addAll(phoneContacts);
		}

		ContactListAdapter contactAdapter = new ContactListAdapter(
				getActivity(), contactsList);
		contactListView.setAdapter(contactAdapter);
		contactListView.setOnItemClickListener(new BookNurseItemClickListener(this));
	}

	final void openCityPicker() {
		KeyboardUtils.HideKeyboard(nameEdit);
		Navigator.toCityActivity(this, 2);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		updateAreaIcon();
		updateContactIcon();
		updateDateIcon();
	}

	private void updateAreaIcon() {
		// The area icon shows as pressed only when a city is chosen and the address field is not
		// blank.
		if (cityNameView.getText()
				.toString()
				.equals(getResources()
						.getString(R.string.Book_Nurse_City_Hin))
				|| StringUtil.isBlank(addressEdit.getText().toString())) {
			findViewById(R.id.Area_icon).setBackgroundResource(
					R.drawable.convention_icon_map_default);
		} else {
			findViewById(R.id.Area_icon).setBackgroundResource(
					R.drawable.convention_icon_map_pressed);
		}
	}

	private void updateContactIcon() {
		if (StringUtil.isBlank(nameEdit.getText().toString())
				|| StringUtil.isBlank(phoneEdit.getText().toString())) {
			findViewById(R.id.contact_icon).setBackgroundResource(
					R.drawable.convention_icon_contacts_default);
		} else {
			findViewById(R.id.contact_icon).setBackgroundResource(
					R.drawable.convention_icon_contacts_pressed);
		}
	}

	final void updateDateIcon() {
		// The date icon shows as pressed once the time text differs from the hint.
		if (timeView.getText()
				.toString()
				.equals(getResources()
						.getString(R.string.Book_Nurse_Time_Hin))) {
			findViewById(R.id.Date_icon).setBackgroundResource(
					R.drawable.convention_icon_time_default);
		} else {
			findViewById(R.id.Date_icon).setBackgroundResource(
					R.drawable.convention_icon_time_pressed);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Handles the tester-picking result, which carries a Tester under TESTER_KEY.
		case 1824:
			if (resultCode == RESULT_OK) {
				if (editingContactView == null) {
					// 最新的添加
					Tester tester = (Tester) data.getSerializableExtra(
							"TESTER_KEY");
					View testerView = LayoutInflater.from(this).inflate(
							R.layout.v2_book_nurse_contact_item, null);
					OnClickListener contactItemViewClickListener = new ContactItemViewClickListener(
							this, testerView);
					testerView.setOnClickListener(contactItemViewClickListener);
					LinearLayout addView = (LinearLayout) this
							.findViewById(R.id.test);

					TextView nameTV = (TextView) testerView
							.findViewById(R.id.name);
					TextView phoneTV = (TextView) testerView
							.findViewById(R.id.phone);
					View genderIV = testerView.findViewById(R.id.genderIcon);
					TextView countTv = (TextView) testerView.findViewById(R.id.product_count);
					// A gender of 2 shows the man icon; any other value shows the woman icon.
					genderIV.setBackgroundResource(tester.getGender() == 2 ? R.drawable.convention_sexual_man
							: R.drawable.convention_sexual_woman);
					nameTV.setText(tester.getName());
					phoneTV.setText(tester.getPhone());
					if(tester.getGoodes() != null) {
						// The item count label is left unchanged when the tester has no goods
						// list.
						countTv.setText(tester.getGoodes().size()+"个项目");
					}
					addView.addView(testerView);

					contactListHeightDp += 45;
					scrollView
							.setContactListViewHigh_dp(contactListHeightDp);
					testerView.findViewById(R.id.ll_menu).setOnClickListener(
							new BookNurseRemoveTesterListener(this, 
									addView, testerView));

					// The new tester is held in three places: the testers list, AddressManager and
					// the row's tag.
					testers.add(tester);
					AddressManager.addTester(getActivity(), tester);
					testerView.setTag(tester);
				} else {
					Tester tester = (Tester) data.getSerializableExtra(
							"TESTER_KEY");
					TextView nameTV = (TextView) editingContactView
							.findViewById(R.id.name);
					TextView phoneTV = (TextView) editingContactView
							.findViewById(R.id.phone);
					View genderIV = editingContactView
							.findViewById(R.id.genderIcon);
					TextView countTv = (TextView) editingContactView.findViewById(R.id.product_count);
					genderIV.setBackgroundResource(tester.getGender() == 2 ? R.drawable.convention_sexual_man
							: R.drawable.convention_sexual_woman);
					nameTV.setText(tester.getName());
					phoneTV.setText(tester.getPhone());
					if(tester.getGoodes() != null) {
						countTv.setText(tester.getGoodes().size()+"个项目");
					}
					// The replaced tester is found through the row's tag. The tag is then updated
					// so a later edit finds the new object.
					Tester editingTester = (Tester) editingContactView.getTag();
					int index = testers.indexOf(editingTester);
					testers.set(index, tester);
					editingContactView.setTag(tester);
					GoLog.logError("id = " + (tester.getGoodes() != null ? tester.getGoodes().size() : 0));
					AddressManager.addTester(getActivity(), tester);
				}
				// After any add or edit, the geo selection is cleared and the form reset, so city,
				// address and time must be chosen again.
				AddressManager.setSelectGeo(getActivity(), null);
				resetForm();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs at least one tester and an address from GeoReceiver; the Address parameter is not
	 * used, and the field is read instead.
	 */
	public void onDateSelect(Address address) {
		if(testers == null || testers.size() == 0) {
			showTip("请先选择检测人");
			return;
		}
		if (this.address == null) {
			showTip("请先预约城市");
			return;
		}
		try {
			showLoading();
			// Cancels any pending request with the same tag before sending, so only the latest
			// date query is in flight.
			RequestManager
					.cancel("0x1201");
			HashMap<String, Object> param = new HashMap<String, Object>();
			StringBuilder sb = new StringBuilder();
			// Joins every tester's goods IDs with commas and then drops the trailing comma. For
			// example, testers with goods 3, 5 and 7 give "3,5,7,", which becomes "3,5,7". Testers
			// without goods are skipped, and the value is empty if none have any.
			for(Tester tester: testers) {
				if (tester.getGoodes() == null) {
					continue;
				}
				for(int i =0;i<tester.getGoodes().size();i++) {
					sb.append(((Goods) tester.getGoodes().get(i)).getId()+",");
				}
			}
			String goodsIds = sb.toString();
			param.put(
					"goodsIds",
					goodsIds.length() > 0 ? goodsIds.substring(0, goodsIds.length() - 1) : goodsIds);
			param.put("cityId", address.getCityId());
			param.put("districtId", address.getDistrictId());
			param.put("respTimeInDate", 1);
			SignedGetRequest request = new SignedGetRequest(getActivity(), ApiUrls.BOOK_DATE_URL, param,
					new BookDateResponseHandler(this),
					new BookNurseLoadErrorHandler(this));
			request.setTag("0x1201");
			RequestManager.go(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showDatePicker(BookDate bookDate) {
		KeyboardUtils.HideKeyboard(nameEdit);
		SelectDatePopWindow sdw = new SelectDatePopWindow(getActivity(), bookDate,
				findViewById(R.id.layout_date), new BookDateSelectListener(
						this, bookDate));
		sdw.show();
	}

	@Override
	public void onClick(View view) {
		// Submit checks the fields in order: name, phone present, phone format, city, address,
		// time. The first failure shows a tip and returns.
		switch (view.getId()) {
		case R.id.submit:
			if (StringUtil.isBlank(nameEdit.getText().toString().trim())) {
				showTip(getResources().getString(R.string.Book_Nurse_Name_Hin));
				return;
			} else if (StringUtil
					.isBlank(phoneEdit.getText().toString().trim())) {
				showTip(getResources().getString(R.string.Book_Nurse_Phone_Hin));
				return;
			} else if (!PhoneUtils.isMobilePhone(phoneEdit
					.getText().toString().trim())) {
				showTip(R.string.error_phone_invalid);
				return;
			} else if (cityNameView
					.getText()
					.toString()
					.equals(getResources()
							.getString(R.string.Book_Nurse_City_Hin))) {
				showTip(getResources().getString(
						R.string.Book_Nurse_City_Hin));
				return;
			} else if (StringUtil
					.isBlank(addressEdit.getText().toString().trim())) {
				showTip(getResources().getString(
						R.string.Book_Nurse_Area_Hin));
				return;
			} 
			else if (timeView
					.getText()
					.toString()
					.equals(getResources()
							.getString(R.string.Book_Nurse_Time_Hin))) {
				showTip(getResources().getString(
						R.string.Book_Nurse_Time_Hin));
				return;
			} else {
				String title = nameEdit.getText().toString().trim()+" "+
						phoneEdit.getText().toString().trim();
				// This local address string shadows the field; the Address field is not changed
				// here.
				String address = cityNameView
						.getText()
						.toString()
						+ addressEdit.getText().toString();
				String time = timeView.getText().toString();
				confirmDialog = new TesterConfirmDialog(
						getActivity(), 
						title,
						address,
						time,
						testers, 
						new BookNursePopDismissListener(this));
				confirmDialog.show();
			}
			break;
		case R.id.submit_before:
			// Passes the tap to the submit button so the same checks run.
			this.submitButton.performClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交预约 
	 */
	final void submitBooking() {
		// Rechecks login before posting. The contact is built from the trimmed name and phone
		// fields.
		contact = new Contact();
		contact.setName(nameEdit.getText().toString().trim());
		contact.setPhone(phoneEdit.getText().toString().trim());
		if (UserManager
				.isUserLogin(getActivity())) {
			showLoading();
			try {
				JsonPostRequest jpr = new JsonPostRequest(ApiUrls.BOOK_NURSE_URL,
						new BookNurseBookResponseHandler(this),
						new BookNurseCloseLoadingErrorHandler(this));
				JSONObject jsonObject = RequestUtils.getBasicJsonObject(getActivity());
				// Appends ":00" seconds and a fixed "+0800" suffix to the displayed time; apart
				// from that the text is sent as shown.
				String bookTime = timeView.getText().toString()
						+ ":00 +0800";
				// Relies on the address field having been set by GeoReceiver; its street text is
				// replaced with the trimmed field value before serialization.
				address.setAddress(addressEdit.getText().toString().trim());
				jsonObject.put("bookType", 0);
				jsonObject.put("bookTime", bookTime);
				// Contact, testers and address are each serialized by Gson into a JSON string and
				// put in as string values, not nested objects.
				jsonObject.put("contact", new Gson().toJson(contact));
				jsonObject.put("testees", new Gson().toJson(testers));
				jsonObject.put("address", new Gson().toJson(address));
				GoLog.logDebug(logTag, jsonObject.toString());
				jpr.setPostContent(jsonObject);
				RequestManager.go(jpr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showTip(R.string.error_login_first);
			Navigator.toLoginActiviy(getActivity());
		}
	}
}
