/*
 * Edits one saved tester passed in the launching intent under "TESTER_KEY". The form is prefilled
 * with name, phone, ID card, email, birthday, gender and tag chips. Birthday parts, gender and the
 * selected tags are held in fields, and onAdd reads them when it validates and writes every value
 * back into that same Tester. It then hands the tester to
 * FavoriteTesterManager.updateFavoriteTester. onActivityResult can refill the form from a tester
 * picked on another screen, and finishWithTester returns the tester to the caller with RESULT_OK.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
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
import cn.bratevel.gohealth.manager.TagManager;
import cn.bratevel.gohealth.module.network.model.Tag;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.EmailUtils;
import cn.bratevel.gohealth.utils.IdCardUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.views.BirthDatePickerDialog;

import com.obsarix.android.abo.R;

import org.jsoup.helper.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FavoriteTesterEditActivity extends BaseActivity {

    /**
     * The tester travels as a serializable extra under "TESTER_KEY", the same key onCreate reads
     * and finishWithTester writes back.
     */
    public static Intent actionEditTesterActivity(Context context, Tester tester) {
        return new Intent(context, FavoriteTesterEditActivity.class).putExtra("TESTER_KEY", tester);
    }

    public static final int REQUEST_CODE_EDIT_TESTER = 1840;

    private EditText nameEdit;

    private EditText phoneEdit;

    private ImageView insuranceCheckImage;

    private EditText idCardEdit;

    private EditText emailEdit;

    private TextView birthdayText;

    private Tester tester;

    /**
     * A birthYear of 0 means no birthday has been chosen; onBirthDay, validateInput and afterLogin
     * all test it this way.
     */
    private int birthYear = 0;

    private int birthMonth = 0;

    private int birthDay = 0;

    /**
     * Starts false even though onCreate shows the ID card and email rows, so the first
     * onCheckInsurance call keeps them visible and the second hides them.
     */
    private boolean insuranceChecked = false;

    private RadioGroup genderGroup;

    /**
     * Uses the tester's gender codes, 2 for male and 1 for female, and starts at 2.
     */
    private int gender = 2;

    private LinearLayout tagFlowLayout;

    private View tagLayout;

    RadioButton manRadio, femaleRadio;

    /**
     * The same object is set as the chip view's tag, so a click handler can reach the tag and its
     * selected flag from the clicked view.
     */
    public static class TagSelection {
        public Tag tag;
        public boolean selected;
    }

    /**
     * Holds one entry per user tag, in display order; selectedTagItems holds only the selected
     * entries, and onAdd joins their names in that list's order.
     */
    private ArrayList<TagSelection> tagItems = new ArrayList<TagSelection>();
    ArrayList<TagSelection> selectedTagItems = new ArrayList<TagSelection>();

    View.OnClickListener tagClickListener = new TesterEditTagClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing tester ends the activity before any layout is set, so initViews can
        // dereference tester freely.
        tester = (Tester) getIntent().getSerializableExtra("TESTER_KEY");
        if (tester == null) {
            finish();
            return;
        }
        this.setContentView(R.layout.v2_activity_edit_favoritetester);
        initViews();
        // The ID card and email rows are shown from the start, whatever insuranceChecked says.
        findViewById(R.id.idcard_line).setVisibility(View.VISIBLE);
        findViewById(R.id.email_line).setVisibility(View.VISIBLE);
        idCardEdit.setVisibility(View.VISIBLE);
        emailEdit.setVisibility(View.VISIBLE);
    }

    protected void initViews() {
        birthdayText = (TextView) findViewById(R.id.text_birthday);
        genderGroup = (RadioGroup) findViewById(R.id.radio_group_sex);
        manRadio = (RadioButton) findViewById(R.id.radio_btn_man);
        femaleRadio = (RadioButton) findViewById(R.id.radio_btn_famale);
        tagFlowLayout = (LinearLayout) findViewById(R.id.flow_tags);

        nameEdit = (EditText) findViewById(R.id.edit_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        idCardEdit = (EditText) findViewById(R.id.edit_Idcard);
        emailEdit = (EditText) findViewById(R.id.edit_email);
        insuranceCheckImage = (ImageView) findViewById(R.id.image_check_insurance);

        tagLayout = findViewById(R.id.linear_tag);

        nameEdit.setText(tester.getName() == null ? "" : tester.getName());
        phoneEdit.setText(tester.getPhone() == null ? "" : tester.getPhone());
        idCardEdit.setText(tester.getIdCard() == null ? "" : tester.getIdCard());

        emailEdit.setText(tester.getEmail() == null ? "" : tester.getEmail());

        // The listener is registered before the genderGroup.check calls below, so the programmatic
        // check for the saved gender also reaches it.
        genderGroup.setOnCheckedChangeListener(new EditFavoriteTesterGenderListener(this));

        String birthdayStr = tester.getBirthday();
        // Expects a yyyy-MM-dd layout, e.g. "1985-03-07" gives 1985, 3, 7. A parse failure is
        // swallowed and leaves all three fields at 0.
        if (birthdayStr != null && !birthdayStr.isEmpty()) {
            try {
                int year = Integer.parseInt(birthdayStr.substring(0, 4));
                int month = Integer.parseInt(birthdayStr.substring(5, 7));
                int day = Integer.parseInt(birthdayStr.substring(8, 10));
                showBirthday(year, month, day);
            } catch (Exception e) {
            }
        }

        populateTags();

        // gender codes: 2 = male, 1 = female
        int g = tester.getGender();
        // Any gender code other than 1 or 2 leaves both radio buttons unchecked.
        switch (g) {
            case 2:
                genderGroup.check(manRadio.getId());
                ;
                break;
            case 1:
                genderGroup.check(femaleRadio.getId());
                ;
                break;
        }
    }

    /**
     * Lays the user's tags out as chips, four per row, and pre-selects those whose names appear in
     * the tester's comma-separated labels. Widths worked through at a density of 3 on a 1080 px
     * screen: itemMargin is 15, containerWidth is 1080 − 60 = 1020, and itemWidth is (1020 − 8·15)
     * / 4 = 225. Four chips plus their left and right margins fill exactly 4·(225 + 30) = 1020.
     */
    private void populateTags() {
        String[] labels = null;
        if (tester.getLabels() != null) {
            labels = tester.getLabels().split(",");
        }

        ArrayList<Tag> tags = TagManager.getUserTags(getActivity());
        if (tags != null) {

            Rect frame = new Rect();
            this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int itemMargin = DensityUtils.dip2px(getActivity(), 5);
            int containerWidth = getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dip2px(getActivity(), 20);
            int itemWidth = (containerWidth - itemMargin * 8) / 4;

            tagLayout.setVisibility(View.VISIBLE);
            tagFlowLayout.removeAllViews();

            LinearLayout layout = null;
            for (int i = 0; i < tags.size(); i++) {

                // A new row starts at indexes 0, 4, 8 and so on, so layout is never null when a
                // chip is added.
                if (i % 4 == 0) {
                    layout = new LinearLayout(getActivity());
                    tagFlowLayout.addView(layout);
                }

                Tag vTag = tags.get(i);
                TagSelection tagSelection = new TagSelection();
                tagSelection.tag = vTag;
                tagItems.add(tagSelection);
                tagSelection.selected = false;

                TextView item = (TextView) LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_user_tag, null);


                LinearLayout.LayoutParams layoutParams = new LinearLayout
                        .LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
                item.setLayoutParams(layoutParams);
                item.setText(vTag.getName());
                item.setTag(tagSelection);
                item.setOnClickListener(tagClickListener);

                layout.addView(item);

                // Matching is an exact string compare on the split pieces, so "A, B" selects "A"
                // but not "B" because of the leading space. The break adds a tag only once even
                // when the labels repeat it.
                if (labels != null) {
                    for (String label : labels) {
                        if (label.equals(vTag.getName())) {
                            tagSelection.selected = true;
                            selectedTagItems.add(tagSelection);
                            item.setBackgroundResource(R.drawable.tag_round_select_bg);
                            item.setTextColor(getResources().getColor(R.color.text_white));
                            break;
                        }
                    }
                }
            }

        } else {
            // A null tag list hides the whole tag section, while an empty list shows the section
            // with no rows.
            tagLayout.setVisibility(View.GONE);
        }

    }

    public void onCheckInsurance(View view) {
        // Shows the ID card and email rows together with the checked icon, and hides them together
        // with the normal icon.
        insuranceChecked = !insuranceChecked;
        if (insuranceChecked) {
            insuranceCheckImage.setImageResource(R.drawable.icon_checkbox_selected);
            findViewById(R.id.idcard_line).setVisibility(View.VISIBLE);
            findViewById(R.id.email_line).setVisibility(View.VISIBLE);
            idCardEdit.setVisibility(View.VISIBLE);
            emailEdit.setVisibility(View.VISIBLE);
        } else {
            insuranceCheckImage.setImageResource(R.drawable.icon_checkbox_normal);
            findViewById(R.id.idcard_line).setVisibility(View.GONE);
            findViewById(R.id.email_line).setVisibility(View.GONE);
            idCardEdit.setVisibility(View.GONE);
            emailEdit.setVisibility(View.GONE);
        }

    }

    public void onBirthDay(View view) {
        // The clear option is offered only when a birthday is already set, and the picker opens on
        // the current values, which are all 0 when none is set.
        boolean showClear = birthYear != 0;
        BirthDatePickerDialog dialog = new BirthDatePickerDialog(getActivity(), showClear,
                birthYear, birthMonth, birthDay);
        dialog.setDatePickerCallback(new FavoriteTesterEditBirthdayCallback(this));
        dialog.show();

    }

    /**
     * Joins the parts as yyyyMMdd, so 1985, 3, 7 becomes "19850307". The date is valid only when
     * it lies before the current moment; a parse failure or a date that is not earlier falls
     * through to the tip and returns false.
     */
    protected boolean isBirthdayValid(int year, int month, int day) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = Calendar.getInstance(Locale.CHINA).getTime();
        try {
            Date uerSelectDate = dateFormat.parse("" + year + twoDigits(month) + twoDigits(day));
            if (uerSelectDate.before(date)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        showTip("出生日期选择错误");
        return false;
    }

    /**
     * Stores the three parts for validation and reopening the picker, then formats the display
     * text. onAdd saves that display text as the birthday, so the string resource decides the
     * saved format.
     */
    protected void showBirthday(int year, int month, int day) {
        birthDay = day;
        birthYear = year;
        birthMonth = month;

        String birth = getString(R.string.order_start_birthday_show, year, twoDigits(month),
                twoDigits(day));
        birthdayText.setText(birth);
    }

    protected void setGender(int gender) {
        // Even values map to 2 and odd values to 1, so 0 becomes 2, 3 becomes 1 and -1 becomes 1.
        this.gender = gender % 2 == 0 ? 2 : 1;
    }

    protected String twoDigits(int num) {
        // Pads one-digit values, so 7 becomes "07" while 12 stays "12".
        return num > 9 ? "" + num : "0" + num;
    }

    protected void saveTester() {
        try {
            // The tester has already been updated by onAdd at this point; the callback receives
            // this activity to react to the result.
            showLoading();
            FavoriteTesterManager.updateFavoriteTester(getActivity(), tester, new FavoriteTesterEditCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void afterLogin() {
        super.afterLogin();
        // Acts only when a birthday has been chosen, and then replays the right-button action with
        // a null view.
        if (birthYear != 0) {
            onRightClick(null);
        }
    }

    /**
     * Checks run in a fixed order: name present, name at most 13 characters, phone present, phone
     * a mobile number, gender set, birthday set. The first failure shows its tip and returns
     * false.
     */
    protected boolean validateInput(String name, String phone) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.toString())) {
            showTip(R.string.error_name_empty);
            return false;
        }

        if (name.length() > 13) {
            showTip(getString(R.string.error_name_too_long, 13));
            return false;
        }
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.toString())) {
            showTip(R.string.error_phone_empty);
            return false;
        }
        if (!PhoneUtils.isMobilePhone(phone)) {
            showTip(R.string.error_phone_invalid);
            return false;
        }

        if (gender == 0) {
            showTip(R.string.error_sex_empty);
            return false;
        }

        if (birthYear == 0) {
            showTip(R.string.error_birth_empty);
            return false;
        }

        return true;
    }

    public void addProduct(View view) {
        Navigator.toBookableProductionActivity(getActivity());
    }

    /**
     * Reads the trimmed fields and validates them before it builds the label string. Selected
     * names ["A","B","C"] become "A,B,C", and no selection gives "".
     */
    public void onAdd(View view) {

        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String idcard = idCardEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        if (validateInput(name, phone)) {
            StringBuilder labels = new StringBuilder();
            for (int i = 0; i < selectedTagItems.size(); i++) {
                labels.append(selectedTagItems.get(i).tag.getName());
                if (i < selectedTagItems.size() - 1) {
                    labels.append(",");
                }
            }

            // The ID card is optional and is checked only when non-blank. A blank message from the
            // validator means it passed, and a ParseException leaves errorMsg null, which also
            // passes.
            if (!StringUtil.isBlank(idcard)) {
                String errorMsg = null;
                try {
                    errorMsg = IdCardUtils.IDCardValidate(idcard);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (!StringUtil.isBlank(errorMsg)) {
                    showTip(errorMsg);
                    return;
                }
            }

            if (!StringUtil.isBlank(email)) {
                if (!EmailUtils.checkEmail(email)) {
                    showTip("邮箱格式不正确");
                    return;
                }
            }

            // The tester is changed only after every check has passed, so a rejected form leaves
            // it untouched.
            String labelContent = labels.toString();
            tester.setName(name);
            tester.setPhone(phone);
            tester.setGender(gender);
            tester.setBirthday(birthdayText.getText().toString().trim());
            tester.setEmail(email);
            tester.setIdCard(idcard);

            tester.setLabels(labelContent);

            saveTester();
        }

    }

    /**
     * An 18-character number keeps its first 17 characters, and a 15-character one gets "19"
     * inserted after its first 6. Either way the birth date sits at characters 6–13 as yyyyMMdd:
     * 15-character "…yyMMdd…" turns into "…19yyMMdd…". Any other length leaves the string empty,
     * so the substring calls throw.
     */
    private boolean isIdCardMatchBirthday(String idcard) {
        String birthday = "";
        if (idcard.length() == 18) {
            birthday = idcard.substring(0, 17);
        } else if (idcard.length() == 15) {
            birthday = idcard.substring(0, 6) + "19" + idcard.substring(6, 15);
        }

        String year = birthday.substring(6, 10);
        String month = birthday.substring(10, 12);
        String day = birthday.substring(12, 14);

        if (birthYear == Integer.parseInt(year)
                && birthMonth == Integer.parseInt(month)
                && birthDay == Integer.parseInt(day)) {
            return true;
        } else {
            return false;
        }

    }

    protected void finishWithTester() {
        // Returns the edited tester under "TESTER_KEY" with RESULT_OK, then closes through
        // onBackPressed.
        Intent result = new Intent();
        result.putExtra("TESTER_KEY", tester);
        setResult(RESULT_OK, result);
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the tester picker are applied. Name and phone are
        // overwritten even with null, while ID card and email change only when the picked tester
        // has them; gender and tags stay as they are.
        if (requestCode == FavoriteTestersActivity.REQUEST_CODE_PICK_TESTER) {
            if (resultCode == RESULT_OK) {
                Tester t = (Tester) data.getSerializableExtra("TESTER_KEY");
                nameEdit.setText(t.getName());
                phoneEdit.setText(t.getPhone());
                String birth = t.getBirthday();
                // The birthday needs at least 10 characters, with digits at positions 0-3, 5-6 and
                // 8-9. A parse failure is swallowed and leaves the current birthday as it is.
                if (birth != null) {
                    try {
                        int year = Integer.parseInt(birth.substring(0, 4));
                        int month = Integer.parseInt(birth.substring(5, 7));
                        int day = Integer.parseInt(birth.substring(8, 10));
                        showBirthday(year, month, day);
                    } catch (Exception e) {
                    }
                }
                if (t.getIdCard() != null) {
                    idCardEdit.setText(t.getIdCard());
                }
                if (t.getEmail() != null) {
                    emailEdit.setText(t.getEmail());
                }
            }
        }
    }
}
