/*
 * Lets the user give a nurse a star rating for a service and sends it through the presenter. Five
 * rows each toggle a check box, and each check change moves a counter up or down and redraws the
 * five stars. onRate sends that counter as the score, and success sets RESULT_OK and leaves, which
 * NurseDetailActivity treats as rated.
 */
package cn.bratevel.gohealth.module.service.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.network.model.Nurse;
import cn.bratevel.gohealth.module.network.model.ScoreRecord;
import cn.bratevel.gohealth.module.network.model.Service;
import cn.bratevel.gohealth.module.service.presenter.NursePresenterImpl;
import cn.bratevel.gohealth.module.service.presenter.RatePresenter;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.User;

import java.util.ArrayList;
import java.util.List;

public class RateNurseActivity extends BaseActivity implements
		View.OnClickListener,NurseView {
	public static final int REQUEST_RATE = 1;
	public static final String EXTRA_NURSE = "KEY_NURSE";
	public static final String EXTRA_SERVICE_ID = "KEY_SERVICE_ID";
	private ArrayList<CheckBox> checkBoxes;
	private ArrayList<ImageView> starViews;
	/**
	 * A counter, not an index: it starts at 5, and each check or uncheck adds or removes one.
	 */
	private int rating;
	private RatePresenter presenter;
	private Nurse nurse;
	private String serviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nurse = (Nurse) getIntent().getSerializableExtra(
				EXTRA_NURSE);
		// Without a nurse there is nothing to rate, so the screen closes before any views are set
		// up.
		if (nurse == null) {
			showTip("护士信息异常");
			finish();
			return;
		}
		serviceId = getIntent().getStringExtra(
				EXTRA_SERVICE_ID);
		setContentView(R.layout.activity_rate_nurse);
		setMiddleText(R.string.rate_nurse);
		initViews();
		presenter = new NursePresenterImpl(this,this);
	}

	protected void initViews() {
		rating = 5;
		findViewById(R.id.layout_one).setOnClickListener(this);
		findViewById(R.id.layout_two).setOnClickListener(this);
		findViewById(R.id.layout_three).setOnClickListener(this);
		findViewById(R.id.layout_four).setOnClickListener(this);
		findViewById(R.id.layout_five).setOnClickListener(this);
		// The value 5 passed here only sets the list's starting capacity.
		checkBoxes = new ArrayList<CheckBox>(rating);
		checkBoxes.add((CheckBox) findViewById(R.id.cb_1));
		checkBoxes.add((CheckBox) findViewById(R.id.cb_2));
		checkBoxes.add((CheckBox) findViewById(R.id.cb_3));
		checkBoxes.add((CheckBox) findViewById(R.id.cb_4));
		checkBoxes.add((CheckBox) findViewById(R.id.cb_5));
		starViews = new ArrayList<ImageView>(rating);
		starViews.add((ImageView) findViewById(R.id.img1));
		starViews.add((ImageView) findViewById(R.id.img2));
		starViews.add((ImageView) findViewById(R.id.img3));
		starViews.add((ImageView) findViewById(R.id.img4));
		starViews.add((ImageView) findViewById(R.id.img5));

		for (CheckBox checkBox : checkBoxes) {
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked)
						rating++;
					else
						rating--;
					// Stars below the count are lit and the rest are dimmed, so unchecking any one
					// box from 5 lights stars 0 to 3 and dims star 4, whichever box it was.
					for (int i = 0; i < starViews.size(); i++) {
						if (i < rating)
							starViews.get(i).setImageResource(
									R.drawable.icon_rate_star_max);
						else
							starViews.get(i).setImageResource(
									R.drawable.icon_rate_unstar_max);
					}
				}
			});
		}
	}

	public void onRate(View view) {
		User user = GoHealthApplication.getInstance().getCurrentUser();
		// Uses the phone number as the rater's name when the user's name is empty.
		String patientName = user.getName().isEmpty() ? user.getPhone() : user.getName();
		presenter.rateNurse(serviceId,patientName, nurse.getId(), String.valueOf(rating));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.layout_one:
			// Each row toggles its own box, which fires the checked listener and updates the
			// rating.
			checkBoxes.get(0).toggle();
			break;

		case R.id.layout_two:
			checkBoxes.get(1).toggle();
			break;

		case R.id.layout_three:
			checkBoxes.get(2).toggle();
			break;

		case R.id.layout_four:
			checkBoxes.get(3).toggle();
			break;

		case R.id.layout_five:
			checkBoxes.get(4).toggle();
			break;
		}
	}

	@Override
	public void setScoreRecordList(List<ScoreRecord> data) {
	}

	@Override
	public void setServiceDetail(Service data) {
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
		showTip(msg);
	}

	@Override
	public void onRateSuccess() {
		showTip(R.string.rate_nurse_success);
		// The result is set before going back, so the caller's onActivityResult sees RESULT_OK.
		setResult(RESULT_OK);
		onBackPressed();
	}

	@Override
	public void setLoadMoreEnable(boolean enable) {

	}
}
