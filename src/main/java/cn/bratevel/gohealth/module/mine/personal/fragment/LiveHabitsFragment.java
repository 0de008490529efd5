/*
 * Shows six yes/no lifestyle answers held in UserInfoActivity's health profile and lets each be
 * changed through a wheel dialog. A click on a row opens the dialog with the shared yes/no options
 * and the row's current text. A pick updates the text, sets the profile flag and asks the activity
 * to save the profile. setData fills all six texts from the profile and needs the views from
 * onCreateView to exist first.
 */
package cn.bratevel.gohealth.module.mine.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.module.mine.personal.activity.UserInfoActivity;
import cn.bratevel.gohealth.module.network.model.HealthProfiles;
import cn.bratevel.gohealth.views.WheelSelectDialog;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class LiveHabitsFragment  extends BaseFragment implements OnClickListener {

	private View smokingBtn, drinkBtn, eatWellBtn, sleepWellBtn, defecationBtn, medicationBtn;
	private TextView smokingText, drinkText, eatWellText, sleepWellText, defecationText, medicationText;
	/**
	 * Built once per instance and shared by every dialog; index 0 is yes and index 1 is no.
	 */
	private final ArrayList<String> yesNoOptions = buildYesNoOptions();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View content = inflater.inflate(R.layout.v2_fragment_user_info_live_habits, null);
		initViews(content);
		return content;
	}
	private void initViews(View rootView) {
		// Each row has a button that opens the dialog and a text view that shows the answer; both
		// sets must be found before setData or any click.
		smokingBtn = rootView.findViewById(R.id.IsSmoking_btn);
		drinkBtn = rootView.findViewById(R.id.IsDrink_btn);
		eatWellBtn = rootView.findViewById(R.id.IsEatWell_btn);
		sleepWellBtn = rootView.findViewById(R.id.IsSleepWell_btn);
		defecationBtn = rootView.findViewById(R.id.IsDefecationGood_btn);
		medicationBtn = rootView.findViewById(R.id.IsNeedMedication_btn);
		
		smokingBtn.setOnClickListener(this);
		drinkBtn.setOnClickListener(this);
		eatWellBtn.setOnClickListener(this);
		sleepWellBtn.setOnClickListener(this);
		defecationBtn.setOnClickListener(this);
		medicationBtn.setOnClickListener(this);
		
		smokingText = (TextView)rootView.findViewById(R.id.IsSmoking_text);
		drinkText = (TextView)rootView.findViewById(R.id.IsDrink_text);
		eatWellText = (TextView)rootView.findViewById(R.id.IsEatWell_text);
		sleepWellText = (TextView)rootView.findViewById(R.id.IsSleepWell_text);
		defecationText = (TextView)rootView.findViewById(R.id.IsDefecationGood_text);
		medicationText = (TextView)rootView.findViewById(R.id.IsNeedMedication_text);
	}
	
	@Override
	public void onClick(View v) {
		// Every case follows one pattern: a dialog title, the shared options, and a listener that
		// updates that row's text and its one profile flag.
		switch (v.getId()) {
		case R.id.IsDefecationGood_btn:
			showOptionDialog(new OptionSelectListener() {
				@Override
				public void onSelect(String optionText) {
					// The text is set first, then the flag is true only when the pick is exactly
					// 是, so choosing 否 stores false.
					defecationText.setText(optionText);		
					((UserInfoActivity)getActivity()).healthProfiles.setNormalRelieve(optionText.equals("是"));
				}
			}, "大小便是否正常", yesNoOptions, defecationText.getText().toString());
			break;
			
		case R.id.IsDrink_btn:
			showOptionDialog(new OptionSelectListener() {
				@Override
				public void onSelect(String optionText) {
					drinkText.setText(optionText);			
					((UserInfoActivity)getActivity()).healthProfiles.setDrinking(optionText.equals("是"));
				}
			}, "是否喝酒", yesNoOptions, drinkText.getText().toString());
			break;
			
		case R.id.IsEatWell_btn:
			showOptionDialog(new OptionSelectListener() {
				@Override
				public void onSelect(String optionText) {
					eatWellText.setText(optionText);		
					((UserInfoActivity)getActivity()).healthProfiles.setRegularDiet(optionText.equals("是"));
				}
			}, "饮食是否规律", yesNoOptions, eatWellText.getText().toString());
			break;
			
		case R.id.IsNeedMedication_btn:
			showOptionDialog(new OptionSelectListener() {
				@Override
				public void onSelect(String optionText) {
					medicationText.setText(optionText);	
					((UserInfoActivity)getActivity()).healthProfiles.setLongTimeDrug(optionText.equals("是"));
				}
			}, "是否长期服用药物", yesNoOptions, medicationText.getText().toString());
			break;
			
		case R.id.IsSleepWell_btn:
			showOptionDialog(new OptionSelectListener() {
				@Override
				public void onSelect(String optionText) {
					sleepWellText.setText(optionText);		
					((UserInfoActivity)getActivity()).healthProfiles.setRegularSleep(optionText.equals("是"));
				}
			}, "睡眠是否规律", yesNoOptions, sleepWellText.getText().toString());
			break;
			
		case R.id.IsSmoking_btn:
			showOptionDialog(new OptionSelectListener() {
				@Override
				public void onSelect(String optionText) {
					smokingText.setText(optionText);
					((UserInfoActivity)getActivity()).healthProfiles.setSmoking(optionText.equals("是"));
				}
			}, "是否抽烟", yesNoOptions, smokingText.getText().toString());
			break;

		default:
			break;
		}
	}
	
	/**
	 * Maps each profile flag to 是 or 否 text. Call it only after onCreateView, because the text
	 * views are null until initViews runs.
	 */
	public void setData(){
		HealthProfiles healthProfile = ((UserInfoActivity)getActivity()).healthProfiles;
		smokingText.setText(healthProfile.isSmoking() ? "是":"否");
		drinkText.setText(healthProfile.isDrinking() ? "是":"否");
		eatWellText.setText(healthProfile.isRegularDiet() ? "是":"否");
		sleepWellText.setText(healthProfile.isRegularSleep() ? "是":"否");
		defecationText.setText(healthProfile.isNormalRelieve() ? "是":"否");
		medicationText.setText(healthProfile.isLongTimeDrug() ? "是":"否");
	}
	
	/**
	 * Order matters: the dialog callback gives an index, and index 0 must map to 是 for the flag
	 * checks.
	 */
	private ArrayList<String> buildYesNoOptions() {
		ArrayList<String> options = new ArrayList<String>();
		options.add("是");
		options.add("否");
		return options;
	}

	interface OptionSelectListener {
		void onSelect(String value);
	}
	
	/**
	 * Passes no unit to the dialog. On a pick, it first runs the row's listener so the profile
	 * already holds the new answer, then calls saveHealthProfile on the activity.
	 */
	private void showOptionDialog(final OptionSelectListener listener, String title, final ArrayList<String> options, String currentValue) {
		new WheelSelectDialog(getActivity(), title, options, new WheelSelectDialog.CallBack() {
			@Override
			public void itemSelected(int index) {
				// The index is resolved against the same options list given to the dialog, so 0
				// gives 是 and 1 gives 否.
				listener.onSelect(options.get(index));
				((UserInfoActivity)getActivity()).saveHealthProfile();
			}
		}, null, currentValue).show();
	}
}
