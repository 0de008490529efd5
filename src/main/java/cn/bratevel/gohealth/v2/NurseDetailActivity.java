/*
 * Shows one nurse's profile (avatar, name, score, service count) from a Nurse passed in the
 * intent, and loads that nurse's score records from the server into a list. The rate button is
 * visible only when canRate is set, and it opens the rating screen. When a result with request
 * code 1 and RESULT_OK comes back, rated becomes true, the button hides and the records reload. On
 * back, a rated screen returns RESULT_OK with the service id under "service", which OrderFragment
 * reads. The adapter reads the records field each time it draws a row.
 */
package cn.bratevel.gohealth.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bratevel.gohealth.contants.ApiUrls;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.module.network.model.Nurse;
import cn.bratevel.gohealth.module.network.model.ScoreRecord;
import cn.bratevel.gohealth.network.SignedGetRequest;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedImageView;

import java.util.ArrayList;

public class NurseDetailActivity extends BaseActivity {
	/**
	 * OrderFragment compares its activity result against this constant before reading the
	 * "service" extra.
	 */
	public static final int RATING_REQUEST_CODE = 2;
	
	private Nurse nurse;  //护士信息
	private String serviceId;
	/**
	 * Read from the intent; when the extra is absent it defaults to true.
	 */
	private boolean canRate;  //是否可以评价
	/**
	 * Becomes true only after a successful rating result; onBackPressed checks it to decide
	 * whether to return a result.
	 */
	private boolean rated;    //是否已经评价
	
	private RoundedImageView avatarView;
	private TextView nameView;
	private TextView serviceCountView;
	RatingBar ratingBar;
	TextView rateText;
	private Button rateButton;
	TextView nonScoreText;
	private ListView listView;
	
	ArrayList<ScoreRecord> records;  //评论记录
	
	NurseAdapter adapter;  //评论记录适配器
	
	/**
	 * The extra keys must match those read in onCreate; onCreate reads the nurse with
	 * getSerializableExtra.
	 */
	public static Intent forwradToNurseDialog(Context context, Nurse nurse, String serviceId, boolean canRate) {
		return new Intent(context, NurseDetailActivity.class)
			.putExtra("data", nurse)
			.putExtra("serviceId", serviceId)
			.putExtra("canRate", canRate);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nurse = (Nurse) getIntent().getSerializableExtra("data");
		serviceId = getIntent().getStringExtra("serviceId");
		canRate = getIntent().getBooleanExtra("canRate", true);		
		setContentView(R.layout.v2_nurse_dialog);
		initViews();
		// Both initViews and this call dereference nurse, so a missing "data" extra fails with a
		// NullPointerException.
		loadScoreRecords(nurse.getId());
		
	}
	
	protected void initViews() {
		avatarView = (RoundedImageView) findViewById(R.id.img_nurse);
		nameView = (TextView) findViewById(R.id.text_nurse_name);
		ratingBar = (RatingBar) findViewById(R.id.nurse_ratingbar);
		serviceCountView = (TextView) findViewById(R.id.text_server_num);
		rateText = (TextView) findViewById(R.id.rate_text);
		rateButton = (Button) findViewById(R.id.btn_rate);
		if (canRate) {
			rateButton.setVisibility(View.VISIBLE);
		}
		else {
			rateButton.setVisibility(View.GONE);
		}
		avatarView.setOval(true);
		avatarView.setBorderColor(0x88FFFFFF);
		avatarView.setBorderWidth(R.dimen.user_icon_border);
		avatarView.setImageUrl(nurse.getAvatar(), RequestManager.getImageLoader(getActivity()));
		nameView.setText(nurse.getName());
		ratingBar.setRating(nurse.getScore());
		// For example, a record count of 12 shows "服务次数：12次".
		serviceCountView.setText("服务次数：" + nurse.getRecordCount() + "次");
		rateText.setText(String.valueOf(nurse.getScore()));
		nonScoreText = (TextView) findViewById(R.id.non_score_text);
		listView = (ListView) findViewById(R.id.list);
		// The adapter starts with records null, so the list shows no rows until the records are
		// set.
		adapter = new NurseAdapter();
		listView.setAdapter(adapter);
	}
	
	public void onRateing(View v) {
		// Passes the nurse and service id so the rating screen knows what is being rated.
		Navigator.toRateNurseActivity(getActivity(), nurse, serviceId);
	}
	
	/**
	 * 评价成功更新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled here; any other result leaves the screen
		// unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			rated = true;
			rateButton.setVisibility(View.GONE);
			loadScoreRecords(nurse.getId());
		}
	}
	/**
	 * 评论成功更新主页面
	 */
	@Override
	public void onBackPressed() {
		// A result is set only after a rating was made, so backing out without rating returns no
		// result data.
		if (rated) {
			Intent data = new Intent();
			data.putExtra("service", serviceId);
			setResult(RESULT_OK, data);
		} 
		super.onBackPressed();
		// The transition is set after super.onBackPressed so that the slide animations replace the
		// default exit.
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
	
	/**
	 * 获取护士评论记录
	 * @param id  护士id
	 */
	private void loadScoreRecords(String id) {
		showLoading();
		try {
			// The nurse id is placed into the format string of scoreRecordsUrl.
			String url = String.format(ApiUrls.scoreRecordsUrl, id);
			SignedGetRequest request = new SignedGetRequest(getActivity(), url, 
					new NurseScoreResponseListener(this),
					new NurseScoreErrorListener(this));
			RequestManager.addRequest(request);
		} catch (Exception e) {
			// If building the request throws, the trace is printed and the loading indicator shown
			// above stays visible.
			e.printStackTrace();
		}
	}
	
	class NurseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null records count as zero rows, which avoids a crash before the first load
			// completes.
			return records == null ? 0 : records.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; getView reads records directly by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflating with a null parent means the layout parameters of the item's root view
				// are not applied.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.nurse_score_record_item, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
				holder.dateText = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			ScoreRecord record = records.get(position);
			holder.nameText.setText(record.getName());
			holder.ratingBar.setRating(record.getScore());
			holder.dateText.setText(DateUtils.showDate3(record.getCreatedAt()));
			return convertView;
		}
		
	}
	
	class  ViewHolder {
		TextView nameText;
		RatingBar ratingBar;
		TextView dateText;
	}

}
