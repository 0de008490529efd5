/*
 * Collects the first page of a profile-completion dialog: nickname, gender, age, height and
 * weight. Every value is seeded from the hosting CompleteInfoDialogActivity's nickname and health
 * profile, so the fragment only works inside that activity, since each access casts getActivity()
 * to it. The gender buttons write the choice straight into the shared profile and ask the activity
 * to clear its selections when the gender changes. The wheel values are only read when a caller
 * invokes getAge, getHeight or getWeight. Next stores the nickname in the activity and hands the
 * gender to the registered NextPageListener.
 */
package cn.bratevel.gohealth.module.mine.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.fragment.BaseFragment;
import cn.bratevel.gohealth.module.mine.personal.activity.CompleteInfoDialogActivity;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.NumericWheelAdapter;
import com.zalnetor.views.WheelView;

/**
 * 男性、女性填写用户信息页面
 */
public class MaleCompleteInfo1Fragment extends BaseFragment implements View.OnClickListener {
	private TextView titleView;
	private ImageView maleButton, femaleButton;
	private View nextButton;
	private EditText nicknameEdit;
	private WheelView ageWheel, heightWheel, weightWheel;
	/**
	 * Set through setmOnNextBtnOnclick; while it is null, Next still saves the nickname but
	 * nothing moves on to another page.
	 */
	private NextPageListener nextPageListener;
	/**
	 * gender stays 0 until a button is chosen, then holds 2 for male or 1 for female; lastGender
	 * remembers the last applied choice so clearSelect runs only when the choice really changes.
	 */
	private int gender = 0, lastGender = 0;

	public void setmOnNextBtnOnclick(NextPageListener listener) {
		nextPageListener = listener;
	}

	/**
	 * Receives the gender value as it stands when Next is pressed, which is 0 if neither gender
	 * button has been pressed.
	 */
	public interface NextPageListener {
		void ToNextPage(int gender);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_fragment_complete_info_male1, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		nicknameEdit = (EditText) view.findViewById(R.id.nickname);
		nicknameEdit.setText(((CompleteInfoDialogActivity) getActivity()).getNickName());
		maleButton = (ImageView) view.findViewById(R.id.maleBtn);
		femaleButton = (ImageView) view.findViewById(R.id.femaleBtn);
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		titleView = (TextView) view.findViewById(com.obsarix.chat.R.id.title);
		ageWheel = (WheelView) view.findViewById(R.id.wheel1);
		heightWheel = (WheelView) view.findViewById(R.id.wheel2);
		weightWheel = (WheelView) view.findViewById(R.id.wheel3);

		ageWheel.setAdapter(new NumericWheelAdapter(1, 130));
		ageWheel.setCyclic(true);
		// The wheel index is the stored age minus one, so age 30 opens at index 29; Math.max keeps
		// an unset age of 0 from giving index -1.
		ageWheel.setCurrentItem(Math.max(((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().getAge() - 1, 0));
		ageWheel.ADDITIONAL_ITEM_HEIGHT = DensityUtils.dip2px(this.getActivity(), 35);
		ageWheel.setVisibleItems(3);
		ageWheel.TEXT_SIZE = DensityUtils.dip2px(this.getActivity(), 20);
		
		heightWheel.setAdapter(new NumericWheelAdapter(1, 250));
		heightWheel.setCyclic(true);
		// The wheel opens at the stored height, and a stored height of 0 opens at
		// index 169.
		int storedHeight = ((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().getHeight();
		heightWheel.setCurrentItem(storedHeight > 0 ? storedHeight - 1 : 169);
		heightWheel.ADDITIONAL_ITEM_HEIGHT = DensityUtils.dip2px(this.getActivity(), 35);
		heightWheel.setVisibleItems(3);
		heightWheel.TEXT_SIZE = DensityUtils.dip2px(this.getActivity(), 20);
		
		weightWheel.setAdapter(new NumericWheelAdapter(1, 500));
		weightWheel.setCyclic(true);
		// The wheel opens at the stored weight, and a stored weight of 0 opens at
		// index 59.
		int storedWeight = ((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().getWeight();
		weightWheel.setCurrentItem(storedWeight > 0 ? storedWeight - 1 : 59);
		weightWheel.ADDITIONAL_ITEM_HEIGHT = DensityUtils.dip2px(this.getActivity(), 35);
		weightWheel.setVisibleItems(3);
		weightWheel.TEXT_SIZE = DensityUtils.dip2px(this.getActivity(), 20);
		
		
		nextButton = view.findViewById(R.id.NextBtn);
		nextButton.setOnClickListener(this);
		// The stored gender is restored through performClick, so the same onClick path updates the
		// images, the title and the profile. Because lastGender starts at 0, this first click also
		// counts as a change and calls clearSelect.
		if(((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().getGender()==1){
			femaleButton.performClick();
		}else if(((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().getGender()==2){
			maleButton.performClick();
		}else{
			// With no stored gender the title stays hidden until a gender button is pressed.
			titleView.setVisibility(View.INVISIBLE);;
		}
	}
	
	/**
	 * Parses the label shown at the current index instead of returning the index itself, so the
	 * result is the number the wheel displays; the weight and height getters work the same way.
	 */
	public int getAge(){
		return Integer.valueOf(ageWheel.getAdapter().getItem(ageWheel.getCurrentItem()));
	}
	
	public int getWeight(){
		return Integer.valueOf(weightWheel.getAdapter().getItem(weightWheel.getCurrentItem()));
	}
	
	public int getHeight(){
		return Integer.valueOf(heightWheel.getAdapter().getItem(heightWheel.getCurrentItem()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.NextBtn:
			((CompleteInfoDialogActivity) getActivity()).setNickName(nicknameEdit.getText().toString());
			if (nextPageListener != null) {
				nextPageListener.ToNextPage(gender);
			}

			break;
		case R.id.maleBtn:
			// Male is stored as 2, and the profile is updated at once rather than when Next is
			// pressed.
			gender = 2;
			// set value to profile
			((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().setGender(gender);
			// if the gender is changing, clear the questions
			if (lastGender != gender) {
				lastGender = gender;
				((CompleteInfoDialogActivity) getActivity()).clearSelect();
			}

			// The chosen button gets the plain drawable and the other one the pressed drawable;
			// the female case mirrors this.
			maleButton.setImageResource(R.drawable.btn_man);
			femaleButton.setImageResource(R.drawable.btn_woman_pressed);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText("完善资料(1/2)");
			break;
		case R.id.femaleBtn:
			gender = 1;
			// set value to profile
			((CompleteInfoDialogActivity) getActivity()).getHealthProfiles().setGender(gender);
			// if the gender is changing, clear the questions
			if (lastGender != gender) {
				lastGender = gender;
				((CompleteInfoDialogActivity) getActivity()).clearSelect();
			}

			maleButton.setImageResource(R.drawable.btn_man_pressed);
			femaleButton.setImageResource(R.drawable.btn_woman);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText("完善资料(1/3)");
			break;

		default:
			break;
		}
	}

}
