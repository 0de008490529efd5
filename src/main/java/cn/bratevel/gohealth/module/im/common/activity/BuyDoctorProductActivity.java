/*
 * Collects one test subject's name, phone, gender and birthday for a single product, and can also
 * collect a service address and booking time, then posts an order to "/v3/clinic_receipts". The
 * subject's details can be typed in or filled from an imported record returned through
 * onActivityResult. The city and district arrive through a broadcast received by GeoReceive, which
 * stores them in the address field. That address is needed before "/v2/book_dates" can be asked
 * for free slots, and the chosen slot is written into timeText. Request outcomes come back through
 * requestDidSuccessful and requestDidError, which tell the two endpoints apart by tag and path; a
 * created receipt leads on to purchase confirmation and closes this screen.
 */
package cn.bratevel.gohealth.module.im.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.network.model.BookDate;
import cn.bratevel.gohealth.module.network.model.BookDateData;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Receipt;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.Testee;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.utils.KeyboardUtils;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.views.BirthDatePickerDialog;
import cn.bratevel.gohealth.views.SelectDatePopWindow;

import cn.bratevel.gohealth.utils.PermissionUtils;
import com.obsarix.android.abo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

public class BuyDoctorProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read back in parseIntentExtras; the product must be Serializable and the
     * app id must be non-empty there.
     */
    public static final String EXTRA_PRODUCT = "product";
    public static final String EXTRA_APP_ID = "app_id";
    public static final int REQUEST_CODE_BOOK = 0x1120;

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView birthdayText;
    private View genderManView;
    private View genderWomanView;
    private TextView addressText;
    private TextView addressDetailEdit;
    private TextView timeText;
    private ImageView needBookSwitch;
    private ScrollView scrollView;
    private View mainView;
    private View addressLayout;
    private View addressLine;
    private View addressDetailLayout;
    private View addressDetailLine;
    private View bookTimeLayout;
    private View bookTimeLine;

    private Address address;
    private GeoReceive geoReceiver;
    private Production production;
    private String appId;
    private BookDate bookDate;
    /**
     * 0 means no gender picked yet; setGender uses 2 for the man view and 1 for the woman view,
     * and the order check accepts only those two.
     */
    private int gender;
    /**
     * 0 means no birthday set yet; onBirthDay and onCreateClinicReceipts both test this field
     * alone for that.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Starts false, so initViews hides the address and time rows until onNeedBook toggles it.
     */
    private boolean needBook;
    /**
     * Bound to the looper of the thread that first initializes this class; used only to defer the
     * scroll in setBookRowsVisible.
     */
    private static Handler handler = new Handler();

    public static void openActivity(Context context, Production production, String appId) {
        Intent intent = new Intent(context, BuyDoctorProductActivity.class);
        intent.putExtra(BuyDoctorProductActivity.EXTRA_PRODUCT, production);
        intent.putExtra(BuyDoctorProductActivity.EXTRA_APP_ID, appId);

        // Only an Activity can receive a result, so a non-Activity context starts the screen
        // without REQUEST_CODE_BOOK and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_BOOK);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommended_production_tester_info);
        setMiddleText(R.string.recommended_production_tester_title);

        // Extras are parsed before the views are bound and the receiver is registered, so
        // production and appId are set before any click handler can read them.
        parseIntentExtras();
        initViews();
        registerGeoReceiver();
        PermissionUtils.verifyContactsPermissions(this);
    }

    /**
     * 从传入的Intent中获取信息
     */
    private void parseIntentExtras() {
        production = (Production) getIntent().getSerializableExtra(EXTRA_PRODUCT);
        appId = getIntent().getStringExtra(EXTRA_APP_ID);
        if (production == null) {
            showTip("产品信息异常");
            onBackPressed();
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            showTip("合作方信息异常");
            onBackPressed();
        }
    }

    private void initViews() {
        mainView = findViewById(R.id.ll_mainView);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        birthdayText = (TextView) findViewById(R.id.text_birthday);
        genderManView = findViewById(R.id.tv_genderMan);
        genderWomanView = findViewById(R.id.tv_genderWoman);
        genderManView.setOnClickListener(this);
        genderWomanView.setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.tv_address);
        addressDetailEdit = (TextView) findViewById(R.id.edit_addressDetail);
        timeText = (TextView) findViewById(R.id.text_time);
        needBookSwitch = (ImageView) findViewById(R.id.iv_needBook);
        addressLayout = findViewById(R.id.rl_address);
        addressLine = findViewById(R.id.v_addressLine);
        addressDetailLayout = findViewById(R.id.rl_addressDetail);
        addressDetailLine = findViewById(R.id.v_addressDetailLine);
        bookTimeLayout = findViewById(R.id.rl_bookTime);
        bookTimeLine = findViewById(R.id.v_bookTimeLine);
        setBookRowsVisible(needBook);
    }

    private void registerGeoReceiver() {
        // GEO广播
        geoReceiver = new GeoReceive();
        IntentFilter intentFileter = new IntentFilter();
        intentFileter.addAction("GEO_TO_BOOKNURSE_ACTION");
        // From TIRAMISU on, a runtime-registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps the action from being delivered by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(geoReceiver, intentFileter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(geoReceiver, intentFileter);
        }
    }

    private void unregisterGeoReceiver() {
        if (geoReceiver != null) {
            unregisterReceiver(geoReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; geoReceiver is null only if registration never
        // ran.
        unregisterGeoReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1 is handled here; results for any other code are ignored.
            case 1:
                if (resultCode == RESULT_OK) {
                    Tester tester = (Tester) data.getSerializableExtra("TESTER_KEY");
                    if (tester == null) {
                        break;
                    }
                    nameEdit.setText(tester.getName());
                    // The imported phone is passed through PhoneUtils.filterPhone before display,
                    // so the validation in onCreateClinicReceipts checks the filtered text.
                    phoneEdit.setText(PhoneUtils.filterPhone(tester.getPhone()));
                    String birth = tester.getBirthday();
                    if (birth != null) {
                        // Assumes the birthday begins "yyyy?MM?dd"; "1990-05-08" gives 1990, 5, 8.
                        // A shorter or non-numeric string leaves the current birthday as it is.
                        try {
                            setBirthDate(Integer.parseInt(birth.substring(0, 4)),
                                    Integer.parseInt(birth.substring(5, 7)),
                                    Integer.parseInt(birth.substring(8, 10)));
                        } catch (Exception e) {
                        }
                    }
                    // A gender other than 1 or 2 is still stored, but no view is selected, and the
                    // order check will then ask for a gender again.
                    setGender(tester.getGender());
                }
                break;
        }
    }

    public void onImportTester(View view) {
        Navigator.toImportTesterActivity(getActivity(), true, 48);
    }

    public void onBirthDay(View view) {
        // Tells the dialog whether to start from the stored date or from its own default, since 0
        // is the unset marker.
        boolean isBirthDateSet = false;
        if (birthYear != 0) {
            isBirthDateSet = true;
        }

        BirthDatePickerDialog dialog = new BirthDatePickerDialog(getActivity(), isBirthDateSet,
                birthYear, birthMonth, birthDay);
        dialog.setDatePickerCallback(new BirthDatePickerDialog.DatePickerCallback() {
            @Override
            public void getDatePickerTime(int year, int month, int day, int hour, int minute) {
                // A rejected date shows a tip inside isBirthDateValid and leaves the previous
                // birthday in place.
                if (isBirthDateValid(year, month, day)) {
                    setBirthDate(year, month, day);
                }
            }
        });
        dialog.show();
    }

    public void onNeedBook(View view) {
        // Flips the flag and updates the rows at once; values already entered in the hidden rows
        // stay and are simply not sent while the flag is off.
        needBook = !needBook;
        setBookRowsVisible(needBook);
    }

    public void onSelectArea(View view) {
        openCityPicker();
    }

    public void onCreateClinicReceipts(View view) {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String detailAddress = addressDetailEdit.getText().toString().trim();
        // Checks run in on-screen order and stop at the first failure, so the user sees only one
        // tip per tap.
        if (TextUtils.isEmpty(name)) {
            showTip("请填写联系人姓名");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showTip("请填写联系人手机");
            return;
        }

        if (!PhoneUtils.isMobilePhone(phone)) {
            showTip(R.string.error_phone_invalid);
            return;
        }

        if (gender != 2 && gender != 1) {
            showTip("请选择性别");
            return;
        }

        if (birthYear == 0) {
            showTip("请选择出生年月");
            return;
        }

        if (needBook) {
            // Comparing against the hint string detects that no city has been received yet,
            // because GeoReceive replaces the hint with the city and district name.
            if (addressText.getText().toString().equals(getResources().getString(R.string.Book_Nurse_City_Hin))) {
                showTip("请选择城市");
                return;
            }
            if (TextUtils.isEmpty(detailAddress)) {
                showTip("请输入详细地址");
                return;
            }
            // Same hint comparison as for the city: showDatePicker replaces the hint only when a
            // slot is picked.
            if (timeText.getText().toString().equals(getResources().getString(R.string.Book_Nurse_Time_Hin))) {
                showTip("请选择预约时间");
                return;
            }
        }

        // 下单
        ArrayList<Testee> testees = new ArrayList<>();
        Testee testee = new Testee();
        ArrayList<Long> productionIds = new ArrayList<>();
        // The product id is a String; a value that is not a decimal long makes parseLong throw
        // NumberFormatException before any request is built.
        productionIds.add(Long.parseLong(production.getId()));
        testee.setProductionIds(productionIds);
        testee.setName(name);
        testee.setPhone(phone);
        testee.setGender(gender);
        // The stored year, month and day are turned into a single birthday string here; the form
        // never sends the raw fields.
        testee.setBirthday(DateUtils.changeStrFromNumber(birthYear, birthMonth, birthDay));
        testees.add(testee);
        HttpRequest request = new HttpRequest(this, "/v3/clinic_receipts");
        request.addParam("corAppId", appId);
        request.addParam("type", 1);
        request.addParam("testees", JsonUtils.toJSONString(testees));
        if (needBook) {
            // Writes the typed detail into the address object received from the broadcast, so the
            // JSON sent carries the city, the district and this detail together.
            address.setAddress(detailAddress);
            request.addParam("address", JsonUtils.toJSONString(address));
            // timeText holds "yyyy-MM-dd HH:mm" from showDatePicker, so appending ":00 +0800"
            // gives seconds and a fixed UTC+8 offset.
            request.addParam("bookTime", timeText.getText().toString().trim() + ":00 +0800");
        }
        request.setHttpEventListener(this);
        request.startPostRequest();
        // Registering the request with the base activity is done after it starts; the response
        // comes back through requestDidSuccessful or requestDidError.
        addRequest(request);
    }

    public void onSelectBookTime(View view) {
        onDateSelect(address);
    }

    /**
     * 选择服务时间
     */
    public void onDateSelect(Address address) {
        // 先选择城市，否则不能选择预约时间
        if (this.address == null) {
            showTip("请先预约城市");
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("productionIds", production.getId());
        param.put("cityId", address.getCityId());
        param.put("districtId", address.getDistrictId());
        // The request goes out under tag 0, which requestDidSuccessful matches together with the
        // path to open the slot picker.
        param.put("respTimeInDate", 1);

        startRequest(0, param, "/v2/book_dates");
    }

    /**
     * 打开城市列表选择地址
     */
    private void openCityPicker() {
        KeyboardUtils.HideKeyboard(nameEdit);
        // The keyboard is hidden first so it does not stay over the next screen; the chosen city
        // comes back as the broadcast handled by GeoReceive, not as an activity result.
        Navigator.toCityActivity(this, 4);
    }

    /**
     * 更改按钮toggle状态
     *
     * @param needBook 是否显示预约地址与时间
     */
    private void setBookRowsVisible(boolean needBook) {
        if (needBook) {
            needBookSwitch.setImageResource(R.drawable.convention_button_switch_on);
            addressLayout.setVisibility(View.VISIBLE);
            addressLine.setVisibility(View.VISIBLE);
            addressDetailLayout.setVisibility(View.VISIBLE);
            addressDetailLine.setVisibility(View.VISIBLE);
            bookTimeLayout.setVisibility(View.VISIBLE);
            bookTimeLine.setVisibility(View.VISIBLE);
            // Posted rather than run at once so the scroll happens after the newly visible rows
            // are laid out; scrolling now would stop short of them.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        } else {
            needBookSwitch.setImageResource(R.drawable.convention_button_switch_off);
            addressLayout.setVisibility(View.GONE);
            addressLine.setVisibility(View.GONE);
            addressDetailLayout.setVisibility(View.GONE);
            addressDetailLine.setVisibility(View.GONE);
            bookTimeLayout.setVisibility(View.GONE);
            bookTimeLine.setVisibility(View.GONE);
        }
    }

    /**
     * 生日时间的设定
     */
    protected void setBirthDate(int year, int month, int day) {
        birthYear = year;
        birthMonth = month;
        birthDay = day;
        // The month and day are padded, so month 5 and day 8 are shown as "05" and "08" in the
        // formatted birthday text.
        String birthdayMsg = getString(R.string.order_start_birthday_show, year, padTwoDigits(month), padTwoDigits(day));
        birthdayText.setText(birthdayMsg);
        birthdayText.setTextColor(getResources().getColor(R.color.common_title_text));
    }

    /**
     * 解析0～9的数字达到两个字符长度
     */
    protected String padTwoDigits(int digits) {
        // 5 becomes "05" and 12 stays "12"; only values above 9 skip the leading zero.
        String head = digits > 9 ? "" : "0";
        return head + digits;
    }

    private void setGender(int gender) {
        this.gender = gender;
        // 2 maps to the man view and 1 to the woman view, matching onClick.
        if (gender == 2) {
            genderManView.setSelected(true);
            genderWomanView.setSelected(false);
        } else if (gender == 1) {
            genderManView.setSelected(false);
            genderWomanView.setSelected(true);
        }
    }

    /**
     * 判断生日时间是否有效
     *
     * @return true表示有效<br> false表示生日时间不对
     */
    @SuppressLint("SimpleDateFormat")
    protected boolean isBirthDateValid(int year, int month, int day) {
        // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into the
        // next month instead of failing; only dates strictly before now pass.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar cln = Calendar.getInstance(Locale.CHINA);
        Date currentData = cln.getTime();
        try {
            // The three parts are padded to form an eight-digit "yyyyMMdd" string to match the
            // pattern above.
            Date birthData = df.parse(year + padTwoDigits(month) + padTwoDigits(day));
            if (birthData.before(currentData)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached both on a parse error and on a date that is not in the past, so both cases show
        // the same tip.
        showTip("出生日期格式错误");
        return false;
    }

    private void showDatePicker(final BookDate dates) {
        KeyboardUtils.HideKeyboard(nameEdit);
        SelectDatePopWindow popWindow = new SelectDatePopWindow(getActivity(), dates, mainView,
                new SelectDatePopWindow.OnTimeSelectListener() {
                    @Override
                    @SuppressLint("SimpleDateFormat")
                    public void onTimeSelect(int dateIndex, int hoursIndex, int minsIndex) {
                        // The three indices come from the pop-up and index into the server's dates
                        // list, that date's hours array and the shared minute table.
                        BookDateData dateEntity = dates.getDates().get(dateIndex);
                        String date = dateEntity.getDate();
                        try {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            // Parsing the first ten characters checks that the date is well
                            // formed; a failure jumps to the catch block and timeText is left
                            // unchanged.
                            Date currentData = df.parse(date.substring(0, 10));
                            Calendar cln = Calendar.getInstance(Locale.CHINA);
                            cln.setTime(currentData);

                            // 设置时间
                            String hour;
                            // Hours below 10 get a leading zero, so hour 9 becomes "09" and the
                            // text keeps the fixed "HH" width that the ":00 +0800" suffix in the
                            // order request relies on.
                            if (dateEntity.getHours()[hoursIndex] < 10) {
                                hour = "0" + dateEntity.getHours()[hoursIndex];
                            } else {
                                hour = String.valueOf(dateEntity.getHours()[hoursIndex]);
                            }
                            // Gives "yyyy-MM-dd HH:" followed by the chosen minute entry, with the
                            // first ten characters taken from the server's date string.
                            String resultMsg = "" + date.substring(0, 10) + " " + hour + ":" + SelectDatePopWindow.mins[minsIndex];
                            timeText.setText(resultMsg);
                            timeText.setTextColor(getResources().getColor(R.color.common_title_text));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDissmiss(int dateIndex, int hoursIndex, int minsIndex) {
                    }
                });
        popWindow.show();
    }

    // 接收地址选择结果的广播
    public class GeoReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked even though the filter holds only this one action.
            if (intent.getAction().equals("GEO_TO_BOOKNURSE_ACTION")) {
                address = (Address) intent.getSerializableExtra("GEO_KEY");

                if (address != null) {
                    // String concatenation turns a null part into the text "null", so the hint is
                    // restored only when both names are empty strings.
                    String toAddress = address.getCityName() + address.getDistrictName();
                    if (TextUtils.isEmpty(toAddress)) {
                        addressText.setText(R.string.Book_Nurse_City_Hin);
                        addressText.setTextColor(getResources().getColor(R.color.favorite_contacts_text_hint));
                    } else {
                        addressText.setText(toAddress);
                        addressText.setTextColor(getResources().getColor(R.color.common_title_text));
                    }
                    // A received address that already has a detail fills the field; otherwise
                    // focus moves there and the keyboard opens after 300 ms, giving the screen
                    // time to return to the foreground.
                    if (address.getAddress() != null && !address.getAddress().equals("")) {
                        addressDetailEdit.setText(address.getAddress());
                        addressDetailEdit.setTextColor(getResources().getColor(R.color.common_title_text));
                    } else {
                        addressDetailEdit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addressDetailEdit.requestFocus();
                                KeyboardUtils.ShowKeyboard(addressDetailEdit);
                            }
                        }, 300);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_genderMan:
                setGender(2);
                break;
            case R.id.tv_genderWoman:
                setGender(1);
                break;
        }
    }

    @Override
    public void requestDidStart() {
        showLoading();
    }

    @Override
    public void requestDidSuccessful(Response result) {
        closeLoading();
        // The book_dates response is kept in bookDate and shown right away; each new tap on the
        // time row asks the server again.
        if (result.matchAPI(0, "/v2/book_dates")) {
            bookDate = JsonUtils.fromJson(result.getResult().toString(), BookDate.class);
            showDatePicker(bookDate);
        } else if (result.matchAPI(1, "/v3/clinic_receipts")) {
            Receipt receipt = null;
            try {
                // The receipt sits under the "receipt" key of the result; if that key is missing,
                // the JSONException is caught, receipt stays null and the screen stays open.
                receipt = JsonUtils.fromJson(result.getResult().get("receipt").toString(), Receipt.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (receipt != null) {
                Navigator.toPurchaseConfirmActivity(getActivity(), receipt);
                // Closing after navigating removes this form from the back stack, so going back
                // from confirmation does not return to it.
                onBackPressed();
            }
        }
    }

    @Override
    public void requestDidError(Response result) {
        closeLoading();
        // A server message takes priority; the endpoint-specific fallback is used only when that
        // message is empty.
        if (!TextUtils.isEmpty(result.getMsg())) {
            showTip(result.getMsg());
        } else if (result.matchAPI(0, "/v2/book_dates")) {
            showTip("获取预约时间异常");
        } else if (result.matchAPI(1, "/v3/clinic_receipts")) {
            showTip("创建订单异常");
        }
    }
}
