/*
 * Shows a nurse's profile and rating records for one service and lets the user go on to rate the
 * nurse. onCreate shows the nurse from the intent, if there is one, and asks the presenter for the
 * service detail. setServiceDetail may replace that nurse, decides whether the rate button shows,
 * and loads the score records. setScoreRecordList then fills the list and recomputes the count and
 * average shown in the header. A successful rating from RateNurseActivity hides the button and
 * reloads the records, and going back then returns RESULT_OK with the service id.
 */
package cn.bratevel.gohealth.module.service.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.Nurse;
import cn.bratevel.gohealth.module.network.model.ScoreRecord;
import cn.bratevel.gohealth.module.network.model.Service;
import cn.bratevel.gohealth.module.service.adapter.NurseScoreRecordAdapter;
import cn.bratevel.gohealth.module.service.presenter.NursePresenterImpl;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;
import com.zalnetor.views.RoundedLocalImageView;
import com.zalnetor.views.XListView;

import java.util.List;

public class NurseDetailActivity extends BaseActivity implements NurseView {
    /**
     * Set only by a successful rating result; it decides whether onBackPressed returns a result.
     */
    private boolean rated;
    private Button rateButton;
    private Nurse nurse;
    private List<ScoreRecord> scoreRecords;
    private String serviceId;
    private RoundedLocalImageView avatarImage;
    private TextView nameText;
    private RatingBar ratingBar;
    private TextView commentCountText;
    private TextView rateText;
    private TextView emptyText;
    private XListView listView;
    private NurseScoreRecordAdapter adapter;
    private NursePresenterImpl presenter;
    private String nurseId;

    public static final int REQUEST_CODE_SERVICE = 2;

    /**
     * The "data" and "serviceId" extra keys must match the ones read in onCreate.
     */
    public static Intent forwradToNurseDialog(Context context, Nurse nurse, String serviceId) {
        return new Intent(context, NurseDetailActivity.class).putExtra("data", nurse).putExtra("serviceId", serviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nurse = (Nurse) getIntent().getSerializableExtra("data");
        serviceId = getIntent().getStringExtra("serviceId");
        // A missing nurse leaves nurseId null until setServiceDetail supplies one from the
        // service.
        if (nurse != null)
            nurseId = nurse.getId();
        setContentView(R.layout.v2_nurse_dialog);
        setMiddleText(R.string.nurse_detail_activity);

        initViews();
        presenter = new NursePresenterImpl(this, this);
        presenter.loadServiceDetail(serviceId);
    }

    protected void initViews() {
        avatarImage = (RoundedLocalImageView) findViewById(R.id.img_nurse);
        nameText = (TextView) findViewById(R.id.text_nurse_name);
        ratingBar = (RatingBar) findViewById(R.id.nurse_ratingbar);
        commentCountText = (TextView) findViewById(R.id.text_server_num);
        rateText = (TextView) findViewById(R.id.rate_text);
        rateButton = (Button) findViewById(R.id.btn_rate);

        avatarImage.setOval(true);
        avatarImage.setBorderColor(0x88ffffff);//加个白色边框
        avatarImage.setBorderWidth(R.dimen.user_icon_border);
        avatarImage.setDefaultImageResId(R.drawable.server_nurse_default);
        emptyText = (TextView) findViewById(R.id.non_score_text);
        listView = (XListView) findViewById(R.id.list);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                presenter.loadScoreRecordList(nurseId, true);
            }

            @Override
            public void onLoadMore() {
                presenter.loadScoreRecordList(nurseId, false);
            }
        });
        adapter = new NurseScoreRecordAdapter(this);
        listView.setAdapter(adapter);
        refreshNurseInfo();
    }

    /**
     * Shows the nurse's own score and record count; setScoreRecordList later overwrites these with
     * values computed from the loaded records.
     */
    private void refreshNurseInfo() {
        if (nurse == null)
            return;
        avatarImage.loadImage(nurse.getAvatar());
        nameText.setText(nurse.getName());
        ratingBar.setRating(nurse.getScore());
        commentCountText.setText(getString(R.string.nurse_detail_comment_count, nurse.getRecordCount()));
        rateText.setText(DateUtils.changeStrFromDouble2(nurse.getScore()));
    }

    /**
     * Passes the current nurse and service id to the rating screen.
     */
    public void onRateing(View view) {
        Navigator.toRateNurseActivity(getActivity(), nurse, serviceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the rating screen counts; a cancelled rating changes
        // nothing.
        if (requestCode == RateNurseActivity.REQUEST_RATE && resultCode == RESULT_OK) {
            rated = true;
            rateButton.setVisibility(View.GONE);
            loadScoreRecords(nurse.getId());
        }
    }

    @Override
    public void onBackPressed() {
        if (rated) {
            Intent data = new Intent();
            data.putExtra("service", serviceId);
            setResult(RESULT_OK, data);
        }
        // The result must be set before super.onBackPressed finishes the activity, or it is not
        // delivered.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
    }

    private void loadScoreRecords(String nurseId) {
        presenter.loadScoreRecordList(nurseId, true);
    }

    private void updateRateButton(Service service) {
        if (service == null)
            return;
        // 已评价或服务状态小于6，不能评价
        if (service.isMark() || service.getState() < 6)
            rateButton.setVisibility(View.GONE);
        else {
            rateButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startLoading() {
        showLoading();

    }

    @Override
    public void stopLoading() {
        closeLoading();
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onFailed(String msg, int resultCode) {
        showTip(msg);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRateSuccess() {

    }

    @Override
    public void setScoreRecordList(List<ScoreRecord> data) {
        scoreRecords = data;
        // On a null or empty list, only the empty text shows; the header keeps its previous values
        // and the adapter is not updated.
        if (scoreRecords == null || scoreRecords.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            float cnt = 0.0f;
            int commentCount = scoreRecords.size();
            for (ScoreRecord record : scoreRecords) {
                cnt += record.getScore();
            }
            commentCountText.setText(getString(R.string.nurse_detail_comment_count, commentCount));
            // The average is the plain mean of the record scores; for example, scores 4, 5 and 3
            // give a count of 3 and a rating of 12 / 3 = 4.0.
            cnt = cnt / commentCount;
            ratingBar.setRating(cnt);
            rateText.setText(DateUtils.changeStrFromDouble2(cnt));
            emptyText.setVisibility(View.GONE);
            adapter.setData(scoreRecords);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setServiceDetail(Service data) {
        // The service's nurse takes over only when it is non-null; otherwise the intent's nurse
        // and nurseId stay.
        Nurse tempNurse = data.getNurse();
        if (tempNurse != null) {
            this.nurse = tempNurse;
            nurseId = nurse.getId();
            refreshNurseInfo();
        }
        updateRateButton(data);
        loadScoreRecords(nurseId);
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

}
