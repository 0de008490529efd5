/*
 * Shows one first-diagnosis record passed in as the serializable extra "data". Each history field
 * falls back to "未填写" when it is empty. The doctor's name is shown with a "医师" suffix and opens
 * that doctor's details when an id is present. The date is cut from the creation timestamp.
 * Without the extra, the layout is shown with no data filled in.
 */
package cn.bratevel.gohealth.module.im.contacts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.module.network.model.FirstDiagnosis;

import com.obsarix.android.abo.R;

/**
 * 初次诊断记录详情
 */
public class FirstDiagnosticsActivity extends BaseActivity {

	private FirstDiagnosis diagnosis;// 信息
	private TextView mainText;// 主诉
	private TextView nowHistoryText;// 现病史
	private TextView oldHistoryText;// 既往史
	private TextView selfHistoryText;// 个人史
	private TextView marriageHistoryText;// 婚育史
	private TextView menstrualHistoryText;// 月经史
	private TextView birthHistoryText;// 分娩史
	private TextView familyHistoryText;// 家族史
	private TextView doctorNameText;// 医生名称
	private TextView timeText ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read under the key "data"; a missing extra gives null, and then fillData is skipped.
		diagnosis = (FirstDiagnosis) getIntent().getSerializableExtra("data");
		// Must run before fillData, because initViews sets the content view and looks up every
		// TextView that fillData writes to.
		initViews();
		if (diagnosis != null) {
			fillData();
		}
	}

	/**
	 * @Description:填充数据
	 */
	private void fillData() {
		String main = diagnosis.getMain();
		// TextUtils.isEmpty treats both null and "" as empty, so either one shows the "未填写"
		// placeholder. The same rule applies to each history field below.
		this.mainText.setText(TextUtils.isEmpty(main) ? "未填写" : main);
		String nowHistory = diagnosis.getNowHistory();
		this.nowHistoryText.setText(TextUtils.isEmpty(nowHistory) ? "未填写"
				: nowHistory);
		String oldHistory = diagnosis.getOldHistory();
		this.oldHistoryText.setText(TextUtils.isEmpty(oldHistory) ? "未填写"
				: oldHistory);
		String selfHistory = diagnosis.getSelfHistory();
		this.selfHistoryText.setText(TextUtils.isEmpty(selfHistory) ? "未填写"
				: selfHistory);
		String marriageHistory = diagnosis.getMarriageHistory();
		this.marriageHistoryText
				.setText(TextUtils.isEmpty(marriageHistory) ? "未填写"
						: marriageHistory);
		String menstrualHistory = diagnosis.getMenstrualHistory();
		this.menstrualHistoryText
				.setText(TextUtils.isEmpty(menstrualHistory) ? "未填写"
						: menstrualHistory);
		String birthHistory = diagnosis.getBirthHistory();
		this.birthHistoryText.setText(TextUtils.isEmpty(birthHistory) ? "未填写"
				: birthHistory);
		String familyHistory = diagnosis.getFamilyHistory();
		this.familyHistoryText
				.setText(TextUtils.isEmpty(familyHistory) ? "未填写"
						: familyHistory);
		this.doctorNameText.setText(diagnosis.getDoctorName() + " " + "医师");

		this.doctorNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The diagnosis and its doctor id are checked again at click time; with an empty
				// id the tap does nothing.
				if (diagnosis != null
						&& !TextUtils.isEmpty(diagnosis.getDoctorId())) {

					DoctorDetailActivity.actionDoctorDetail(
							FirstDiagnosticsActivity.this.getActivity(),
							diagnosis.getDoctorId());
				}
			}
		});

		String createdAt = diagnosis.getCreatedAt() ;
		// Only the first 10 characters are kept, so a 19-character timestamp shows just its
		// leading 10. A value of 10 characters or fewer leaves timeText unset.
		if (createdAt.length() > 10) {
			String substring = createdAt.substring(0, 10);
			this.timeText.setText(substring);
		}

	}

	/**
	 * @Description:初始化控件
	 */
	private void initViews() {
		// The content view is set here rather than in onCreate, so nothing may call findViewById
		// before initViews runs.
		setContentView(R.layout.activity_first_diagnostics);
		setMiddleText(R.string.first_diagnostics_record);
		mainText = (TextView) findViewById(R.id.main);
		nowHistoryText = (TextView) findViewById(R.id.nowHistory);
		oldHistoryText = (TextView) findViewById(R.id.oldHistory);
		selfHistoryText = (TextView) findViewById(R.id.selfHistory);
		marriageHistoryText = (TextView) findViewById(R.id.marriageHistory);
		menstrualHistoryText = (TextView) findViewById(R.id.menstrualHistory);
		birthHistoryText = (TextView) findViewById(R.id.birthHistory);
		familyHistoryText = (TextView) findViewById(R.id.familyHistory);
		doctorNameText = (TextView) findViewById(R.id.tv_doctor);
		timeText = (TextView )findViewById(R.id.time) ;
	}

}
