/*
 * Collects a person's name, phone, gender, birthday, optional ID card and email, user tags and
 * chosen test goods, then checks them and either hands them back to the caller as a Tester or
 * first posts them to the server when the save-as-favorite box is ticked. onCreate builds the tag
 * grid through initViews and loadUserTags, then fills the form from a Tester passed under "Tester"
 * or a single Goods passed under "data". Fields such as gender, the birth fields, checked,
 * isInsurance, selectedTags and selectedGoods hold the form state that onRightClick reads when it
 * runs validateInput, the insurance checks and then submitTester or returnResult. onActivityResult
 * refills the form from an imported tester or replaces the goods list.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.manager.TagManager;
import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.data.Goods;
import cn.bratevel.gohealth.module.network.model.Tag;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.EmailUtils;
import cn.bratevel.gohealth.utils.IdCardUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.utils.RequestUtils;
import cn.bratevel.gohealth.views.BirthDatePickerDialog;
import cn.bratevel.gohealth.views.BookNurseGuideDialog;
import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;

import com.obsarix.android.abo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class AddTesterActivity extends BaseActivity {
	/**
	 * Page opened by GotoWapPage through Navigator.toWebActivity.
	 */
	static final String POLICY_URL = "http://www.health-app.example/policy/user?type=mobile&os=Android";
	public static final int REQUEST_CODE_TESTER = 1824;

	/**
	 * Key under which returnResult puts the built Tester and under which onActivityResult reads an
	 * imported one.
	 */
	static final String TESTER_EXTRA_KEY = "TESTER_KEY";
	/**
	 * Uses 1 for female and 2 for male, matching the Tester values read in onCreate; it starts at
	 * 2, so the gender == 0 branch in validateInput is not reached unless something sets 0.
	 */
	int gender = 2;

	/**
	 * Null until set from an edited Tester, a Goods extra or a request 1281 result; onRightClick
	 * refuses to go on while it is null or empty.
	 */
	ArrayList<Goods> selectedGoods;
	/** 是否同时保存为常用检测人 */
	boolean checked = false;
	/**
	 * Toggled by onCheckInsurance; while true the ID card and email rows are shown, required by
	 * onRightClick and sent by submitTester.
	 */
	boolean isInsurance = false;
	/** 出生日期 */
	int birthYear;
	/**
	 * birthYear staying 0 marks that no birthday is set, which validateInput, onBirthDay and
	 * afterLogin test; month holds the 1-based value parsed from yyyy-MM-dd strings.
	 */
	int birthMonth;
	int birthDay;

	EditText nameEdit;
	EditText phoneEdit;
	EditText idCardEdit;
	EditText emailEdit;
	RadioGroup sexGroup;
	RadioButton manButton;
	RadioButton femaleButton;
	ImageView checkImage;
	ImageView insuranceCheckImage;
	TextView birthdayText;
	private TextView selectedItemsText;
	CommonHeaderBarView headerBar;
	LinearLayout tagContainer;
	View commonTestersLayout;
	View tagLayout;
	/**
	 * Tags currently picked; onRightClick joins their names with commas into labels, and
	 * applyLabels replaces this list outright.
	 */
	ArrayList<TagItem> selectedTags = new ArrayList<AddTesterActivity.TagItem>();
	/**
	 * One TagItem per user tag, appended in the order loadUserTags inflates them.
	 */
	ArrayList<TagItem> allTags = new ArrayList<AddTesterActivity.TagItem>();
	Tester tester;
	/**
	 * One listener shared by every tag view; each view carries its own TagItem through setTag.
	 */
	View.OnClickListener tagClickListener = new TesterTagClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_add_tester);
		headerBar = (CommonHeaderBarView) findViewById(R.id.headerbar);
		// A Tester under "Tester" puts the screen in edit mode, and the same object is what
		// onLeftClick writes back.
		tester = (Tester) getIntent().getSerializableExtra("Tester");
		// Must run before the fill below, since the field references and the tag views that
		// applyLabels walks are created here.
		initViews();
		if (tester != null) {
			selectedGoods = new ArrayList<Goods>();
			// Goods are copied into a fresh list, so a later replacement from request 1281 does
			// not swap the tester's own list.
			selectedGoods.addAll(tester.getGoodes());
			selectedItemsText.setText("已选择"
					+ (selectedGoods == null ? 0 : selectedGoods.size()) + "个检测项目");
			headerBar.getMiddleTextView().setText("修改检测人");
			nameEdit.setText(tester.getName());
			phoneEdit.setText(tester.getPhone());
			// Gender 1 selects the female button and any other value falls to male; the field is
			// then set directly as well.
			if (tester.getGender() == 1) {
				femaleButton.performClick();
				gender = 1;
			} else {
				manButton.performClick();
				gender = 2;
			}

			emailEdit.setText(tester.getEmail());
			idCardEdit.setText(tester.getIdCard());
			applyLabels(tester);
			try {
				GoLog.logError(tester.getBirthday());
				// Expects yyyy-MM-dd: characters 0-4 give the year, 5-7 the month and 8-10 the
				// day, so "1990-03-07" becomes 1990, 3, 7; any parse or substring failure is
				// swallowed and the birthday stays unset.
				if (!TextUtils.isEmpty(tester.getBirthday()))
					setBirthday(
							Integer.parseInt(tester.getBirthday().substring(0,
									4)), Integer.parseInt(tester.getBirthday()
									.substring(5, 7)), Integer.parseInt(tester
									.getBirthday().substring(8, 10)));
			} catch (Exception e) {

			}
		} else {
			// New-tester mode: a single Goods under "data" preselects one item, so the text reads
			// one item.
			Goods goods=(Goods) getIntent().getSerializableExtra("data");
			if(goods != null){
				selectedGoods = new ArrayList<Goods>();
				selectedGoods.add(goods);
				selectedItemsText.setText("已选择"
						+ (selectedGoods == null ? 0 : selectedGoods.size()) + "个检测项目");
			}
		}
		SharedPreferences guideShareFers = getSharedPreferences(
				"book_nurse_guide", MODE_PRIVATE);
		// The guide dialog appears only on the first open; the flag in the "book_nurse_guide"
		// preferences is written with commit right after showing it.
		if (guideShareFers.getBoolean("isFirst", true)) {
			showBookNurseGuide();
			guideShareFers.edit().putBoolean("isFirst", false).commit();
		}
	}

	private void showBookNurseGuide() {
		BookNurseGuideDialog dialog = new BookNurseGuideDialog(getActivity());
		dialog.show();
	}

	@Override
	public void onLeftClick(View view) {
		if (tester != null) {
			// When editing, the tester passed in is stored back through AddressManager before
			// leaving.
			AddressManager.addTester(getActivity(), tester);
		}
		super.onLeftClick(view);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// returnResult also leaves through this method, so a returned result gets the same slide
		// animation.
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	protected void initViews() {
		selectedItemsText = (TextView) findViewById(R.id.text_btn);
		birthdayText = (TextView) findViewById(R.id.text_birthday);
		sexGroup = (RadioGroup) findViewById(R.id.radio_group_sex);
		manButton = (RadioButton) findViewById(R.id.radio_btn_man);
		femaleButton = (RadioButton) findViewById(R.id.radio_btn_famale);
		tagContainer = (LinearLayout) findViewById(R.id.flow_tags);
		nameEdit = (EditText) findViewById(R.id.edit_name);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		idCardEdit = (EditText) findViewById(R.id.edit_Idcard);
		emailEdit = (EditText) findViewById(R.id.edit_email);
		checkImage = (ImageView) findViewById(R.id.image_check);
		insuranceCheckImage = (ImageView) findViewById(R.id.image_check_insurance);
		tagLayout = findViewById(R.id.linear_tag);
		commonTestersLayout = findViewById(R.id.add_common_testers_layout);
		// Listeners are attached only after every view is found, and loadUserTags runs last
		// because it needs tagLayout and tagContainer.
		nameEdit.addTextChangedListener(new AddTesterSearchTextWatcher(this));
		phoneEdit.addTextChangedListener(new AddTesterTextWatcher(this));
		sexGroup.setOnCheckedChangeListener(new AddTesterGenderListener(this));
		loadUserTags();
	}

	@SuppressLint("InflateParams")
	private void loadUserTags() {
		ArrayList<Tag> list = TagManager.getUserTags(getActivity());
		// A null list hides the whole tag section; an empty list shows the section with no rows.
		if (list == null)
			tagLayout.setVisibility(View.GONE);
		else {
			Rect r = new Rect();
			Window window = getWindow();

			window.getDecorView().getWindowVisibleDisplayFrame(r);
			// Usable width is the screen width minus 20dp; each tag then gets (width - 8 *
			// padding) / 4, so four tags with 5dp margins on both sides fill one row. For example,
			// 1080px at density 3 gives 1020 - 120 = 900, so each tag is 225px wide.
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth()
					- DensityUtils.dip2px(getActivity(), 20.0F);
			int padding = DensityUtils.dip2px(getActivity(), 5.0F);
			tagLayout.setVisibility(View.VISIBLE);
			tagContainer.removeAllViews();
			LinearLayout layout = null;
			for (int i = 0; i < list.size(); i++) {
				// A new horizontal row starts every four tags, so indices 0-3 share the first row
				// and 4-7 the second.
				if (i % 4 == 0) {
					layout = new LinearLayout(getActivity());
					tagContainer.addView(layout);
				}
				Tag tag = list.get(i);
				TagItem item = new TagItem();
				item.tag = tag;
				item.selected = false;
				// removeAllViews above clears only the views; allTags keeps growing on each call.
				allTags.add(item);
				TextView tagTextView = (TextView) LayoutInflater.from(
						getActivity()).inflate(R.layout.item_user_tag, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(screenWidth - padding * 8) / 4,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(padding, padding, padding, padding);
				tagTextView.setLayoutParams(params);
				tagTextView.setText(tag.getName());
				// Storing the TagItem on the view lets the click listener and applyLabels reach
				// its selection state.
				tagTextView.setTag(item);
				tagTextView.setTextColor(getResources().getColor(
						R.color.text_gray_c0c0c0));
				tagTextView.setOnClickListener(tagClickListener);
				layout.addView(tagTextView);

			}
		}

	}

	/**
	 * Pairs a tag with its chosen state; the same instance sits on the view and in selectedTags,
	 * so a change through one is seen through the other.
	 */
	public static class TagItem {

		public boolean selected;
		public Tag tag;

	}

	/**
	 * 检查是否为常用检测人
	 * 
	 * @param name
	 *            姓名
	 * @param phone
	 *            电话
	 * @return true表示是常用的，false不是
	 */
	final boolean isFavoriteTester(String name, String phone) {

		// A blank name or phone never counts as a favorite.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
			return false;
		}
		ArrayList<Tester> favoriteTesters = FavoriteTesterManager
				.getFavoriteTester(this);
		if (favoriteTesters == null || favoriteTesters.isEmpty()) {
			return false;
		}

		int count = favoriteTesters.size();
		for (int i = 0; i < count; i++) {
			Tester favoriteTester = favoriteTesters.get(i);
			// Both name and phone must match exactly and case-sensitively; the first match returns
			// true.
			if (!name.equals(favoriteTester.getName())
					|| !phone.equals(favoriteTester.getPhone())) {
				continue;
			}
			return true;
		}
		return false;
	}

	public void onCheck(View v) {
		// When on, onRightClick posts through submitTester instead of returning the result
		// directly.
		checked = !checked;
		if (checked) {
			checkImage.setImageResource(R.drawable.icon_checkbox_selected);
		} else {
			checkImage.setImageResource(R.drawable.icon_checkbox_normal);
		}
	}

	/** 跳转到协议 */
	public void GotoWapPage(View v) {
		Navigator.toWebActivity(this, POLICY_URL);

	}

	public void onCheckInsurance(View v) {
		// Shows or hides the ID card and email rows with their divider lines; the hidden text is
		// still read in onRightClick but only checked and sent while this is on.
		isInsurance = !isInsurance;
		if (isInsurance) {
			insuranceCheckImage.setImageResource(R.drawable.convention_button_switch_on);
			findViewById(R.id.idcard_line).setVisibility(View.VISIBLE);
			findViewById(R.id.email_line).setVisibility(View.VISIBLE);
			idCardEdit.setVisibility(View.VISIBLE);
			emailEdit.setVisibility(View.VISIBLE);
		} else {
			insuranceCheckImage.setImageResource(R.drawable.convention_button_switch_off);
			findViewById(R.id.idcard_line).setVisibility(View.GONE);
			findViewById(R.id.email_line).setVisibility(View.GONE);
			idCardEdit.setVisibility(View.GONE);
			emailEdit.setVisibility(View.GONE);
		}
	}

	public void onBirthDay(View view) {
		// Tells the dialog whether a birthday was already chosen so it can start from it.
		boolean setBirth = birthYear == 0 ? false : true;
		BirthDatePickerDialog dialog = new BirthDatePickerDialog(getActivity(),
				setBirth, birthYear, birthMonth, birthDay);
		dialog.setDatePickerCallback(new AddTesterBirthdayCallback(this));
		dialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	protected boolean isBirthdayValid(int year, int month, int day) {
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyyMMdd");
		Date curDate = Calendar.getInstance(Locale.CHINA).getTime();

		try {
			// Builds a yyyyMMdd string, so 1990, 3, 7 becomes "19900307"; the date passes only if
			// it lies strictly before now, and a parse failure or a date not before now shows the
			// tip and returns false.
			String selectDateStr = year + padTwoDigits(month)
					+ padTwoDigits(day);
			Date selectDate = curFormater.parse(selectDateStr);
			if (selectDate.before(curDate)) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		showTip("出生日期选择错误");
		return false;
	}

	protected void setBirthday(int year, int month, int day) {
		birthDay = day;
		birthYear = year;
		birthMonth = month;
		// Year and zero-padded month and day are placed into the string resource's format.
		String showContent = getString(R.string.order_start_birthday_show,
				year, padTwoDigits(month), padTwoDigits(day));
		birthdayText.setText(showContent);
	}

	protected void setGender(int gender) {
		// Any even value becomes 2 and any odd value 1, so 0 gives 2 and 3 gives 1.
		this.gender = gender % 2 == 0 ? 2 : 1;
	}

	protected String padTwoDigits(int value) {
		// Values up to 9 get a leading zero, so 7 gives "07" while 12 stays "12".
		String padding = (value > 9) ? "" : "0";
		return padding + value;
	}

	protected void submitTester(String name, String phone, String idCard,
			String email, String labels, int gender, String birthday,
			ArrayList<Goods> goodeList) {
		try {
			// The loading indicator is shown before the request is built; the values go both into
			// the request body and to the response listener.
			showLoading();
			JsonPostRequest jsonPostRequest = new JsonPostRequest(
					ApiUrls.ADD_TESTER_URL, new AddTesterResponseListener(this,
							phone, name, email, idCard, labels,
							gender, birthday, goodeList),
					new AddTesterErrorListener(this));
			JSONObject jsonObject = RequestUtils
					.getBasicJsonObject(getActivity());
			jsonObject.put("name", name);
			jsonObject.put("phone", phone);
			jsonObject.put("gender", gender);
			jsonObject.put("birthday", birthday);
			// ID card and email are put in the body only while insurance is on.
			if (isInsurance) {
				jsonObject.put("idCard", idCard);
				jsonObject.put("email", email);
			}
			jsonObject.put("labels", labels);
			jsonPostRequest.setPostContent(jsonObject);
			RequestManager.go(jsonPostRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void afterLogin() {
		super.afterLogin();
		// After login the save is retried, but only if a birthday was already picked.
		if (birthYear != 0) {
			onRightClick(null);
		}
	}

	protected boolean validateInput(String name, String phone) {
		// Checks run in a fixed order and only the first failure is shown: empty name, name over
		// 13 characters, empty phone, non-mobile phone, gender 0, then no birthday.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.toString())) {
			showTip(R.string.error_name_empty);
		} else if (name.length() > 13) {
			showTip(getString(R.string.error_name_too_long, 13));
		} else if (TextUtils.isEmpty(phone)
				|| TextUtils.isEmpty(phone.toString())) {
			showTip(R.string.error_phone_empty);
		} else if (!PhoneUtils.isMobilePhone(phone)) {
			showTip(R.string.error_phone_invalid);
		} else if (gender == 0) {
			showTip(R.string.error_sex_empty);
		} else if (birthYear == 0) {
			showTip(R.string.error_birth_empty);
		} else
			return true;

		return false;
	}

	public void addProduct(View v) {
		Navigator.toBookableProductionActivity(getActivity(),
				selectedGoods);
	}

	public void onImportTester(View v) {
		Navigator.toImportTesterActivity(getActivity(), true);
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		// All four fields are read trimmed, even while the ID card and email rows are hidden.
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String idCard = idCardEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		if (validateInput(name, phone)) {
			if (selectedGoods == null || selectedGoods.size() == 0) {
				showTip(R.string.error_Goods_null_invalid);
				return;
			}
			if (isInsurance) {
				if (TextUtils.isEmpty(idCard)) {
					showTip(R.string.error_cerNumber_no_edit);
					return;
				}
				try {
					// Any non-empty message returned by IDCardValidate counts as an invalid
					// number; the birthday inside the number must then match the picked one.
					if (!IdCardUtils.IDCardValidate(idCard).equals("")) {
						showTip(R.string.error_cerNumber_invalid);
						return;
					}
					if (!isIdCardBirthdayMatch(idCard)) {
						showTip(R.string.error_brith_err);
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					showTip(R.string.error_cerNumber_invalid);
					return;
				}

				if (TextUtils.isEmpty(email)) {
					showTip(R.string.error_email_no_edit);
					return;
				}
				if (!EmailUtils.checkEmail(email)) {
					showTip(R.string.error_email_invalid);
					return;
				}
			}
			StringBuilder sb = new StringBuilder();
			int count = 0;
			// Names are joined without a trailing comma, so tags A and B give "A,B", and no tags
			// give an empty string.
			for (TagItem tagItem : selectedTags) {

				if (count != 0)
					sb.append(",");
				sb.append(tagItem.tag.getName());
				count++;
			}
			String labels = sb.toString();
			// Without a login only a tip is shown; afterLogin can later run this method again.
			if (!UserManager.isUserLogin(getActivity())) {
				showTip(R.string.error_login_first);
			} else {
				// The favorite path first refuses a name and phone already saved, then goes to the
				// server; otherwise the result goes straight back to the caller.
				if (this.checked) {
					if (FavoriteTesterManager.CheckIsExist(getActivity(), name,
							phone)) {
						showTip(R.string.favortite_tester_exist);
						return;
					}
					submitTester(name,
							phone,
							idCard,
							email,
							labels,
							gender,
							DateUtils.changeStrFromNumber(birthYear,
									birthMonth, birthDay), selectedGoods);
				} else {
					returnResult(name,
							phone,
							idCard,
							email,
							labels,
							gender,
							DateUtils.changeStrFromNumber(birthYear,
									birthMonth, birthDay), selectedGoods);
				}
			}
		}
	}

	private boolean isIdCardBirthdayMatch(String idCard) {
		String regex;
		String birthDayStr = "";
		// An 18-character number uses its first 17 characters, while a 15-character one gets "19"
		// inserted after its first six, so both carry yyyyMMdd at positions 6-14. For example,
		// "900307" at positions 6-12 becomes "19900307".
		if (idCard.length() == 18) {
			regex = idCard.substring(0, 17);
			birthDayStr = regex;
		} else if (idCard.length() == 15) {
			regex = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
			birthDayStr = regex;
		}
		String year = birthDayStr.substring(6, 10);
		String month = birthDayStr.substring(10, 12);
		String day = birthDayStr.substring(12, 14);
		// Integer comparison, so "03" in the number equals a month of 3.
		if (birthYear == Integer.parseInt(year)
				&& birthMonth == Integer.parseInt(month)
				&& birthDay == Integer.parseInt(day))
			return true;
		else
			return false;
	}

	protected void returnResult(String name, String phone, String idCard,
			String email, String labels, int gender, String birthday,
			ArrayList<Goods> goodsList) {
		Intent intent = new Intent();
		Tester tester = new Tester();
		tester.setName(name);
		tester.setPhone(phone);
		tester.setIdCard(idCard);
		tester.setEmail(email);
		tester.setGender(gender);
		tester.setBirthday(birthday);
		tester.setLabels(labels);
		tester.setGoodes(goodsList);

		// Goods ids are joined with commas and the trailing comma is cut unless the string is
		// blank, so ids 5 and 8 give "5,8," and then "5,8".
		String goodsids = "";
		for (Goods goods : goodsList) {
			goodsids = goodsids + goods.getId() + ",";
		}
		goodsids = (StringUtil.isBlank(goodsids)) ? goodsids : goodsids
				.substring(0, goodsids.length() - 1);
		tester.setGoodsIds(goodsids);

		intent.putExtra(TESTER_EXTRA_KEY, tester);
		setResult(RESULT_OK, intent);
		// Going through onBackPressed finishes the screen after the result is set and plays the
		// slide animation.
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 carries an imported tester whose fields refill the form.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Tester tester = (Tester) data
						.getSerializableExtra(TESTER_EXTRA_KEY);
				if (tester != null) {
					nameEdit.setText(tester.getName());
					phoneEdit.setText(tester.getPhone());
					String birthDay = tester.getBirthday();
					// Uses the same yyyy-MM-dd slicing as onCreate; any failure leaves the
					// previous birthday in place.
					if (birthDay != null) {
						try {
							setBirthday(
									Integer.parseInt(birthDay.substring(0, 4)),
									Integer.parseInt(birthDay.substring(5, 7)),
									Integer.parseInt(birthDay.substring(8, 10)));
						} catch (Exception e) {
						}
					}
					if (tester != null) {
						// Gender 1 clicks female and 2 clicks male; any other value leaves the
						// radio group as it was.
						switch (tester.getGender()) {
						case 1:
							femaleButton.performClick();
							break;
						case 2:
							manButton.performClick();
							break;
						default:
							break;
						}
					}
					applyLabels(tester);

					if (tester.getIdCard() != null) {
						idCardEdit.setText(tester.getIdCard());
					}
					if (tester.getEmail() != null) {
						emailEdit.setText(tester.getEmail());
					}
					// Insurance is always switched off after an import, which hides the ID card
					// and email just filled in.
					isInsurance = false;
					insuranceCheckImage.setImageResource(R.drawable.convention_button_switch_off);
					findViewById(R.id.idcard_line).setVisibility(View.GONE);
					findViewById(R.id.email_line).setVisibility(View.GONE);
					idCardEdit.setVisibility(View.GONE);
					emailEdit.setVisibility(View.GONE);
				}
			}
		} else if (requestCode == 1281
				&& resultCode == RESULT_OK) {
			// Request 1281 replaces the whole goods list from GOODS_KEY; a null extra shows a
			// count of 0.
			selectedGoods = (ArrayList<Goods>) data.getSerializableExtra("GOODS_KEY");
			selectedItemsText.setText("已选择"
					+ (selectedGoods == null ? 0 : selectedGoods.size()) + "个检测项目");

		}
	}

	private void applyLabels(Tester tester) {
		String[] labels = null;
		// Blank labels mean every tag ends up deselected.
		if (!StringUtil.isBlank(tester.getLabels())) {
			labels = tester.getLabels().split(",");

		}
		// A fresh list replaces selectedTags, so the remove in the else branch works on this new
		// list.
		selectedTags = new ArrayList<TagItem>();
		if (tagContainer != null) {
			// Walks every row and every tag view, relying on each view's tag being the TagItem set
			// in loadUserTags.
			for (int i = 0; i < tagContainer.getChildCount(); i++) {
				LinearLayout layout = (LinearLayout) tagContainer
						.getChildAt(i);
				if (layout != null) {
					for (int j = 0; j < layout.getChildCount(); j++) {
						TextView tagTextView = (TextView) layout
								.getChildAt(j);
						boolean isExist = false;
						if (labels != null && labels.length > 0) {
							for (int k = 0; k < labels.length; k++) {
								// A label matches only the trimmed view text exactly and
								// case-sensitively.
								if (labels[k].equals(tagTextView.getText()
										.toString().trim())) {
									isExist = true;
									break;
								}
							}
						}
						TagItem tagItem = (TagItem) tagTextView.getTag();
						if (isExist) {
							tagItem.selected = true;
							tagTextView
									.setBackgroundResource(R.drawable.tag_round_select_bg);
							tagTextView.setTextColor(getResources().getColor(
									R.color.text_white));

							selectedTags.add(tagItem);
						} else {
							tagItem.selected = false;
							tagTextView
									.setBackgroundResource(R.drawable.tag_round_bg);
							tagTextView.setTextColor(getResources().getColor(
									R.color.text_gray_c0c0c0));
							selectedTags.remove(tagItem);
						}

					}

				}
			}
		}
	}
}
