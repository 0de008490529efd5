/*
 * Lets the user score a nurse for one service and post the rating. Each of five clickable rows
 * toggles the star checkbox at the same position, and every checkbox reports changes to its own
 * RateStarCheckedListener. submitRating sends the service id, the current score and a display name
 * to a URL built from the nurse id. Without a Nurse extra the screen finishes before any view is
 * built.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.module.network.model.Nurse;
import cn.bratevel.gohealth.data.User;
import cn.bratevel.gohealth.network.JsonPostRequest;
import cn.bratevel.gohealth.utils.RequestUtils;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class RateNurseActivity extends BaseActivity implements OnClickListener {
	public static final int REQUEST_RATE = 1;
	public static final String EXTRA_NURSE = "KEY_NURSE";
	public static final String EXTRA_SERVICE_ID = "KEY_SERVICE_ID";
	private Nurse nurse;
	private String serviceId;
	private ArrayList<CheckBox> starBoxes;
	ArrayList<ImageView> starImages;
	int score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		nurse = (Nurse) getIntent().getSerializableExtra(EXTRA_NURSE);
		if (nurse == null) {
			finish();
		} else {
			serviceId = getIntent().getStringExtra(EXTRA_SERVICE_ID);
			setContentView(R.layout.activity_rate_nurse);
			initViews();
		}
	}

	protected void initViews() {
		// The score starts at 5 before any star changes. It is also used just below as the initial
		// capacity of both five-element lists.
		score = 5;
		
		findViewById(R.id.layout_one).setOnClickListener(this);
		findViewById(R.id.layout_two).setOnClickListener(this);
		findViewById(R.id.layout_three).setOnClickListener(this);
		findViewById(R.id.layout_four).setOnClickListener(this);
		findViewById(R.id.layout_five).setOnClickListener(this);
		// The add order defines the indexes, 0 to 4, that onClick uses to map layout_one through
		// layout_five to their checkboxes.
		starBoxes = new ArrayList<CheckBox>(score);
		starBoxes.add((CheckBox)findViewById(R.id.cb_1));
		starBoxes.add((CheckBox)findViewById(R.id.cb_2));
		starBoxes.add((CheckBox)findViewById(R.id.cb_3));
		starBoxes.add((CheckBox)findViewById(R.id.cb_4));
		starBoxes.add((CheckBox)findViewById(R.id.cb_5));
		
		starImages = new ArrayList<ImageView>(score);
		starImages.add((ImageView)findViewById(R.id.img1));
		starImages.add((ImageView)findViewById(R.id.img2));
		starImages.add((ImageView)findViewById(R.id.img3));
		starImages.add((ImageView)findViewById(R.id.img4));
		starImages.add((ImageView)findViewById(R.id.img5));
		for(CheckBox box:starBoxes){
			box.setOnCheckedChangeListener(new RateStarCheckedListener(this));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	public void onRate(View v) {
		submitRating();
	}

	protected void submitRating() {
		try {
			JSONObject json = RequestUtils.getBasicJsonObject(getActivity());
			json.put("serviceId", serviceId);
			// The score is sent as a string, for example "5", rather than as a number.
			json.put("score", String.valueOf(score));
			
			User mUser = UserManager.getUserInfo(getActivity());
			// When the account name is empty, the phone number is sent as the rater's name
			// instead.
			if (mUser.getName().isEmpty()) {
				json.put("name", mUser.getPhone());
			} else {
				json.put("name", mUser.getName());
			}

			// The nurse id fills the placeholder in the RATE_NURSE URL format.
			String url = String.format(ApiUrls.RATE_NURSE, nurse.getId());

			JsonPostRequest request = new JsonPostRequest(url, new RateNurseResponseListener(this),
					new RateNurseErrorListener(this));
			request.setPostContent(json);

			// The loading indicator appears only after the request is fully built, so an exception
			// while filling the JSON skips both it and the send.
			showLoading();
			RequestManager.go(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_one:
			// toggle flips the checkbox, which in turn fires the checked-change listener attached
			// in initViews.
			starBoxes.get(0).toggle();
			break;

		case R.id.layout_two:
			starBoxes.get(1).toggle();
			break;

		case R.id.layout_three:
			starBoxes.get(2).toggle();
			break;

		case R.id.layout_four:
			starBoxes.get(3).toggle();
			break;

		case R.id.layout_five:
			starBoxes.get(4).toggle();
			break;

		}
		
	}
}
