/*
 * Runs the home-nurse booking form: once login is confirmed it binds the views, then gathers
 * testers from BookInfoActivity results, a city from a local broadcast, an address typed or filled
 * from that broadcast, and a visit time chosen from dates the presenter fetches. Testers are kept
 * both in selectedTesters and in the shared AddressManager, which is cleared on setup and on
 * destroy so no earlier session leaks in. The city and time labels double as state: while they
 * show their hint strings nothing has been chosen, and any change to the tester list resets them
 * so a new time must be picked for the new goods. Submitting validates the fields, shows a
 * confirmation dialog and sends the booking through the presenter, whose success callback records
 * the data and closes the page.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.manager.AddressRecordManager;
import cn.bratevel.gohealth.manager.BroadcastManager;
import cn.bratevel.gohealth.manager.ContactRecordManager;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.manager.LocalTesterManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.book.presenter.BookNursePresenter;
import cn.bratevel.gohealth.module.book.presenter.BookNursePresenterImpl;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.network.model.BookDate;
import cn.bratevel.gohealth.module.network.model.BookDateData;
import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.module.network.model.Service;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.utils.PreferenceUtils;
import cn.bratevel.gohealth.views.BookNurseGuideDialog;
import cn.bratevel.gohealth.views.SelectDatePopWindow;

import cn.bratevel.gohealth.utils.PermissionUtils;
import com.obsarix.android.abo.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the BookNurseView for BookNursePresenterImpl: the presenter reports loading, failures,
 * fetched dates and the created service through the callbacks at the end of the class.
 */
public class BookNurseActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, LoginCallback, BookNurseView {
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private View submitButton;
	private View mapView;
	private View addButton;
	private TextView cityText;
	private TextView timeText;
	private View timeView;
	public final static String ACTION_GEO_TO_BOOKNURSE = "GEO_TO_BOOKNURSE_ACTION";
	private GeoReceive geoReceiver;
	private View dateLayout;
	/**
	 * Geo received through the broadcast; null until one arrives, and onDateSelect refuses to
	 * fetch dates while it is null. submitContact writes the typed street into it before sending.
	 */
	private Address address;
	private LinearLayout list_tester;
	private BookNurseConfirmDialog confirmDialog;
	/**
	 * Set by the global layout listener when the root view is more than 100 pixels taller than
	 * dateLayout.
	 */
	private boolean keyboardVisible;
	private BookNursePresenter presenter;
	private BookDate bookDate;	
	/**
	 * Once true, exitWithConfirm finishes the page without asking.
	 */
	private boolean submitted ;//是否已经下过单了
	private  Contact  contact;
	/**
	 * Null means the next OK result from BookInfoActivity adds a new row; non-null means that
	 * result replaces this row's tester.
	 */
	private View editingContactView;//正在修改的检测人条目

	/**
	 * Kept in the same order as the rows in list_tester: adds append to both, deletes remove from
	 * both, and edits replace an entry in place by index.
	 */
	private ArrayList<Tester> selectedTesters = new ArrayList<Tester>();//检测人列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_book_nurse);
		setMiddleText(R.string.main_top_nav_book);
		// A Goods passed in the intent makes setupPage open BookInfoActivity straight away for
		// that package.
		selectedGoods = (Goods) getIntent().getSerializableExtra("data");
		presenter = new BookNursePresenterImpl(this, this);
		setLoginListener(this);
		// When not yet logged in, setup waits for loginSucess; until then the views stay unbound
		// and nameEdit is null, so a failed login leaves through exitWithConfirm without a dialog.
		if (checkLogin()) {
			setupPage();
		}
	}

	/**
	 * 页面初始化
	 */
	private void setupPage() {
		bindViews();
		//开始预约套餐
		if (selectedGoods != null) {
			BookInfoActivity.openBookInfoActivityWithGoods(getActivity(),
					selectedGoods);
		}
		//每次都需要清空,防止遗留数据
		AddressManager.clearSelectedTester();
		AddressManager.setSelectGeo(null);
		
		registerGeoReceiver();
		showGuideDialogIfNeeded();
		PermissionUtils.verifyContactsPermissions(this);
	}

	private void showGuideDialogIfNeeded() {
		// The guide shows once: the flag defaults to true and is stored as false right after the
		// first display.
		boolean showGuide = PreferenceUtils.getCommonParam(
				"KEY_COMM_BOOK_NURSE_GUIDE", true);
		if (showGuide) {
			new BookNurseGuideDialog(getActivity()).show();// 显示引导图
			PreferenceUtils.saveCommonParam(
					"KEY_COMM_BOOK_NURSE_GUIDE", false);
		}
	}

	/**
	 * 退出提示
	 */
	private void exitWithConfirm() {
		//只要提交过的，就直接出去
		if(submitted){
			super.onBackPressed();
			return;
		}
		
		//如果全为空，也直接出去
		if (nameEdit == null || selectedTesters.size() <= 0
				&& TextUtils.isEmpty(nameEdit.getText().toString().trim())
				&& TextUtils.isEmpty(phoneEdit.getText().toString().trim())
				&& TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
			super.onBackPressed();
			return;
		}
		//弹出提示对话框
		DialogUtils.showDialog(this,
				"目前已填写预约信息，确定要退出吗？", "暂不", "退出",
				new DialogUtils.DialogClickListener() {
					@Override
					public void onDialogClick(Dialog dialog) {
						dialog.dismiss();
					}
				}, new DialogUtils.DialogClickListener() {
					@Override
					public void onDialogClick(Dialog dialog) {
						dialog.dismiss();
						// Calls the superclass method because this class's onBackPressed would run
						// exitWithConfirm again and reopen the dialog.
						BookNurseActivity.super.onBackPressed();
					}
				});
	}

	@Override
	public void onLeftClick(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (nameEdit != null) {
			KeyboardUtils.HideKeyboard(nameEdit);
		}
		exitWithConfirm();
	}

	@Override
	public void loginSucess() {
		//登录成功，继续页面初始化
		setupPage();
	}

	@Override
	public void loginFailed() {
		//登录失败，返回前页
		onBackPressed();
	}

	private void registerGeoReceiver() {
		geoReceiver = new GeoReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GEO_TO_BOOKNURSE);
		// From Android 13 (TIRAMISU) a receiver registered at run time must state whether it is
		// exported; this one is registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(geoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(geoReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// geoReceiver is null when setupPage never ran, and unregistering a receiver that was
		// never registered throws.
		if (geoReceiver != null)
			unregisterReceiver(geoReceiver);
		// Clears the shared AddressManager state so the next booking page starts with no testers
		// and no geo.
		AddressManager.clearSelectedTester();
		AddressManager.setSelectGeo(null);
	}

	/**
	 * Puts the time and city labels back to their hint strings and empties the address; since
	 * other code treats the hint strings as nothing chosen, this forces city, address and time to
	 * be picked again.
	 */
	private void resetFormHints(){
		timeText.setText(getResources().getString(R.string.Book_Nurse_Time_Hin));
		timeText.setTextColor(getResources().getColor(R.color.favorite_contacts_text_hint));
		addressEdit.setText("");
		cityText.setText(getResources().getString(R.string.Book_Nurse_City_Hin));
		cityText.setTextColor(getResources().getColor(R.color.favorite_contacts_text_hint));
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化并绑定页面控件
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void bindViews() {
		dateLayout = findViewById(R.id.layout_date);
		mapView = findViewById(R.id.map);
		timeView = findViewById(R.id.time);
		list_tester = (LinearLayout) findViewById(R.id.ll_testerInfo);// 好用联系人(检测人信息)

		View ll_contacts = findViewById(R.id.ll_contacts);
		ll_contacts.setOnClickListener(this);

		submitButton = findViewById(R.id.submit);
		submitButton.setOnClickListener(this);

		addButton = findViewById(R.id.add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing it makes the result of this launch count as a new tester rather than an
				// edit.
				editingContactView = null;//每次都要置空
				BookInfoActivity.openBookInfoActivity(getActivity());
			}
		});

		nameEdit = (EditText) findViewById(R.id.Edit_name);
		nameEdit.addTextChangedListener(this);
		nameEdit.addTextChangedListener(this);
		nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Moving on from the name field opens the keyboard on the phone field only while
				// the phone is still empty; returning false lets the default action run too.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					String phone = phoneEdit.getText().toString().trim();
					if (TextUtils.isEmpty(phone)) {
						KeyboardUtils.ShowKeyboard(phoneEdit);
					}
				}

				return false;
			}
		});

		phoneEdit = (EditText) findViewById(R.id.Edit_phone);
		phoneEdit.addTextChangedListener(this);
		phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String cityTextStr = cityText.getText().toString();
					String addressStr = addressEdit.getText().toString();

					// Done on the phone field walks to the first missing step: city picker, then
					// address field, then time picker.
					if (cityTextStr.equals(getResources().getString(
							R.string.Book_Nurse_City_Hin))) {
						mapView.performClick();
					} else if (TextUtils.isEmpty(addressStr)) {
						addressEdit.requestFocus();
						KeyboardUtils.ShowKeyboard(addressEdit);
					} else if (timeText.getText().toString()
							.equals(getResources()//还没选时间
									.getString(R.string.Book_Nurse_Time_Hin))) {
						timeView.performClick();
					}
				}
				return false;
			}
		});

		cityText = (TextView) findViewById(R.id.map_name);
		timeText = (TextView) findViewById(R.id.text_time);
		addressEdit = (EditText) findViewById(R.id.Edit_map);
		addressEdit.addTextChangedListener(this);
		addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT
						&& timeText
								.getText()
								.toString()
								.equals(getResources().getString(
										R.string.Book_Nurse_Time_Hin))) {// 还没选时间
					timeView.performClick();
				}
				return false;
			}
		});
		mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCityPicker();
			}
		});

		timeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current address, which may be null; onDateSelect checks the field
				// rather than this argument before using it.
				onDateSelect(address);
			}
		});
		dateLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = dateLayout.getRootView().getHeight()
								- dateLayout.getHeight();
						if (heightDiff > 100) {
							// 高度差较大时认为软键盘已弹出
							keyboardVisible = true;
						} else {
							keyboardVisible = false;
						}
					}
				});
	}

	/**
	 * 打开城市选择
	 */
	private void openCityPicker() {
		KeyboardUtils.HideKeyboard(nameEdit);
		Navigator.toCityActivity(BookNurseActivity.this, 2);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result with a non-null tester changes the list; an OK without a tester does
		// nothing.
		if (requestCode == BookInfoActivity.REQUEST_BOOK_INFO && resultCode == RESULT_OK) {// 检测人
			Tester tester_ = (Tester) data
					.getSerializableExtra("tester");
			if (tester_ != null) {
				if (editingContactView == null) {// -----------新增Tester------------
					final View contactView = LayoutInflater.from(BookNurseActivity.this).inflate(R.layout.v2_book_nurse_contact_item, null);
					contactView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Marks the row as being edited and takes its tester out of
							// AddressManager; it goes back in when the edit returns, replaced on
							// OK or unchanged on cancel.
							editingContactView = contactView;
							Tester tester = (Tester) contactView.getTag();
							AddressManager.removeTester(tester);
							BookInfoActivity.openBookInfoActivityWithTester(getActivity(), tester);
						}
					});
					
					//显示检测人相关信息
					TextView name = (TextView) contactView.findViewById(R.id.name);
					TextView phone = (TextView) contactView.findViewById(R.id.phone);
					ImageView iconView = (ImageView) contactView.findViewById(R.id.genderIcon);
					TextView product_count = (TextView) contactView.findViewById(R.id.product_count);
					// Gender 2 shows the male icon; every other value shows the female icon.
					if (tester_.getGender() == 2) {
						iconView.setImageResource(R.drawable.convention_sexual_man);// 男
					} else {
						iconView.setImageResource(R.drawable.convention_sexual_woman);// 女
					}
					name.setText(tester_.getName());
					phone.setText(PhoneUtils.filterPhone(tester_.getPhone()
							));
					// Without goods the count label keeps the text from the layout.
					if (tester_.getGoodes() != null) {
						product_count.setText(tester_.getGoodes().size() + "个项目");
					}
					
					list_tester.addView(contactView);// 添加到列表
					
					contactView.findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Removes the tester from the row list, AddressManager and
									// selectedTesters, then clears the form because the chosen
									// time depended on the old goods; the geo is set to an empty
									// Address here rather than null.
									list_tester.removeView(contactView);
									Tester tester = (Tester) contactView
											.getTag();
									AddressManager.removeTester(tester);
									selectedTesters.remove(tester);
									//每次有删除都要重置，防止被遗留数据干扰
									resetFormHints();
									AddressManager.setSelectGeo(new Address());
								}
							});
							// The tag links the row to its tester; the edit and delete handlers
							// both read the tester back from it.
							selectedTesters.add(tester_);// 添加到已选列表
							AddressManager.addTester(tester_);// 添加到选定列表
							contactView.setTag(tester_);

				} else {// -------------修改Tester-----------
					TextView name = (TextView) editingContactView.findViewById(R.id.name);
					TextView phone = (TextView) editingContactView.findViewById(R.id.phone);
					ImageView iconView = (ImageView) editingContactView.findViewById(R.id.genderIcon);
					TextView product_count = (TextView) editingContactView.findViewById(R.id.product_count);
					if (tester_.getGender() == 2) {
						iconView.setImageResource(R.drawable.convention_sexual_man);// 男
					} else {
						iconView.setImageResource(R.drawable.convention_sexual_woman);// 女
					}
					name.setText(tester_.getName());
					phone.setText(PhoneUtils.filterPhone(tester_.getPhone()
							));
					if (tester_.getGoodes() != null) {
						product_count.setText(tester_.getGoodes().size() + "个项目");
					}

					// The tag still holds the tester from before the edit, so its index in
					// selectedTesters tells where the new one goes, keeping list order matching
					// row order.
					Tester oldTester = (Tester) editingContactView.getTag();
					int index = selectedTesters.indexOf(oldTester);
					selectedTesters.set(index, tester_);
					editingContactView.setTag(tester_);

					AddressManager.addTester(tester_);
				}
				// Any change to the testers drops the chosen geo and time, because available dates
				// are fetched per goods and area.
				AddressManager.setSelectGeo(null);
				resetFormHints();
			}
		} else if (requestCode == BookInfoActivity.REQUEST_BOOK_INFO && editingContactView != null) {
			// Edit cancelled: the row keeps its tester, so it goes back into AddressManager.
			AddressManager.addTester((Tester) editingContactView.getTag());
		} else if (requestCode == 1) {
			// Request 1 returns a Tester under TESTER_KEY whose name and phone fill the contact
			// fields.
			if (data != null) {
				Tester testInfo = (Tester) data
						.getSerializableExtra("TESTER_KEY");
				if (testInfo != null) {
					nameEdit.setText(testInfo.getName());
					phoneEdit.setText(PhoneUtils.filterPhone(testInfo.getPhone()
							));
				}
			}

		}
	}

	/**
	 * 显示可选日期
	 */
	public void onDateSelect(Address geo) {
		// Dates depend on the selected goods, so a tester is required first, then a city.
		if (selectedTesters == null || selectedTesters.size() == 0) {
			showTip("请先选择检测人");
			return;
		}
		if (address == null) {
			showTip("请先预约城市");
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		StringBuilder str = new StringBuilder();
		// Joins every goods id of every tester with commas, skipping testers without goods; ids 3
		// and 7 give "3,7," and the last comma is cut to leave "3,7". Ids shared by several
		// testers appear once per tester.
		for (Tester test : selectedTesters) {
			if (test.getGoodes() == null) {
				continue;
			}
			for (int i = 0; i < test.getGoodes().size(); i++) {
				str.append(test.getGoodes().get(i).getId() + ",");
			}
		}
		String s = str.toString();
		if(s.length()>0){
			s = s.substring(0, str.length()-1);
		}
		params.put("goodsIds",s);
		// City and district come from the argument geo; the answer arrives in
		// onGetVisitServiceDateSuccess, which opens the picker.
		params.put("cityId", geo.getCityId());
		params.put("districtId", geo.getDistrictId());
		params.put("respTimeInDate", 1);
		presenter.getVisitServiceDate(params);
	}

	/**
	 * 显示日期选择下拉框
	 */
	private void showDatePicker(final BookDate selectedBookDate) {
		KeyboardUtils.HideKeyboard(nameEdit);
		SelectDatePopWindow datePick = new SelectDatePopWindow(
				getActivity(), selectedBookDate, dateLayout,
				new SelectDatePopWindow.OnTimeSelectListener() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onTimeSelect(int dayIndex, int hourIndex,
							int minIndex) {
						// dayIndex picks the day, hourIndex an entry of that day's hours array,
						// and minIndex an entry of SelectDatePopWindow.mins.
						BookDateData date = selectedBookDate.getDates().get(
								dayIndex);
						String fullDate = date.getDate();
						Date d = null;
						try {
							// Only the first 10 characters, the yyyy-MM-dd part, are used; a date
							// that fails to parse is caught below and the label stays as it was.
							d = new SimpleDateFormat("yyyy-MM-dd")
									.parse(fullDate.substring(0, 10));
							Calendar c = Calendar.getInstance(Locale.CHINA);
							c.setTime(d);
							String hours = "";
							// Pads the hour to two digits, so hour 9 becomes "09" and the label
							// reads "<yyyy-MM-dd> 09:<minute>"; submitContact appends seconds and
							// the offset to exactly this form.
							if (date.getHours()[hourIndex] < 10) {
								hours = "0" + date.getHours()[hourIndex];
							} else {
								hours = date.getHours()[hourIndex] + ""; 
							}
							String selectTime = fullDate.substring(0, 10) + " " + hours
									+ ":"
									+ SelectDatePopWindow.mins[minIndex];
							timeText.setText(selectTime);
							// The colour change is only visual; the chosen-or-not checks compare
							// the text with the hint string.
							timeText.setTextColor(getResources().getColor(R.color.common_title_text));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onDissmiss(int dayIndex, int hourIndex,
							int minIndex) {

					}
				});
		datePick.show();
	}

	private Goods selectedGoods;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_contacts:// 好友列表
			Navigator.toImportTesterActivity(getActivity(), true,
					49);
			break;
		case R.id.submit:// 提交预约信息
			// Checks run in form order and stop at the first failure: name, phone present, phone a
			// valid mobile number, city, address, time.
			if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
				showTip("请填写联系人姓名");
				return;
			}
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
				showTip("请填写联系人手机");
				return;
			}
			if (!PhoneUtils.isMobilePhone(phoneEdit.getText().toString().trim())) {
				showTip(R.string.error_phone_invalid);
				return;
			}
			if (cityText
					.getText()
					.toString()
					.equals(getResources().getString(
							R.string.Book_Nurse_City_Hin))) {
				showTip("请选择城市");
				return;
			}

			if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
				showTip("请输入详细地址");
				return;
			}
			if (timeText
					.getText()
					.toString()
					.equals(getResources().getString(
							R.string.Book_Nurse_Time_Hin))) {
				showTip("请选择预约时间");
				return;
			}
			// The dialog summarises name and phone, city plus address, the time and the testers;
			// only its confirm button submits.
			confirmDialog = new BookNurseConfirmDialog(
					getActivity(),
					nameEdit.getText().toString().trim() + " "
							+ phoneEdit.getText().toString().trim(), cityText
							.getText().toString() + addressEdit.getText().toString(), timeText
							.getText().toString(), selectedTesters, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							submitContact();
							
						}
					});
			confirmDialog.show();
			break;
		}
	}

	private void submitContact() {
		contact = new Contact();
		contact.setName(nameEdit.getText().toString().trim());
		contact.setPhone(phoneEdit.getText().toString().trim());
		Map<String, Object> params = new HashMap<String, Object>();
		// The label text "yyyy-MM-dd HH:mm" gets ":00 +0800" appended, adding seconds and a fixed
		// UTC+8 offset.
		String time = timeText.getText().toString() + ":00 +0800";
		// The typed street overwrites the address text in the geo from the broadcast before it is
		// serialised.
		address.setAddress(addressEdit.getText().toString().trim());
		params.put("bookType", 0);
		params.put("bookTime", time);
		// Contact, testers and address each travel as a JSON string built by Gson.
		params.put("contact", new Gson().toJson(contact));
		params.put("testees", new Gson().toJson(selectedTesters));
		params.put("address", new Gson().toJson(address));
		presenter.createVisitService(params);
	}

	public class GeoReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_GEO_TO_BOOKNURSE)) {
				address = (Address) intent
						.getSerializableExtra("GEO_KEY");
				if (address != null) {
					// Clearing first drops any earlier time, since dates depend on the area.
					resetFormHints();
					String city = address.getCityName()
							+ address.getDistrictName();
					if (TextUtils.isEmpty(city)) {
						cityText.setText(R.string.Book_Nurse_City_Hin);
						cityText.setTextColor(getResources().getColor(
								R.color.favorite_contacts_text_hint));
					} else {
						cityText.setText(city);
						cityText.setTextColor(getResources().getColor(
								R.color.common_title_text));
					}
					AddressManager.setSelectGeo(address);
					//如果搜索出来了具体地址，就不用他输入了
					if (address.getAddress() == null || address.getAddress().equals("")) {
						addressEdit.postDelayed(new Runnable() {
							@Override
							public void run() {
								addressEdit.requestFocus();
								KeyboardUtils.ShowKeyboard(addressEdit);
							}
						}, 300);
					}else {
						addressEdit.setText(address.getAddress());
						addressEdit.setTextColor(getResources().getColor(
								R.color.common_title_text));
						if (timeText
								.getText()
								.toString()
								.equals(getResources()
										.getString(
												R.string.Book_Nurse_Time_Hin))) {// 还没选时间
							timeView.performClick();
						}						
					}
				}
			}
		}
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

	@Override
	public void startLoading() {
		showLoading();
	}

	@Override
	public void stopLoading() {
		closeLoading();
	}

	@Override
	public void onFailed(String msg, int resultCode) {
		// Failures from either request only show a tip; the form keeps its state.
		showTip(msg);
	}

	@Override
	public void onGetVisitServiceDateSuccess(BookDate date) {
		// Kept so the picker is built from the latest fetched dates.
		this.bookDate = date;
		showDatePicker(bookDate);
	}

	@Override
	public void onCreateVisitServiceSuccess(Service service) {
		//保存Tester,Contact,Addrress记录
		
		if(selectedTesters!=null){
			for (Tester tester : selectedTesters) {
				// 将未加入收藏的tester加入记录
				if (!tester.isAddFav()) {
					LocalTesterManager.addTesterRecord(tester);
				}
			}
		}
		if(contact!=null){
			ContactRecordManager.addContactRecord(contact);
		}
		if(address !=null){
			AddressRecordManager.addAddrressRecord(address);
		}
		// Opens the success page and broadcasts the booking; submitted is then set so the
		// following onBackPressed finishes this page without the confirm dialog.
		BookSucessActivity.openBookSuccessActivity(getActivity());
		BroadcastManager.sendBookSuccessedBrocast(getActivity());
		//标记已经提交过
		submitted = true;
		//退出当前页面
		onBackPressed();
	}
}
