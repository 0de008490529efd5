/*
 * Form for adding a favorite tester: name, phone, gender, birthday, optional tags and, behind an
 * insurance switch, an ID card and an email. onCreate binds the views, lays out the user's stored
 * tags as a grid of selectable text views, and hides the insurance fields. Gender comes from the
 * radio group's listener through setGender, and the birthday comes from a date picker dialog.
 * onAdd validates the input, rejects a name and phone pair already among the stored favorites,
 * joins the chosen tag names and posts them as JSON through submitTester. onActivityResult fills
 * the form from an imported tester, including its gender and matching tags.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.TagManager;
import cn.bratevel.gohealth.contants.ApiUrls;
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

import com.obsarix.android.abo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class FavoriteTesterAddActivity extends BaseActivity {

	public static final int REQUEST_CODE_ADD_TESTER = 0x720;

	TextView birthdayText;
	RadioGroup sexGroup;;
	RadioButton manButton;
	RadioButton femaleButton;
	LinearLayout tagContainer;
	ImageView insuranceImage;
	EditText nameEdit;
	EditText phoneEdit;
	EditText idCardEdit;
	EditText emailEdit;
	View tagLayout;

	/**
	 * Starts at 2, the same code setGender and the import path use for the man button, so gender
	 * is never 0 unless it is set elsewhere.
	 */
	int gender = 2;
	/**
	 * A birthYear of 0 means no birthday has been chosen yet; onBirthDay, validateInput and
	 * afterLogin all test for it.
	 */
	int birthYear;
	int birthMonth;
	int birthDay;

	boolean insuranceChecked = false;

	/**
	 * selectedTags is read by onAdd to build the labels and rebuilt by onActivityResult. allTags
	 * gets one entry for each tag rendered.
	 */
	ArrayList<SelectableTag> selectedTags = new ArrayList<FavoriteTesterAddActivity.SelectableTag>();
	ArrayList<SelectableTag> allTags = new ArrayList<FavoriteTesterAddActivity.SelectableTag>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_activity_add_favoritetester);

		initViews();

		// The ID card and email fields start hidden, matching insuranceChecked being false. So the
		// first tap on the insurance switch shows them, and the second tap hides them.
		findViewById(R.id.idcard_line).setVisibility(View.GONE);
		findViewById(R.id.email_line).setVisibility(View.GONE);
		idCardEdit.setVisibility(View.GONE);
		emailEdit.setVisibility(View.GONE);
	}

	protected void initViews() {
		// vars
		birthdayText = (TextView) findViewById(R.id.text_birthday);
		sexGroup = (RadioGroup) findViewById(R.id.radio_group_sex);
		manButton = (RadioButton) findViewById(R.id.radio_btn_man);
		femaleButton = (RadioButton) findViewById(R.id.radio_btn_famale);
		tagContainer = (LinearLayout) findViewById(R.id.flow_tags);
		nameEdit = (EditText) findViewById(R.id.edit_name);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		idCardEdit = (EditText) findViewById(R.id.edit_Idcard);
		emailEdit = (EditText) findViewById(R.id.edit_email);
		insuranceImage = (ImageView) findViewById(R.id.image_check_insurance);
		tagLayout = findViewById(R.id.linear_tag);

		// listeners
		sexGroup.setOnCheckedChangeListener(new AddFavoriteTesterGenderListener(this));

		renderTags();
	}

	public void GotoWapPage(View v) {
		Navigator.toWebActivity(this, "http://www.health-app.example/policy/user?type=mobile&os=Android");
	}

	@SuppressLint("InflateParams")
	private void renderTags() {
		// A null list hides the whole tag section. An empty list keeps it visible but adds no
		// rows.
		ArrayList<Tag> tags = TagManager.getUserTags(getActivity());

		if (tags != null) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int screenW = getWindowManager().getDefaultDisplay().getWidth();
			int item_margin = DensityUtils.dip2px(getActivity(), 20.0F);

			screenW = screenW - item_margin;
			int margin = DensityUtils.dip2px(getActivity(), 5.0F);
			int padding = margin;
			int count = 4;
			// Four tags per row share the width, less 20dp of outer margin, each with 5dp margins
			// on both sides. At density 1 on a 360px screen: 360-20=340 and (340-5*2*4)/4=75, so
			// each tag takes 75+10=85px and four fill the 340px.
			int tagW = ((screenW - padding * 2 * count)) / count;

			LinearLayout item = null;
			LinearLayout.LayoutParams params;

			tagLayout.setVisibility(View.VISIBLE);
			tagContainer.removeAllViews();

			for (int i = 0; i < tags.size(); i++) {
				// Every fourth tag starts a new horizontal row (i=0, 4, 8...), so six tags give
				// rows of 4 and 2. Because i=0 always creates a row, item is set before the first
				// addView.
				if (i % count == 0) {
					item = new LinearLayout(getActivity());
					tagContainer.addView(item);
				}

				Tag itemTag = tags.get(i);
				// Each SelectableTag is stored as its view's tag, so click handling and
				// onActivityResult can get from a view back to its Tag and selection state.
				SelectableTag newSelectableTag = new SelectableTag();
				newSelectableTag.tag = itemTag;
				newSelectableTag.selected = false;
				allTags.add(newSelectableTag);

				TextView tagTV = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_user_tag, null);
				params = new LinearLayout.LayoutParams(tagW, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(margin, margin, margin, margin);
				tagTV.setLayoutParams(params);
				tagTV.setText(itemTag.getName());
				tagTV.setTag(newSelectableTag);
				tagTV.setOnClickListener(tagClickListener);
				item.addView(tagTV);
			}
		} else {
			tagLayout.setVisibility(View.GONE);
		}
	}

	View.OnClickListener tagClickListener = new TesterTagClickListener2(this);

	public void onImportTester(View v) {
		Navigator.toImportTesterActivity(getActivity(), false);
	}

	/**
	 * Each tap flips the switch image and shows or hides both insurance rows together with their
	 * edit fields.
	 */
	public void onCheckInsurance(View v) {
		insuranceChecked = !insuranceChecked;
		if (insuranceChecked) {
			insuranceImage.setImageResource(R.drawable.convention_button_switch_on);

			findViewById(R.id.idcard_line).setVisibility(View.VISIBLE);
			findViewById(R.id.email_line).setVisibility(View.VISIBLE);
			idCardEdit.setVisibility(View.VISIBLE);
			emailEdit.setVisibility(View.VISIBLE);

		} else {
			insuranceImage.setImageResource(R.drawable.convention_button_switch_off);

			findViewById(R.id.idcard_line).setVisibility(View.GONE);
			findViewById(R.id.email_line).setVisibility(View.GONE);
			idCardEdit.setVisibility(View.GONE);
			emailEdit.setVisibility(View.GONE);
		}
	}

	public void onBirthDay(View v) {
		int year = 0;
		int month = 0;
		int day = 0;
		// The dialog opens on the previously chosen date. Until a birthday is set, it gets zeros
		// and selected=false.
		boolean selected = birthYear != 0;

		if (selected) {
			year = birthYear;
			month = birthMonth;
			day = birthDay;
		}

		BirthDatePickerDialog dateDialog = new BirthDatePickerDialog(getActivity(), selected, year, month, day);
		dateDialog.setDatePickerCallback(new FavoriteTesterAddBirthdayCallback(this));
		dateDialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	protected boolean isValidBirthday(int year, int month, int day) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// For 1990, 3, 7 this gives "19900307". The parsed date must be before now. A future date
		// or a parse failure falls through to the error tip and returns false.
		String formmt = year + twoDigits(month) + twoDigits(day);
		Date chosenDate;

		try {
			chosenDate = sdf.parse(formmt);
			if (chosenDate.before(calendar.getTime())) {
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
		// Month and day are zero-padded for display, e.g. 3 becomes "03".
		String dateStr = getString(R.string.order_start_birthday_show, year, twoDigits(month), twoDigits(day));
		birthdayText.setText(dateStr);
	}

	protected void setGender(int checkedId) {
		// Takes the index AddFavoriteTesterGenderListener passes, not a view id: 0 (man) gives 2,
		// 1 (female) gives 1.
		gender = checkedId % 2 == 0 ? 2 : 1;
	}

	protected String twoDigits(int num) {
		// Pads single digits: 7 becomes "07", and 12 stays "12".
		return (num > 9 ? "" : "0") + num;

	}

	protected void submitTester(String name, String phone, String idCard, String email, int gender, String birthday,
			String labels) {
		try {
			showLoading();

			// The response listener gets all the form values, including the display birthday
			// string, while the request body takes the birthday from birthYear, birthMonth and
			// birthDay through DateUtils.
			JsonPostRequest addRequest = new JsonPostRequest(ApiUrls.ADD_FAVORITE_TESTER_URL,
					new AddFavoriteTesterResponseListener(this, name, phone, email, idCard, gender, labels, birthday),
					new AddFavoriteTesterErrorListener(this));

			JSONObject json = RequestUtils.getBasicJsonObject(getActivity());
			json.put("name", name);
			json.put("phone", phone);
			// The ID card and email keys are only sent when filled in, so an empty insurance
			// section adds neither.
			if (!StringUtil.isBlank(idCard)) {
				json.put("idCard", idCard);
			}
			if (!StringUtil.isBlank(email)) {
				json.put("email", email);
			}
			json.put("gender", gender);
			json.put("birthday", DateUtils.changeStrFromNumber(birthYear, birthMonth, birthDay));
			json.put("labels", labels);
			addRequest.setPostContent(json);
			RequestManager.go(addRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void afterLogin() {
		super.afterLogin();

		// After a login, onRightClick is repeated only if a birthday has already been picked.
		if (birthYear != 0) {
			onRightClick(null);
		}
	}

	protected boolean validateInput(String name, String phone) {
		// The checks run in order: name present, name at most 13 characters, phone present, phone
		// a valid mobile number, gender set, birthday set. The first failure shows its tip and
		// returns false, so a 14-character name reports only the length error.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.toString())) {
			if (name.length() > 13) {
				showTip(getString(R.string.error_name_too_long, 13));
				return false;
			} else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phone.toString())) {
				if (!PhoneUtils.isMobilePhone(phone)) {
					showTip(R.string.error_phone_invalid);
					return false;
				} else if (gender == 0) {
					showTip(R.string.error_sex_empty);
					return false;
				} else if (birthYear == 0) {
					showTip(R.string.error_birth_empty);
					return false;
				}
			} else {
				showTip(R.string.error_phone_empty);
				return false;
			}
		} else {
			showTip(R.string.error_name_empty);
			return false;
		}
		return true;
	}

	public void addProduct(View view) {
		Navigator.toBookableProductionActivity(getActivity());
	}

	public void onAdd(View v) {
		String name, phone, idCard, email;

		name = nameEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		idCard = idCardEdit.getText().toString().trim();
		email = emailEdit.getText().toString().trim();

		if (validateInput(name, phone)) {
			// The ID card is checked only when entered. IDCardValidate's message is shown and
			// stops the add. A blank message, or a ParseException that leaves it null, lets the
			// add go on.
			if (!StringUtil.isBlank(idCard)) {
				String errorMsg = null;
				try {
					errorMsg = IdCardUtils.IDCardValidate(idCard);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (!StringUtil.isBlank(errorMsg)) {
					showTip(errorMsg);
					return;
				}
			}

			// The email format is checked only when an email was typed.
			if (!StringUtil.isBlank(email) && !EmailUtils.checkEmail(email)) {
				showTip("邮箱格式不正确");
				return;
			}

			if (!isTesterExists(name, phone)) {
				// The selected tag names are joined with commas, so A, B and C give "A,B,C" and no
				// selection gives "".
				StringBuilder sb = new StringBuilder();
				int count = 0;
				for (SelectableTag item : selectedTags) {
					if (count != 0) {
						sb.append(",");
					}
					sb.append(item.tag.getName());
					count += 1;
				}
				String labels = sb.toString();

				String birthday = birthdayText.getText().toString().trim();
				submitTester(name, phone, idCard, email, gender, birthday, labels);
			} else {
				showTip(R.string.favortite_tester_exist);
			}
		}
	}

	private boolean isTesterExists(String name, String phone) {
		// A match needs both an equal name and an equal phone. A null stored list counts as no
		// match.
		ArrayList<Tester> testerList = FavoriteTesterManager.getFavoriteTester(this);
		if (testerList != null) {
			for (Tester tester : testerList) {
				if (tester.getName().equals(name) && tester.getPhone().equals(phone)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isIdCardMatchBirthday(String idCard) {
		String sBirthday = "";
		if (idCard.length() == 18) {
			sBirthday = idCard.substring(0, 17);
		} else if (idCard.length() == 15) {
			sBirthday = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
		}

		String sYear = sBirthday.substring(6, 10);
		String sMonth = sBirthday.substring(10, 12);
		String sDay = sBirthday.substring(12, 14);

		int cYear = Integer.parseInt(sYear);
		int cMonth = Integer.parseInt(sMonth);
		int cDay = Integer.parseInt(sDay);

		return birthYear == cYear && birthMonth == cMonth && birthDay == cDay;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The imported tester arrives as a Serializable extra under TESTER_KEY and overwrites
			// the name and phone fields.
			Tester tester = (Tester) data.getSerializableExtra("TESTER_KEY");
			nameEdit.setText(tester.getName());
			phoneEdit.setText(tester.getPhone());

			String birthday = tester.getBirthday();
			if (birthday != null) {
				// Expects the birthday laid out like "1990-03-07", with year at 0-4, month at 5-7
				// and day at 8-10. A parse failure leaves the current birthday as it is.
				try {
					int year = Integer.parseInt(birthday.substring(0, 4));
					int month = Integer.parseInt(birthday.substring(5, 7));
					int day = Integer.parseInt(birthday.substring(8, 10));
					setBirthday(year, month, day);
				} catch (Exception e) {
				}
			}

			if (tester != null) {
				// performClick checks the radio button, which fires the group's change listener,
				// so gender updates just as it would on a tap. Any other gender value leaves the
				// radio group unchanged.
				switch (tester.getGender()) {
				case 2:
					manButton.performClick();
					break;
				case 1:
					femaleButton.performClick();
					break;
				}
			}

			// tags
			String[] labels = null;
			// A blank labels string leaves labels null, so every rendered tag below ends up
			// deselected.
			if (!StringUtil.isBlank(tester.getLabels())) {
				labels = tester.getLabels().split(",");
			}

			// selectedTags is rebuilt from scratch. Each rendered tag is matched by its trimmed
			// text against the imported labels and is then selected or deselected with the
			// matching style. Labels with no rendered tag are dropped.
			selectedTags = new ArrayList<FavoriteTesterAddActivity.SelectableTag>();
			if (tagContainer != null) {
				for (int i = 0; i < tagContainer.getChildCount(); i++) {
					LinearLayout row = (LinearLayout) tagContainer.getChildAt(i);
					if (row != null) {
						for (int j = 0; j < row.getChildCount(); j++) {
							TextView button = (TextView) row.getChildAt(j);
							boolean isSelected = false;
							if (labels != null && labels.length > 0) {
								for (int k = 0; k < labels.length; k++) {
									if (labels[k].equals(button.getText().toString().trim())) {
										isSelected = true;
										break;
									}
								}
							}

							SelectableTag tag = (SelectableTag) button.getTag();
							if (isSelected) {
								tag.selected = true;
								button.setBackgroundResource(R.drawable.tag_round_select_bg);
								button.setTextColor(getResources().getColor(R.color.text_white));
								selectedTags.add(tag);
							} else {
								tag.selected = false;
								button.setBackgroundResource(R.drawable.tag_round_bg);
								button.setTextColor(getResources().getColor(R.color.text_gray_c0c0c0));
								selectedTags.remove(tag);
							}
						}
					}
				}
			}

			insuranceChecked = false;
		}
	}

	/**
	 * Pairs a Tag with its on-screen selection state. One instance exists for each rendered tag
	 * view.
	 */
	public static class SelectableTag {
		public Tag tag;
		public boolean selected;
	}

}
