/*
 * Runs a form screen that adds a new favorite tester or edits an existing one, chosen by the
 * EXTRA_TYPE extra, with the edited Tester passed as a serializable extra. onCreate finds the
 * views, builds the tag grid, then pre-fills the form in edit mode before creating the presenter.
 * Click handlers update shared state (gender, the birth fields, buyInsurance, showTags,
 * selectedTags), and onRightClick reads that state and the text fields. onRightClick validates in
 * a fixed order, builds a new Tester and passes it to the presenter. The presenter reports back
 * through the FavoriteTestersView callbacks, which show loading, show errors, or set RESULT_OK and
 * close.
 */
package cn.bratevel.gohealth.module.mine.tester.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.TagManager;
import cn.bratevel.gohealth.module.im.common.activity.WebViewActivity;
import cn.bratevel.gohealth.module.mine.tester.presenter.FavoriteTestersPresenter;
import cn.bratevel.gohealth.module.mine.tester.presenter.FavoriteTestersPresenterImpl;
import cn.bratevel.gohealth.module.network.model.Tag;
import cn.bratevel.gohealth.module.network.model.TagCategory;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.EmailUtils;
import cn.bratevel.gohealth.utils.IdCardUtils;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.utils.PhoneUtils;
import cn.bratevel.gohealth.views.BirthDatePickerDialog;

import cn.bratevel.gohealth.utils.PermissionUtils;
import com.obsarix.android.abo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 
  * @ClassName: FavoriteTesterEditActivity
  * @Description: 常用受检人的编辑或添加界面
 */
public class FavoriteTesterEditActivity extends BaseActivity implements View.OnClickListener,FavoriteTestersView{

	/** 受检人添加的请求code */
	public static final int REQUEST_CODE_ADD = 1824;
	/** 受检人修改的请求code */
	public static final int REQUEST_CODE_EDIT = 1840;
	/**
	 * Extra keys and the two mode values; onCreate falls back to TYPE_ADD when EXTRA_TYPE is
	 * missing.
	 */
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_TESTER = "tester";
	public static final int TYPE_ADD = 1280;
	public static final int TYPE_EDIT = 1281;	
	/** 导入受检人返回数据的key */
	public static final String TESTER_KEY = "TESTER_KEY";

	/**
	 * Starts the screen in add mode. From an Activity it uses startActivityForResult with
	 * REQUEST_CODE_ADD, so the caller receives the RESULT_OK that onAddSuccess sets. Any other
	 * Context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and then no result is delivered.
	 */
	public static void openAddTesterActivity(Context context){
		Intent intent = new Intent(context, FavoriteTesterEditActivity.class);
		intent.putExtra(EXTRA_TYPE, TYPE_ADD);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent,REQUEST_CODE_ADD);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Starts the screen in edit mode. The tester is stored under EXTRA_TESTER and read back in
	 * onCreate with getSerializableExtra. From an Activity the caller gets the RESULT_OK set by
	 * onUpdateSuccess under REQUEST_CODE_EDIT.
	 */
	public static void openEditTesterActivity(Context context,Tester tester){
		Intent intent = new Intent(context, FavoriteTesterEditActivity.class);
		intent.putExtra(EXTRA_TYPE, TYPE_EDIT);
		intent.putExtra(EXTRA_TESTER, tester);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent,REQUEST_CODE_EDIT);
		} else {
			context.startActivity(intent);
		}
	}
	 
	/**
	 * View references, all assigned in findViews; nothing else may touch them before findViews has
	 * run.
	 */
	private EditText nameEdit,phoneEdit,idCardEdit,emailEdit,statureEdit,weightEdit,tagsOtherEdit;
	private View genderManView,genderWomanView, checkItem,idCardLayout,emailLayout,readTipLayout,tagsOtherLayout,idCardLine,emailLine,readLine;
	private View tagsLayout;
	private TextView birthdayText,tipsText;
	private LinearLayout tagsFlow;
	private ImageView insuranceSwitch,arrowIcon;
	private ScrollView scrollView;
	
	/**
	 * Mode of the screen, TYPE_ADD or TYPE_EDIT. onRightClick uses it to choose the duplicate
	 * check and addTester or updateTester, and onFailed uses it for its default message.
	 */
	private int type;
	/**
	 * Null in add mode. In edit mode it supplies the pre-filled values and the id that
	 * onRightClick copies into the updated Tester.
	 */
	private Tester tester;
	/** 性别  0:未知  1:女   2:男*/
	private int gender = 2;
	/**
	 * A birthYear of 0 means no birthday has been chosen. onBirthDay, onRightClick and
	 * onPrepareData all test for it.
	 */
	private int birthYear;
	private int birthMonth;
	private int birthDay;
	
	/**
	 * Comma-joined tag names, rebuilt on every submit.
	 */
	private String labelsText;
	private boolean buyInsurance = true;//是否购买保险
	private boolean showTags = true;//是否展示标签
	/**
	 * Tags currently chosen, in the order they were chosen. That order becomes the order of names
	 * in the labels string. allTags receives one entry per tag view created in initTags.
	 */
	private ArrayList<TagItem> selectedTags = new ArrayList<TagItem>();
	private ArrayList<TagItem> allTags = new ArrayList<TagItem>();
	private FavoriteTestersPresenter presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_add_favoritetester);
		// A missing extra defaults to add mode.
		type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_ADD);
		tester = (Tester) getIntent().getSerializableExtra(EXTRA_TESTER);
		
		setRightTextColor(getResources().getColor(R.color.book_chose_text));
		setRightText(R.string.frequent_tester_btn_ok);
		// findViews must run before initTags, because initTags writes into tagsLayout and
		// tagsFlow. initTags must see tester, which is read above, to pre-select its labels.
		findViews();
		initTags();

		if(type == TYPE_EDIT){
			setMiddleText(R.string.favortite_tester_edit);
			fillTesterData();
		}else{
			setMiddleText(R.string.favortite_tester_add);
			// In add mode this syncs the switch icon and the insurance rows with the default
			// buyInsurance of true.
			setInsuranceRowsVisible(buyInsurance);
		}
		// The presenter gets this activity both as its context and as its view for callbacks.
		presenter = new FavoriteTestersPresenterImpl(this, this);
		
		PermissionUtils.verifyContactsPermissions(this);
	}
	
	protected void findViews() {
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		idCardLayout = findViewById(R.id.ll_idcard);
		idCardLine = findViewById(R.id.idcard_line);
		emailLayout = findViewById(R.id.ll_email);
		emailLine = findViewById(R.id.email_line);
		readTipLayout = findViewById(R.id.ll_readTip);
		readLine = findViewById(R.id.read_line);
		tagsOtherLayout = findViewById(R.id.ll_tagsOther);
		arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
		
		genderManView = findViewById(R.id.tv_genderMan);
		genderWomanView= findViewById(R.id.tv_genderWoman);
		
		genderManView.setOnClickListener(this);
		genderWomanView.setOnClickListener(this);
		
		birthdayText = (TextView) findViewById(R.id.text_birthday);
		tagsFlow = (LinearLayout) findViewById(R.id.flow_tags);
		
		nameEdit = (EditText) findViewById(R.id.edit_name);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		idCardEdit = (EditText) findViewById(R.id.edit_Idcard);
		emailEdit = (EditText) findViewById(R.id.edit_email);
		statureEdit = (EditText) findViewById(R.id.edit_stature);
		weightEdit = (EditText) findViewById(R.id.edit_weight);
		tagsOtherEdit = (EditText) findViewById(R.id.edit_tagsOther);
		
		insuranceSwitch = (ImageView) findViewById(R.id.image_check_insurance);
		tagsLayout = findViewById(R.id.ll_tags);
		
		// The ID card and email edits are forced visible here. Whether they show depends on the
		// enclosing rows that setInsuranceRowsVisible toggles.
		findViewById(R.id.idcard_line).setVisibility(View.VISIBLE);
		findViewById(R.id.email_line).setVisibility(View.VISIBLE);
		idCardEdit.setVisibility(View.VISIBLE);
		emailEdit.setVisibility(View.VISIBLE);
		
		checkItem = findViewById(R.id.item_check);//同意条款选择框
		// The agreement box starts ticked. onRightClick only checks it when insurance is on.
		checkItem.setSelected(true);//默认选中同意条款
		
		tipsText = (TextView) findViewById(R.id.tv_tips);
		tipsText.setText(buildTipText());
		// LinkMovementMethod is what lets taps on the ClickableSpans in the tip reach their
		// onClick.
		tipsText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private CharSequence buildTipText() {
		// Builds prefix, first link, the separator "、", second link and suffix into one text. Each
		// link span covers its whole string, from 0 to its length.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString prefix = new SpannableString(getString(R.string.order_start_add_favorite_insurance_tip_read));
		String T1 = getString(R.string.order_start_add_favorite_insurance_information);
		String T2 = getString(R.string.order_start_add_favorite_insurance_clause);
		SpannableString t1 = new SpannableString(T1);
		SpannableString t2 = new SpannableString(T2);
		// Tapping the first link opens a web page in WebViewActivity with a fixed title and
		// address. The second link below does the same for its own page.
		t1.setSpan(new GreenLinkSpan(){
			@Override
			public void onClick(View widget) {
				WebViewActivity.jumpToWebViewActivity(getActivity(), "投保须知", "http://www.health.example/policy/insurances?type=mobile&os=Android");
			}
		},0, T1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		t2.setSpan(new GreenLinkSpan(){
			@Override
			public void onClick(View widget) {
				WebViewActivity.jumpToWebViewActivity(getActivity(), "保险条款", "http://www.health.example/policy/insuranceclause?type=mobile&os=Android");
			}
		},0, T2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(prefix);
		builder.append(t1);
		builder.append("、");
		builder.append(t2);
		SpannableString suffix = new SpannableString(getString(R.string.order_start_add_favorite_insurance_tip_end));
		builder.append(suffix);
		return builder;
	}
	
	/**
	 * 
	 * @Title: fillTesterData   
	 * @Description: 当进入编辑界面时，填充人员数据
	 * @return: void
	 */
	private void fillTesterData(){
		// With no tester the form keeps its defaults.
		if(tester == null) return;
		nameEdit.setText(tester.getName());
		phoneEdit.setText(PhoneUtils.filterPhone(tester.getPhone()));
		setGender(tester.getGender());
		// Height and weight are shown through String.valueOf, so a stored 0 appears as "0" rather
		// than as an empty field.
		statureEdit.setText(String.valueOf(tester.getHeight()));
		weightEdit.setText(String.valueOf(tester.getWeight()));
		String birthday = tester.getBirthday();
		try {
			// The birthday is read by position: year at 0-3, month at 5-6, day at 8-9. For
			// example, "1990-05-12" gives 1990, 5 and 12. Any exception skips setBirthday and
			// leaves the text unchanged.
			if (birthday != null && !birthday.isEmpty()) {
				birthYear = Integer.parseInt(birthday.substring(0, 4));
				birthMonth = Integer.parseInt(birthday.substring(5, 7));
				birthDay = Integer.parseInt(birthday.substring(8, 10));
				setBirthday(birthYear, birthMonth, birthDay);
			}
		} catch (Exception e) {
		}
		// The ID card and email are only filled in when the stored tester bought insurance;
		// otherwise those rows stay empty and hidden.
		buyInsurance = tester.isBuyInsurance();
		setInsuranceRowsVisible(buyInsurance);
		if(buyInsurance){
			idCardEdit.setText(tester.getIdCard());
			emailEdit.setText(tester.getEmail());
			checkItem.setSelected(true);
		}
		tagsOtherEdit.setText(tester.getNote());
	}
	
	/**
	 * 
	 * @Title: initTags   
	 * @Description: 转换标签类，并判断某一标签是否被选中
	 * @return: void
	 */
	private void initTags(){
		// A null category list hides the whole tag section.
		List<TagCategory> data = TagManager.getUserTags(getActivity());
		String labelsStr = null;
		String[] tesLabels = null;
		// The tester's labels are split on commas. markTagSelected accepts each piece as either a
		// tag name or a tag id.
		if(tester != null && !TextUtils.isEmpty(labelsStr=tester.getLabels())){//标签字符串
			tesLabels = labelsStr.split(",");
		}
		if (data != null) {
			Point screenSize = DensityUtils.getScreenSize(this);
			// Tag width is (itemWidth - 6 * margin) / 3, because each of the three tags in a row
			// has a margin on both sides. For example, if 100dp is 300px and 5dp is 15px on a
			// 1080px screen, itemWidth is 780 and each tag is (780 - 90) / 3 = 230px.
			int itemWidth = screenSize.x - DensityUtils.dip2px(getActivity(), 100);
			int itemMargin = DensityUtils.dip2px(getActivity(), 5);
			tagsLayout.setVisibility(View.VISIBLE);
			tagsFlow.removeAllViews();
			LinearLayout categoryLayout,categoryTagsLayout = null;
			LayoutInflater inflater = LayoutInflater.from(this);
			// 每行三个标签的行布局
			LinearLayout rowLayout = null;
			for(int i=0;i<data.size(); i++){
				TagCategory categoryVO = data.get(i);
				categoryLayout = (LinearLayout) inflater.inflate(R.layout.favorite_tester_tags_item, null);
				tagsFlow.addView(categoryLayout);
				TextView categoryText = (TextView) categoryLayout.findViewById(R.id.tv_gategoryName);
				categoryText.setText(categoryVO.getTypeName()+"：");
				ArrayList<Tag> tagList = categoryVO.getTags();
				// A category with no tags still shows its name, but gets no rows.
				if(tagList==null || tagList.size()==0) continue;
				
				categoryTagsLayout = (LinearLayout) categoryLayout.findViewById(R.id.ll_gategoryTags);

				for (int j = 0; j < tagList.size(); j++) {
					// A new row starts at j = 0, 3, 6 and so on. Because j restarts for each
					// category, every category begins with its own row.
					if(j % 3 == 0){
						rowLayout = new LinearLayout(this);
						categoryTagsLayout.addView(rowLayout);
					}
					Tag tag = tagList.get(j);
					TagItem tagItem = new TagItem();
					tagItem.tag = tag;
					tagItem.checked = false;
					allTags.add(tagItem);

					TextView btn = (TextView) LayoutInflater.from(getActivity())
							.inflate(R.layout.item_user_tag, null);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(itemWidth-itemMargin*6)/3, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(itemMargin, 0, itemMargin, itemMargin);
					btn.setLayoutParams(params);
					btn.setText(tag.getName());
					// The view carries its TagItem, so tagClickListener and onActivityResult can
					// find the model from the view.
					btn.setTag(tagItem);
					btn.setOnClickListener(tagClickListener);
					rowLayout.addView(btn);
					markTagSelected(tesLabels,tagItem,btn);//判断此标签是否被选中
				}
			}
		} else {
			tagsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * @Title: markTagSelected   
	 * @Description: 判断此标签是否属于所选标签
	 * @param tlabs
	 * @param tagItem
	 * @param btn:此标签的界面控件
	 * @return: void
	 */
	private void markTagSelected(String[] tlabs,TagItem tagItem,TextView btn){
		// Tags are matched first by name, then by id. A match marks the item checked, selects the
		// view and adds it to selectedTags once. Each TagItem is new, so this never adds
		// duplicates.
		if(tlabs == null || tlabs.length == 0) return;
		if(tagItem == null || tagItem.tag == null) return;
		String tagStr = tagItem.tag.getName();
		boolean isExists = false;
		for(String tlab:tlabs){
			if(tlab.equals(tagStr)){
				isExists = true;break;
			}
		}
		if(isExists){
			tagItem.checked = true;
			btn.setSelected(true);
			selectedTags.add(tagItem);
			return;
		}
		String tagID = tagItem.tag.getId();
		for(String tlab:tlabs){
			if(tlab.equals(tagID)){
				tagItem.checked = true;
				btn.setSelected(true);
				selectedTags.add(tagItem);
				return;
			}
		}
	}
	
	/**
	 * 
	  * @ClassName: TagItem
	  * @Description: 标签类：包括标签本身及其是否被选中判断
	 */
	public static class TagItem{
		public Tag tag;
		public boolean checked;
	}
	
	/**
	 * Toggles a tag. TagItem does not override equals, so remove finds the exact same instance
	 * that was added.
	 */
	View.OnClickListener tagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TagItem tag = (TagItem) v.getTag();
			if (tag != null) {
				if (tag.checked) {// 取消选择
					tag.checked = false;
					v.setSelected(false);
					selectedTags.remove(tag);
				} else {// new selected
					tag.checked = true;
					v.setSelected(true);
					selectedTags.add(tag);
				}
			}
		}
	};

	/**
	 * Flips the agreement box. Only its selected state is read, in onRightClick.
	 */
	public void onSwitchRead(View v){
		checkItem.setSelected(!checkItem.isSelected());
	}
	
	public void onImportTester(View v){
		Navigator.toImportTesterActivity(getActivity(),false, 49);
	}
	
	public void onCheckInsurance(View v){
		// Hiding the rows does not clear the ID card or email text. onRightClick validates them
		// only while buyInsurance is true, but it still copies any non-empty values into the
		// Tester.
		buyInsurance = !buyInsurance;
		setInsuranceRowsVisible(buyInsurance);
	}

	public void onShowTags(View v) {
		// showTags starts true, so the first call collapses the tags.
		showTags = !showTags;
		updateTagsVisibility(showTags);
	}

	public void onBirthDay(View v) {
		boolean hasDate = true;
		// With no birthday yet, the picker opens without a preset date. A picked date is stored
		// only if validateBirthday accepts it.
		if (birthYear == 0) {
			hasDate = false;
		}
		BirthDatePickerDialog datePickerTimeUtil = new BirthDatePickerDialog(getActivity(), hasDate, birthYear,
				birthMonth, birthDay);
		datePickerTimeUtil.setDatePickerCallback(new BirthDatePickerDialog.DatePickerCallback() {
			@Override
			public void getDatePickerTime(int year, int monthOfYear, int dayOfMonth, int week, int age) {
				if (validateBirthday(year, monthOfYear, dayOfMonth)) {
					setBirthday(year, monthOfYear, dayOfMonth);
				}
			}
		});
		datePickerTimeUtil.show();
	}

	/**
	 * The parameter shadows the field of the same name. This method only updates views and never
	 * changes the flag.
	 */
	private void setInsuranceRowsVisible(boolean buyInsurance) {
		if (buyInsurance) {
			insuranceSwitch.setImageResource(R.drawable.convention_button_switch_on);
			idCardLayout.setVisibility(View.VISIBLE);
			idCardLine.setVisibility(View.VISIBLE);
			emailLayout.setVisibility(View.VISIBLE);
			emailLine.setVisibility(View.VISIBLE);
			readTipLayout.setVisibility(View.VISIBLE);
			readLine.setVisibility(View.VISIBLE);
		} else {
			insuranceSwitch.setImageResource(R.drawable.convention_button_switch_off);
			idCardLayout.setVisibility(View.GONE);
			idCardLine.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			emailLine.setVisibility(View.GONE);
			readTipLayout.setVisibility(View.GONE);
			readLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 2 selects the man view and 1 the woman view; any other value clears both. The stored value
	 * is what onRightClick rejects when it is 0.
	 */
	private void setGender(int gender) {
		this.gender = gender;
		if (gender == 2) {// 男
			genderManView.setSelected(true);
			genderWomanView.setSelected(false);
		} else if (gender == 1) {//女
			genderManView.setSelected(false);
			genderWomanView.setSelected(true);
		} else {
			genderManView.setSelected(false);
			genderWomanView.setSelected(false);
		}
	}

	/**
	 * 是否展示标签
	 * @param expand
	 */
	private void updateTagsVisibility(boolean expand) {
		if (expand) {// 展开
			arrowIcon.setImageResource(R.drawable.ic_arrow_up);
			tagsFlow.setVisibility(View.VISIBLE);
			tagsOtherLayout.setVisibility(View.VISIBLE);
			// The scroll is posted rather than run now, so it executes on a later turn of the main
			// loop, after the views just made visible have been handled.
			handler.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});

		} else {// 收起
			arrowIcon.setImageResource(R.drawable.ic_arrow_down);
			tagsFlow.setVisibility(View.GONE);
			tagsOtherLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A non-static inner class, so it can call getResources. It draws link text in green and
	 * without an underline.
	 */
	public abstract class GreenLinkSpan extends ClickableSpan {
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			int greenColor = getResources().getColor(R.color.text_green_31b468);
			ds.setColor(greenColor);
			ds.setUnderlineText(false);
		}
	};

	/**
	 * Static Handler bound to the Looper of the thread that initializes this class. It is used
	 * only to post the scroll above.
	 */
	private static Handler handler = new Handler();
	
	@Override
	public void onRightClick(View v) {
		// Checks run in a fixed order: name present and at most 13 characters, phone present and a
		// mobile number, gender chosen, birthday chosen, then the insurance fields. The first
		// failure shows a tip and stops.
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String idCard = idCardEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		String stature = statureEdit.getText().toString().trim();
		String weight = weightEdit.getText().toString().trim();
		String othertags = tagsOtherEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showTip(R.string.error_name_empty);
			return;
		}
		if (name.length() > 13) {
			showTip(getString(R.string.error_name_too_long, 13));
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			showTip(R.string.error_phone_empty);
			return;
		}
		if (!PhoneUtils.isMobilePhone(phone)) {
			showTip(R.string.error_phone_invalid);
			return;
		}
		if(gender == 0){
			showTip(R.string.error_sex_empty);
			return;
		}
		// Blank height or weight becomes "0", so Integer.valueOf below gets a number for empty
		// fields.
		if (TextUtils.isEmpty(stature)) {
			stature = "0";
		}
		if (TextUtils.isEmpty(weight)) {
			weight = "0";
		}
		if(birthYear == 0){
			showTip(R.string.error_birth_empty);
			return;
		}
		
		if(buyInsurance){
			if(TextUtils.isEmpty(idCard)) {
				showTip(R.string.error_cerNumber_no_edit);
				return;
			}
			
			String prompt=null;
			try {
				// IDCardValidate returns a message to show when the number is rejected; an empty
				// result lets the check pass.
				prompt = IdCardUtils.IDCardValidate(idCard);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(prompt)) {
				showTip(prompt);
				return;
			}
			if(TextUtils.isEmpty(email)) {
				showTip(R.string.error_email_no_edit);
				return;
			}
			if(!EmailUtils.checkEmail(email)){
				showTip("邮箱格式不正确");
				return;
			}
			if(!checkItem.isSelected()){
				showTip("请同意《投保须知》、《保险条款》");
				return;
			}
		}

		// Only adding checks for an existing favorite with the same name and phone. Editing can
		// keep its own name and phone.
		if(type == TYPE_ADD){
			if(isFavoriteExists(name, phone)){
				showTip(R.string.favortite_tester_exist);
				return;
			}
		}
		
		// Names are joined with commas in selection order; for example, choosing "A" then "B"
		// gives "A,B", and no selection gives "". Labels are always stored as names, even when
		// they were matched by id.
		StringBuilder buffer = new StringBuilder();
		int count = 0;
		for (TagItem tag : selectedTags) {
			if (count != 0) {
				buffer.append(",");
			}
			buffer.append(tag.tag.getName());
			count++;
		}
		labelsText = buffer.toString();
		Tester newTester = new Tester();
		newTester.setName(name);
		newTester.setPhone(phone);
		if(!TextUtils.isEmpty(idCard)) {
			newTester.setIdCard(idCard);
		}
		if(!TextUtils.isEmpty(email)) {
			newTester.setEmail(email);
		}
		newTester.setGender(gender);
		newTester.setBirthday(DateUtils.changeStrFromNumber(birthYear, birthMonth, birthDay));
		newTester.setLabels(labelsText);
		newTester.setHeight(Integer.valueOf(stature));
		newTester.setWeight(Integer.valueOf(weight));
		newTester.setBuyInsurance(buyInsurance);
		newTester.setNote(othertags);
		// An update reuses the edited tester's id. The outcome arrives through onUpdateSuccess,
		// onAddSuccess or onFailed.
		if(type == TYPE_EDIT){
			newTester.setId(tester.getId());
			presenter.updateTester(newTester);
		}else{
			presenter.addTester(newTester);
		}
	}

	@SuppressLint("SimpleDateFormat")
	protected boolean validateBirthday(int year, int monthOfYear,
			int dayOfMonth) {
		// Formatting and re-parsing "now" drops the time of day, so both dates compare at day
		// precision. The birthday must be strictly before today; choosing today's date makes
		// before() false and shows the error. Month and day are padded, so month 5 becomes "05".
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date now = Calendar.getInstance(Locale.CHINA).getTime();
		try {
			now = format.parse(format.format(now));
			Date birth = format.parse(year + twoDigits(monthOfYear)
					+ twoDigits(dayOfMonth));
			if (!birth.before(now)) {
				showTip("出生日期格式错误");
				return false;
			}
		} catch (ParseException e) {
			showTip("出生日期格式错误");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	protected void setBirthday(int year, int month, int day) {
		// Stores the date that onRightClick later formats, then shows it through a resource
		// pattern with a zero-padded month and day, in the normal title text color.
		birthDay = day;
		birthYear = year;
		birthMonth = month;
		String birth = getString(R.string.order_start_birthday_show, year,
				twoDigits(month), twoDigits(day));
		birthdayText.setText(birth);
		birthdayText.setTextColor(getResources().getColor(
				R.color.common_title_text));
	}

	protected String twoDigits(int number) {
		// Pads only values below 10; for example, 7 becomes "07" and 12 stays "12".
		return (number > 9 ? "" : "0") + number;
	}
	
	@Override
	protected void onPrepareData() {
		super.onPrepareData();
		// Without a chosen birthday this does nothing; otherwise it runs the full submit path of
		// onRightClick.
		if(birthYear==0) {
			return;
		}
		onRightClick(null);
	}
	
	/**
	 * 
	 * @Title: isFavoriteExists
	 * @Description: 检查当前用户选择的常用受检人是否已经存在（根据姓名和手机号判断）
	 * @param name
	 * @param phone
	 * @return boolean
	 */
	private boolean isFavoriteExists(String name,String phone){
		// Compares name and phone with equals against each stored favorite; a null list counts as
		// no match.
		List<Tester> favoriteList = FavoriteTesterManager.getFavoriteTester();
		if(favoriteList == null) return false;
		boolean isExist = false;
		for(Tester faTest :favoriteList){
			if(faTest.getName().equals(name) && faTest.getPhone().equals(phone)){
				isExist = true;break;
			}
		}
		return isExist;
	}
	
	/**
	 * 
	 * @Title: matchesIdCardBirthday
	 * @Description: 判断身份证上的出生日期是否与所选的出生日期一致
	 * @param idCard
	 * @return boolean
	 */
	private boolean matchesIdCardBirthday(String idCard){
		// Normalizes the number to 17 characters. An 18-character number keeps its first 17; a
		// 15-character number gets "19" inserted after the first six, so "900512" becomes
		// "19900512". The date is then read as yyyyMMdd from positions 6 to 13. Any other length
		// leaves an empty string, and the substring calls throw, so callers must pass 15 or 18
		// characters.
		if(idCard.length() == 18){
			idCard = idCard.substring(0, 17);
		}else if(idCard.length() == 15){
			idCard = idCard.substring(0, 6)+"19"+idCard.substring(6, 15);
		}else{
			idCard = "";
		}
		String tempYear = idCard.substring(6, 10);
		String tempMonth = idCard.substring(10, 12);
		String tempDay = idCard.substring(12, 14);
		if(birthYear == Integer.parseInt(tempYear) && birthMonth == Integer.parseInt(tempMonth) && birthDay == Integer.parseInt(tempDay)){
			return true;
		}
		return false;
	}
	
	/** Collects the three-tag row layouts of every category, in display order. */
	private List<LinearLayout> collectTagRows(){
		List<LinearLayout> rows = new ArrayList<LinearLayout>();
		for(int i=0;i<tagsFlow.getChildCount();i++){
			View group = tagsFlow.getChildAt(i).findViewById(R.id.ll_gategoryTags);
			// Skips any category that has no LinearLayout tag group.
			if(!(group instanceof LinearLayout)) continue;
			LinearLayout groupLayout = (LinearLayout) group;
			for(int j=0;j<groupLayout.getChildCount();j++){
				if(groupLayout.getChildAt(j) instanceof LinearLayout) rows.add((LinearLayout) groupLayout.getChildAt(j));
			}
		}
		return rows;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 1 with RESULT_OK. It fills in name, phone, birthday and gender
		// from the returned tester, then re-marks every tag.
		if(requestCode==1 && resultCode==RESULT_OK){
			Tester tester = (Tester) data.getSerializableExtra(TESTER_KEY);
			nameEdit.setText(tester.getName());
			phoneEdit.setText(PhoneUtils.filterPhone(tester.getPhone()));
			String birthday = tester.getBirthday();
			if(birthday!=null){
				// The birthday uses the same layout as in fillTesterData: year at 0-3, month at
				// 5-6, day at 8-9. A parse failure leaves the current birthday as it is.
				try {
					setBirthday(Integer.parseInt(birthday.substring(0,4)), Integer.parseInt(birthday.substring(5,7)), Integer.parseInt(birthday.substring(8,10)));
				} catch (Exception e) {
				}
			}			
			if(tester!=null){
				setGender(tester.getGender());
			}
			String[] tesLabels = null;
			if(!TextUtils.isEmpty(tester.getLabels())){
				tesLabels = tester.getLabels().split(",");
			}			
			// Tags are matched here only by the view's trimmed text against the returned label
			// names, not by id.
			List<LinearLayout> tagRows = collectTagRows();
			for(int i=0;i<tagRows.size();i++){
				LinearLayout linearLayout=tagRows.get(i);
				if(linearLayout==null){continue;}
				for(int j=0;j<linearLayout.getChildCount();j++){
					if(linearLayout.getChildAt(j) instanceof TextView){
						TextView	categoryTagView = (TextView) linearLayout.getChildAt(j);
						boolean isExists = false;
						//设置选中，先判断是否字符串数组含有此标签
						if(tesLabels!=null&&tesLabels.length>0){
							for(int l=0;l<tesLabels.length;l++){
								if(tesLabels[l].equals(categoryTagView.getText().toString().trim())){
									isExists = true;break;
								}
							}
						}
						TagItem	categoryTag=(TagItem) categoryTagView.getTag();
						// Selection is shown here by setting the background and text color
						// directly, and the TagItem and selectedTags are updated to match.
						if(isExists){
							categoryTag.checked = true;
							categoryTagView.setBackgroundResource(R.drawable.tag_round_select_bg);
							categoryTagView.setTextColor(getResources().getColor(R.color.text_white));
							selectedTags.add(categoryTag);
						}else{
							categoryTag.checked = false;
							categoryTagView.setBackgroundResource(R.drawable.tag_round_bg);
							categoryTagView.setTextColor(getResources().getColor(R.color.text_gray_c0c0c0));
							selectedTags.remove(categoryTag);
						}
					}
				}
			}			
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the two gender views register this listener in findViews.
		switch(v.getId()){
			case R.id.tv_genderMan:
				setGender(2);
				break;
			case R.id.tv_genderWoman:
				setGender(1);
				break;
			default:
				break;
		}
	}

	@Override
	public void setTesterList(List<Tester> list) {
		
	}

	@Override
	public void startLoading() {
		// Loading callbacks from the presenter go to the base class's loading indicator.
		showLoading();
	}

	@Override
	public void stopLoading() {
		closeLoading();
	}

	@Override
	public void onFailed(String msg, int errorCode) {
		// A non-empty message from the presenter wins; otherwise a generic failure text is chosen
		// by mode.
		if(!TextUtils.isEmpty(msg)){
			showTip(msg);
		}else{
			if(type == TYPE_EDIT){
				showTip("修改失败");
			}else{
				showTip("添加失败");
			}
		}
	}

	@Override
	public void onAddSuccess() {
		showTip(R.string.favortite_tester_add_success);
		// RESULT_OK reaches callers that used startActivityForResult, and then the screen closes.
		setResult(RESULT_OK);
		onBackPressed();
	}

	@Override
	public void onUpdateSuccess() {
		showTip(R.string.favortite_tester_edit_success);
		setResult(RESULT_OK);
		onBackPressed();
	}

	@Override
	public void onDeleteSuccess() {
		
	}

}
