/*
 * Booking form for a Goods item passed in the launch intent under "data". The user enters a name
 * and phone, picks a city and district that arrive as an Address broadcast, and types a street
 * address. The submit button checks the fields in order and, for a logged-in user, posts goods id,
 * contact and address as JSON. expandForContacts shows a combined list of history, favorite and
 * phone contacts by adding a tall spacer and freezing the scroll view, and collapseContacts undoes
 * this, which a back press does first while the list is open. Every text change updates the map
 * and contact icons.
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
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.ContactRecordManager;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.views.BookNurseValueListView;
import cn.bratevel.gohealth.views.MailBookScrollView;

import com.obsarix.android.abo.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class BookMailActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {

	View submitView;
	/**
	 * Tag for the debug log of the request body.
	 */
	final String logTag = "BookNurseActivity";

	/**
	 * Passed to the scroll view at setup; nothing here changes it from 0.
	 */
	int contactListHeightDp = 0;

	GeoAddressReceiver geoReceiver;
	/**
	 * Set only by GeoAddressReceiver; submitBooking writes the typed street into this same object
	 * before sending it.
	 */
	Address address;
	Contact contact;
	Goods goods;
	
	MailBookScrollView scrollView ;
	View spacerView;
	BookNurseValueListView listView;
	/**
	 * False while the contact list is expanded; onBackPressed and the scroll view both follow it.
	 */
	boolean scrollEnabled = true;
	EditText nameEdit;
	EditText phoneEdit;
	EditText mapEdit;
	LinearLayout mainLayout;
	boolean addressPicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_book_mail);
		bindViews();
		// A missing goods extra leads straight back, but onCreate still goes on to register the
		// receiver, which onDestroy unregisters.
		goods = (Goods)getIntent().getSerializableExtra("data");
		if(goods == null){
			onBackPressed();
		}
        registerGeoReceiver();
    }
    
    private void registerGeoReceiver() {
		geoReceiver = new GeoAddressReceiver();
		IntentFilter iFilter = new IntentFilter();
		// Must match GeoAddressReceiver.geoActionName, which onReceive checks again.
		iFilter.addAction("GEO_TO_BOOKNURSE_ACTION");
		// From Android 13 the export flag can be passed. NOT_EXPORTED limits the receiver to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(geoReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(geoReceiver, iFilter);
		}
	}

	@Override
    public void onLeftClick(View v) {
    	onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
    	KeyboardUtils.HideKeyboard(nameEdit);
    	// While the contact list is open, back only collapses it and the screen stays.
    	if(scrollEnabled == false){
    		collapseContacts();
    		return;
    	}
    	super.onBackPressed();
		// super.onBackPressed already set the base horizontal slide; this later call sets the
		// vertical one instead.
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		if (geoReceiver != null) {
			this.unregisterReceiver(geoReceiver);
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(){
    	submitView = findViewById(R.id.submit);
    	submitView.setOnClickListener(this);
    	// The scroll view and contact list are bound before the edit fields, so listView already
    	// exists when the name field's listeners can fire.
    	this.setupScrollView();
    	this.loadContacts();
    	
    	mainLayout = (LinearLayout)this.findViewById(R.id.main);
    	
    	nameEdit = (EditText)this.findViewById(R.id.Edit_name);
    	nameEdit.addTextChangedListener(this);
    	nameEdit.setOnEditorActionListener(new BookMailEditorListener(this));
    	nameEdit.setOnFocusChangeListener(new BookMailFocusListener(this));
    	nameEdit.addTextChangedListener(this);
    	
    	phoneEdit = (EditText)this.findViewById(R.id.Edit_phone);
    	phoneEdit.addTextChangedListener(this);
    	phoneEdit.setOnEditorActionListener(new BookMapEditorListener(this));
    	
    	mapEdit = (EditText)this.findViewById(R.id.Edit_map);
		mapEdit.addTextChangedListener(this);
		this.findViewById(R.id.map).setOnClickListener(new BookMailClickListener(this));
		final View dateLayout = findViewById(R.id.layout_date);
		dateLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new BookMailLayoutListener(this, dateLayout));
    }

	private void setupScrollView() {
		scrollView = (MailBookScrollView)findViewById(R.id.scrollview);
		scrollView.setContactListViewHigh_dp(this.contactListHeightDp);
		scrollView.setScrollEnbleFlag(this.scrollEnabled);
	}
    
    final void expandForContacts(){
    	KeyboardUtils.ShowKeyboard(nameEdit);
    	ContactListAdapter listAdapter = (ContactListAdapter)listView.getAdapter();
    	// With no contacts at all, only the keyboard is shown and the layout stays unchanged.
    	if(listAdapter.getContacts() == null || listAdapter.getContacts().size() == 0){
    		return;
    	}
    	// A 600dp spacer is added to the bottom of the main layout only once and stays there until
    	// collapseContacts removes it.
    	if(this.spacerView == null){
    		this.spacerView = new View(this.getActivity());
    		LinearLayout.LayoutParams params = 
    				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 600));
    		spacerView.setLayoutParams(params);
    		LinearLayout mainLayout = (LinearLayout)this.findViewById(R.id.main);
    		mainLayout.addView(spacerView);
    	}
    	scrollEnabled = false;
    	scrollView.setScrollEnbleFlag(scrollEnabled);
    	BookMailScrollRunnable scrollCmd = new BookMailScrollRunnable(this);
    	// Posted with a 100 ms delay instead of running now, so the new spacer has a chance to be
    	// laid out first.
    	scrollView.postDelayed(scrollCmd, 100);
    }
    
    final void collapseContacts(){
    	nameEdit.clearFocus();
    	scrollEnabled = true;
    	scrollView.setScrollEnbleFlag(scrollEnabled);
    	LinearLayout mainLayout = (LinearLayout)this.findViewById(R.id.main);
    	mainLayout.removeView(spacerView);
    	spacerView = null;
    	this.listView.startAnimator(0);
    	// Scroll is enabled again and the spacer is dropped before scrolling back to the top of
    	// the form.
    	scrollView.scrollTo(0, 0);
    }
    
    private void loadContacts(){
    	listView = (BookNurseValueListView)this
                .findViewById(R.id.listview);
    	// Example: 2 history entries, 3 favorites and no phone contacts give a list of 5, with
    	// headings at index 0 ("历史记录") and index 2 ("常用检测人").
    	ArrayList<Contact> contactList = new ArrayList<Contact>();
    	ArrayList<Contact> selectParentsList = ContactRecordManager.getLocalContactList(getActivity());
    	// 历史联系人
    	if(selectParentsList != null && selectParentsList.size() > 0){
    		// Only the first entry of each group is flagged and named, which marks where a group
    		// starts in the combined list.
    		selectParentsList.get(0).setIsFirst(true);
    		selectParentsList.get(0).setTypeName("历史记录");
    		contactList.addAll(selectParentsList);
    	}
    	// 收藏人
    	ArrayList<Tester> testers = FavoriteTesterManager.getFavoriteTester(getActivity());
    	ArrayList<Contact> selfList = new ArrayList<Contact>();
    	if(testers != null && testers.size() > 0){
    		for (int i = 0; i < testers.size(); i++) {
    			// Favorites are turned into Contact objects that copy only gender, name and phone.
    			Contact contactTmp = new Contact();
    			contactTmp.setGender(testers.get(i).getGender());
    			contactTmp.setName(testers.get(i).getName());
    			contactTmp.setPhone(testers.get(i).getPhone());
    			if(i == 0){
    				contactTmp.setIsFirst(true);
    				contactTmp.setTypeName("常用检测人");
    			}
    			selfList.add(contactTmp);
			}
    		
    		contactList.addAll(selfList);
    	}
    	// 联系人
    	ArrayList<Contact> phoneContact = ContactRecordManager.getPhoneContacts(getActivity());
    	if(phoneContact != null && phoneContact.size() > 0){
    		phoneContact.get(0).setIsFirst(true);
    		phoneContact.get(0).setTypeName("通讯录");
    		contactList.addAll(phoneContact);
    	}
    	final ContactListAdapter adapter = new ContactListAdapter(getActivity(),
                contactList);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new BookMailItemClickListener(this));
    }
    
    final void openCityPicker(){
    	KeyboardUtils.HideKeyboard(nameEdit);
    	// Request code 1 is passed to Navigator with the city screen request.
    	Navigator.toCityActivity(getActivity(), 1);
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	@Override
	public void afterTextChanged(Editable s) {
		updateMapIcon();
		updateContactIcon();
	}
	
	private void updateMapIcon() {
		// The map icon stays at its default while the city label still shows the hint text or the
		// street field is blank.
		if (((TextView)findViewById(R.id.map_name)).getText().toString().equals(getResources().getString(R.string.Book_Nurse_City_Hin)) 
				|| org.jsoup.helper.StringUtil.isBlank(mapEdit.getText().toString())) {
			findViewById(R.id.Area_icon).setBackgroundResource(R.drawable.convention_icon_map_default);
		} else {
			findViewById(R.id.Area_icon).setBackgroundResource(R.drawable.convention_icon_map_pressed);
		}
	}
    
    private void updateContactIcon(){
    	// The contact icon turns to its pressed look only when both name and phone are non-blank.
    	if (org.jsoup.helper.StringUtil.isBlank(nameEdit.getText().toString()) || org.jsoup.helper.StringUtil.isBlank(phoneEdit.getText().toString())) {
    		findViewById(R.id.contact_icon).setBackgroundResource(R.drawable.convention_icon_contacts_default);
    	} else {
    		findViewById(R.id.contact_icon).setBackgroundResource(R.drawable.convention_icon_contacts_pressed);
    	}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Checks run in order and only the first failure shows its tip; for example, a filled
			// name with an empty phone shows the phone hint and nothing is sent.
			if (org.jsoup.helper.StringUtil.isBlank(nameEdit.getText().toString().trim())) {
				showTip(getResources().getString(R.string.Book_Nurse_Name_Hin));
			}else if(org.jsoup.helper.StringUtil.isBlank(phoneEdit.getText().toString().trim())){
				showTip(getResources().getString(R.string.Book_Nurse_Phone_Hin));
			}else if (!PhoneUtils.isMobilePhone(phoneEdit.getText().toString().trim())) {// 判断手机号有效性
				showTip(R.string.error_phone_invalid);
			}else if (((TextView)findViewById(R.id.map_name)).getText().toString().equals(getResources().getString(R.string.Book_Nurse_City_Hin))) {
				showTip(getResources().getString(R.string.Book_Nurse_City_Hin));
			}else if (org.jsoup.helper.StringUtil.isBlank(mapEdit.getText().toString().trim())) {
				showTip(getResources().getString(R.string.Book_Nurse_Area_Hin));
			}else {
				submitBooking();	
			}
			break;
		case R.id.submit_before:
			// Forwards to the submit button so that both buttons go through the same checks.
			submitView.performClick();
			break;
		default:
			break;
		}
	}
	
	private void submitBooking(){
		// A user who is not logged in gets a tip and the login screen, and no request is built.
		if (UserManager.isUserLogin(getActivity())) {
			showLoading();
			try {
				JsonPostRequest request = new JsonPostRequest(ApiUrls.BOOK_MAIL_URL,
						new BookMailResponseListener(this),
						new BookMailErrorListener(this));
				JSONObject postJson = RequestUtils
						.getBasicJsonObject(getActivity());

				// A new Contact is built from the trimmed fields on each submit.
				contact = new Contact();
				contact.setName(nameEdit.getText().toString().trim());
				contact.setPhone(phoneEdit.getText().toString().trim());
				address.setAddress(mapEdit.getText().toString().trim());
				postJson.put("goodsIds", goods.getId());
				// contact and address are put in as Gson JSON strings, so they travel as string
				// values inside the outer JSON object.
				postJson.put("contact", new Gson().toJson(contact));
				postJson.put("address", new Gson().toJson(address));

				GoLog.logDebug(logTag, postJson.toString());
				request.setPostContent(postJson);
				RequestManager.go(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showTip(R.string.error_login_first);
			Navigator.toLoginActiviy(getActivity());
		}
	}
	
	class GeoAddressReceiver extends BroadcastReceiver {
		static final String geoActionName = "GEO_TO_BOOKNURSE_ACTION";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(geoActionName)) {
				address = (Address) intent
						.getSerializableExtra("GEO_KEY");
				if (address != null) {
					((TextView) findViewById(R.id.map_name))
							.setText(address.getCityName()+ address.getDistrictName());
					AddressManager.setSelectGeo(getActivity(), address);
					updateMapIcon();
					// A street that comes with the address fills the field; otherwise a
					// BookMailFocusRunnable is posted on mapEdit after 300 ms.
					if(address.getAddress() != null && !address.getAddress().equals("")){
						mapEdit.setText(address.getAddress());
					}else{
						BookMailFocusRunnable mapFocusCmd = new BookMailFocusRunnable(this);
						mapEdit.postDelayed(mapFocusCmd, 300);
					}
				}
			}
		}
	}
}
