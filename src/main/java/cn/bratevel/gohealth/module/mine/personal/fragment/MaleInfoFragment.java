/*
 * Shows and edits the current user's health profile held in UserInfoActivity.healthProfiles, with
 * one layout for female users (gender 1) and another for male users or any other gender value.
 * onCreateView finds the views, lets SwitchView pick the layout from the current user's gender,
 * and setData copies profile values into the text rows. Each row opens a WheelSelectDialog over a
 * fixed option list, or a date picker for the last period. The chosen value is shown, written into
 * the shared profile and saved at once through saveHealthProfile. The fragment must be hosted by
 * UserInfoActivity, since every access casts getActivity() to it.
 */
package cn.bratevel.gohealth.module.mine.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.module.mine.personal.activity.UserInfoActivity;
import cn.bratevel.gohealth.module.network.model.HealthProfiles;
import cn.bratevel.gohealth.utils.DateUtils;
import cn.bratevel.gohealth.views.BirthDatePickerDialog;
import cn.bratevel.gohealth.views.WheelSelectDialog;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.User;

import java.util.ArrayList;

/**
 * 用户信息,男女通用
 */
public class MaleInfoFragment extends BaseFragment implements View.OnClickListener {

	private View maleView,
	femaleView, // 用户信息布局,区分男女视图
	maleHeightButton, // 男用户 >>身高
	maleWeightButton,// 男用户 >>体重
	maleMarriedButton, // 男用户 >>是否已婚
	femaleHeightButton,// 女用户 >>身高
	femaleWeightButton,// 女用户 >>体重
	femaleMarriedButton,// 女用户 >>是否已婚
	femaleBirthButton,// 女用户 >>是否已育
	femaleGravidaButton,// 女用户 >>是否妊娠
	femaleLastMenstruationButton, // 女用户 >>>>>上次月经
	femaleMenstruationTimeButton, // 女用户 >>>>>月经周期
	femaleMenstruationLongButton;// 女用户 >>>>>经期时长
	private TextView maleHeightText, // 男用户 >>身高
	maleWeightText, // 男用户 >>体重
	maleMarriedText, // 男用户 >>是否已婚
	femaleHeightText, // 女用户 >>身高
	femaleWeightText, // 女用户 >>体重
	femaleMarriedText, // 女用户 >>是否已婚
	femaleBirthText, // 女用户 >>是否已育
	femaleGravidaText, // 女用户 >>是否妊娠
	femaleLastMenstruationText, // 女用户 >>>>>上次月经
	femaleMenstruationTimeText, // 女用户 >>>>>月经周期
	femaleMenstruationLongText;// 女用户 >>>>>经期时长

	/**
	 * The married, bred and pregnant rows store true only when the chosen string equals "是".
	 */
	private final ArrayList<String> yesNoOptions = createYesNoOptions();
	/**
	 * createNumberList leaves out its end value, so heights run from "1" to "249", 249 entries,
	 * and weights use the same range.
	 */
	private final ArrayList<String> heightOptions = createNumberList(1, 250);
	private final ArrayList<String> weightOptions = createNumberList(1, 250);
	/**
	 * Cycle lengths run from "20" to "59" and period lengths from "1" to "9".
	 */
	private final ArrayList<String> menstruationCycleOptions = createNumberList(20, 60); // 月经周期
	private final ArrayList<String> periodOptions = createNumberList(1, 10); // 经期

	/**
	 * These four hold bare numbers without units so they can be passed to a dialog as its current
	 * value, in the same form as the option strings; the unit is added only in the text views.
	 */
	private String heightValue; // 身高
	private String weightValue; // 体重
	private String menstruationDays; // 月经周期
	private String periodDays;// 经期 时长

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_fragment_user_info, null);
		initViews(view);
		User user = GoHealthApplication.getInstance().getCurrentUser();
		// The layout is chosen only when a current user exists; otherwise both layouts keep the
		// visibility set in the layout file.
		if (user != null) {
			SwitchView(user.getGender());
		}

		setData();
		return view;
	}

	/**
	 * Reads the profile from the activity. Nothing is shown when there is no current user, and a
	 * gender other than 1 or 2 only sets heightValue and weightValue.
	 */
	public void setData() {
		HealthProfiles healthProfiles = ((UserInfoActivity) getActivity()).healthProfiles;
		User user = GoHealthApplication.getInstance().getCurrentUser();
		if (user != null) {
			heightValue = String.valueOf(healthProfiles.getHeight());
			weightValue = String.valueOf(healthProfiles.getWeight());

			switch (user.getGender()) {
			case 1: // 女用户
				// Menses fills the cycle row and period fills the duration row, each followed by
				// "天".
				menstruationDays = String.valueOf(healthProfiles.getMenses());
				periodDays = String.valueOf(healthProfiles.getPeriod());

				femaleHeightText.setText(heightValue + "cm");
				femaleWeightText.setText(weightValue + "kg");
				// Booleans appear as "是" or "否", the same strings the yes/no wheel offers, so the
				// row text can later serve as that wheel's current value.
				femaleMarriedText.setText(healthProfiles.isMaritalStatus() ? "是" : "否");
				femaleBirthText.setText(healthProfiles.isBred() ? "是" : "否");
				femaleGravidaText.setText(healthProfiles.isPregnant() ? "是" : "否");
				femaleLastMenstruationText.setText(DateUtils.formateDate(healthProfiles.getLastMenses()));
				femaleMenstruationTimeText.setText(menstruationDays + "天");
				femaleMenstruationLongText.setText(periodDays + "天");
				break;
			case 2: // 男用户
				maleHeightText.setText(heightValue + "cm");
				maleWeightText.setText(weightValue + "kg");
				maleMarriedText.setText(healthProfiles.isMaritalStatus() ? "是" : "否");
				break;
			default:
				break;
			}
		}
	}

	private void initViews(View view) {
		// 根据性别区分用户信息布局
		maleView = view.findViewById(R.id.MaleView);
		femaleView = view.findViewById(R.id.FemaleView);
		// 男用户信息
		maleHeightButton = view.findViewById(R.id.male_height_btn);
		// Only the male rows whose text is filled in by setData for gender 2 get a click handler
		// here.
		maleHeightButton.setOnClickListener(this);
		maleWeightButton = view.findViewById(R.id.male_weight_btn);
		maleWeightButton.setOnClickListener(this);
		maleMarriedButton = view.findViewById(R.id.male_IsMarried_btn);
		maleMarriedButton.setOnClickListener(this);

		maleHeightText = (TextView) view.findViewById(R.id.male_height_text);
		maleWeightText = (TextView) view.findViewById(R.id.male_weight_text);
		maleMarriedText = (TextView) view.findViewById(R.id.male_IsMarried_text);
		// 女用户信息
		femaleHeightButton = view.findViewById(R.id.female_height_btn);
		femaleWeightButton = view.findViewById(R.id.female_weight_btn);
		femaleMarriedButton = view.findViewById(R.id.female_IsMarried_btn);
		femaleBirthButton = view.findViewById(R.id.female_IsBirth_btn);
		femaleGravidaButton = view.findViewById(R.id.female_IsGravida_btn);
		femaleLastMenstruationButton = view.findViewById(R.id.female_LastMenstruation_btn);
		femaleMenstruationTimeButton = view.findViewById(R.id.female_MenstruationTime_btn);
		femaleMenstruationLongButton = view.findViewById(R.id.female_MenstruationLong_btn);
		// All eight female rows go through the same onClick as the male rows.
		femaleHeightButton.setOnClickListener(this);
		femaleWeightButton.setOnClickListener(this);
		femaleMarriedButton.setOnClickListener(this);
		femaleBirthButton.setOnClickListener(this);
		femaleGravidaButton.setOnClickListener(this);
		femaleLastMenstruationButton.setOnClickListener(this);
		femaleMenstruationTimeButton.setOnClickListener(this);
		femaleMenstruationLongButton.setOnClickListener(this);

		femaleHeightText = (TextView) view.findViewById(R.id.female_height_text);
		femaleWeightText = (TextView) view.findViewById(R.id.female_weight_text);
		femaleMarriedText = (TextView) view.findViewById(R.id.female_IsMarried_text);
		femaleBirthText = (TextView) view.findViewById(R.id.female_IsBirth_text);
		femaleGravidaText = (TextView) view.findViewById(R.id.female_IsGravida_text);
		femaleLastMenstruationText = (TextView) view.findViewById(R.id.female_LastMenstruation_text);
		femaleMenstruationTimeText = (TextView) view.findViewById(R.id.female_MenstruationTime_text);
		femaleMenstruationLongText = (TextView) view.findViewById(R.id.female_MenstruationLong_text);
	}

	// 根据性别切换视图
	public void SwitchView(int gender) {
		// Returns without doing anything if initViews has not run yet, so a caller may invoke this
		// before the view exists.
		if (maleView == null) {
			return;
		}
		
		switch (gender) {
		case 1:
			maleView.setVisibility(View.GONE);
			femaleView.setVisibility(View.VISIBLE);
			break;
		case 2:
			maleView.setVisibility(View.VISIBLE);
			femaleView.setVisibility(View.GONE);
			break;
		// Any gender other than 1 or 2 shows the male layout.
		default:
			maleView.setVisibility(View.VISIBLE);
			femaleView.setVisibility(View.GONE);
			break;
		}
		// Refreshes the rows so the layout just made visible shows current profile values.
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male_height_btn: // 男用户 >>身高

			// heightValue is passed as the preselected value; saving happens in the dialog
			// callback inside showWheelSelectDialog, after this listener has updated the text and
			// profile.
			showWheelSelectDialog(new OnSelectListener() {
				public void onSelect(String value) {
					heightValue = value;
					maleHeightText.setText(heightValue + "cm");
					((UserInfoActivity) getActivity()).healthProfiles.setHeight(Integer.parseInt(value));
				}
			}, "身高", heightOptions, "cm", heightValue);
			break;
		case R.id.male_weight_btn: // 男用户 >>体重

			showWheelSelectDialog(new OnSelectListener() {

				@Override
				public void onSelect(String value) {
					weightValue = value;
					maleWeightText.setText(weightValue + "kg");
					((UserInfoActivity) getActivity()).healthProfiles.setWeight(Integer.valueOf(value));
				}
			}, "体重", weightOptions, "kg", weightValue);
			break;
		case R.id.male_IsMarried_btn: // 男用户 >>是否已婚

			// Yes/no rows use the overload without a unit and pass the row's current text, "是" or
			// "否", as the preselected value.
			showWheelSelectDialog(new OnSelectListener() {

				@Override
				public void onSelect(String value) {
					maleMarriedText.setText(value);
					((UserInfoActivity) getActivity()).healthProfiles.setMaritalStatus(value.equals("是"));
				}
			}, "是否已婚", yesNoOptions, maleMarriedText.getText().toString());
			break;

		case R.id.female_height_btn: // 女用户 >>身高

			showWheelSelectDialog(new OnSelectListener() {
				public void onSelect(String value) {
					heightValue = value;
					femaleHeightText.setText(heightValue + "cm");
					((UserInfoActivity) getActivity()).healthProfiles.setHeight(Integer.valueOf(value));
				}
			}, "身高", heightOptions, "cm", heightValue);

			break;
		case R.id.female_weight_btn: // 女用户 >>体重

			showWheelSelectDialog(new OnSelectListener() {

				@Override
				public void onSelect(String value) {
					weightValue = value;
					femaleWeightText.setText(weightValue + "kg");
					((UserInfoActivity) getActivity()).healthProfiles.setWeight(Integer.valueOf(value));
				}
			}, "体重", weightOptions, "kg", weightValue);
			break;
		case R.id.female_IsMarried_btn: // 女用户 >>是否已婚

			showWheelSelectDialog(new OnSelectListener() {

				@Override
				public void onSelect(String value) {
					femaleMarriedText.setText(value);
					((UserInfoActivity) getActivity()).healthProfiles.setMaritalStatus(value.equals("是"));
				}
			}, "是否已婚", yesNoOptions, femaleMarriedText.getText().toString());
			break;
		case R.id.female_IsBirth_btn: // 女用户 >>是否已育

			showWheelSelectDialog(new OnSelectListener() {

				@Override
				public void onSelect(String value) {
					femaleBirthText.setText(value);
					((UserInfoActivity) getActivity()).healthProfiles.setBred(value.equals("是"));

				}
			}, "是否已育", yesNoOptions, femaleBirthText.getText().toString());

			break;
		case R.id.female_IsGravida_btn: // 女用户 >>是否妊娠

			showWheelSelectDialog(new OnSelectListener() {

				@Override
				public void onSelect(String value) {
					femaleGravidaText.setText(value);
					((UserInfoActivity) getActivity()).healthProfiles.setPregnant(value.equals("是"));
				}
			}, "是否怀孕", yesNoOptions, femaleGravidaText.getText().toString());

			break;
		case R.id.female_LastMenstruation_btn: {

			// Expects year, month and day joined by dashes. A null value, fewer than three parts
			// or a non-numeric part throws inside the try, and the dialog is then opened with
			// false and zeros.
			String lastMenstruationDate = ((UserInfoActivity) getActivity()).healthProfiles.getLastMenses();
			BirthDatePickerDialog datePickerDialog = null;
			try {
				String[] arrays = lastMenstruationDate.split("-");
				int year = Integer.valueOf(arrays[0]);
				int month = Integer.valueOf(arrays[1]);
				int day = Integer.valueOf(arrays[2]);
				datePickerDialog = new BirthDatePickerDialog(getActivity(), true, year, month, day);
			} catch (Exception e) {
				datePickerDialog = new BirthDatePickerDialog(getActivity(), false, 0, 0, 0);
			}

			// This row saves in its own callback, since it does not go through
			// showWheelSelectDialog.
			datePickerDialog.setDatePickerCallback(new BirthDatePickerDialog.DatePickerCallback() {

				@Override
				public void getDatePickerTime(int year, int month, int day, int hour, int min) {
					// Month and day are padded to two digits, so month 3 and day 12 become "03"
					// and "12", giving the dash-separated form parsed above; hour and min are not
					// used.
					String dateStr = year
							+ "-"
							+ (month < 10 ? "0" + month : ("" + month))
							+ "-"
							+ (day < 10 ? "0" + day : ("" + day));
					femaleLastMenstruationText.setText(dateStr);
					((UserInfoActivity) getActivity()).healthProfiles.setLastMenses(dateStr);
					((UserInfoActivity) getActivity()).saveHealthProfile();
				}
			});
			datePickerDialog.show();
		}

			break;
		case R.id.female_MenstruationTime_btn: // 女用户 >>>>>月经周期
			showWheelSelectDialog(new OnSelectListener() {

				@Override
				public void onSelect(String value) {
					// Kept as a bare number so the next opening of this dialog preselects it.
					menstruationDays = value;
					femaleMenstruationTimeText.setText(menstruationDays + "天");
					((UserInfoActivity) getActivity()).healthProfiles.setMenses(Integer.valueOf(value));
				}
			}, "月经周期", menstruationCycleOptions, "天", menstruationDays);
			break;
		case R.id.female_MenstruationLong_btn: // 女用户 >>>>>经期时长

			showWheelSelectDialog(new OnSelectListener() {

				@Override
				public void onSelect(String value) {
					periodDays = value;
					femaleMenstruationLongText.setText(periodDays + "天");
					((UserInfoActivity) getActivity()).healthProfiles.setPeriod(Integer.valueOf(value));
				}
			}, "经期", periodOptions, "天", periodDays);
			break;

		default:
			break;
		}

	}

	/**
	 * Yes comes first and no second; the dialog reports an index into this order.
	 */
	private ArrayList<String> createYesNoOptions() {
		ArrayList<String> strings = new ArrayList<String>();

		strings.add("是");
		strings.add("否");
		return strings;
	}

	/**
	 * options.get(which) turns the index the dialog reports back into its string. The listener
	 * runs before saveHealthProfile, so the save sees the value onSelect has just set.
	 */
	private void showWheelSelectDialog(final OnSelectListener listener, String name, final ArrayList<String> options,
			String mark, String value) {
		WheelSelectDialog selectDialog = new WheelSelectDialog(getActivity(), name, options, new WheelSelectDialog.CallBack() {

			@Override
			public void itemSelected(int which) {
				listener.onSelect(options.get(which));
				((UserInfoActivity) getActivity()).saveHealthProfile();
			}
		}, mark, value);
		selectDialog.show();
	}

	/**
	 * Same flow as the overload above, but passes null where that one passes the unit mark; used
	 * by the yes/no rows.
	 */
	private void showWheelSelectDialog(final OnSelectListener listener, String name, final ArrayList<String> options,
			String value) {
		WheelSelectDialog selectDialog = new WheelSelectDialog(getActivity(), name, options, new WheelSelectDialog.CallBack() {

			@Override
			public void itemSelected(int which) {
				listener.onSelect(options.get(which));
				((UserInfoActivity) getActivity()).saveHealthProfile();
			}
		}, null, value);
		selectDialog.show();

	}

	/**
	 * Receives the chosen option string exactly as it appears in the list, for example "170" or
	 * "是".
	 */
	interface OnSelectListener {

		public void onSelect(String value);
	}

	/**
	 * Adds each number from start up to end minus one: (1, 10) gives "1" to "9", and an end at or
	 * below start gives an empty list.
	 */
	private ArrayList<String> createNumberList(int start, int end) {
		ArrayList<String> options = new ArrayList<String>();
		for (int i = start; i < end; i++) {
			options.add(String.valueOf(i));
		}
		return options;
	}
}
