/*
 * Binds a list of score records to rows inflated from nurse_score_record_item, each showing a
 * name, a star rating and a formatted creation date. The caller supplies the list through setData,
 * and getView reuses recycled rows through a ViewHolder kept in the view tag.
 */
package cn.bratevel.gohealth.module.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.ScoreRecord;
import cn.bratevel.gohealth.utils.DateUtils;

import com.obsarix.android.abo.R;

import java.util.List;

public class NurseScoreRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until setData is called; getCount and getItem treat null as an empty list.
	 */
	private List<ScoreRecord> records;

	public NurseScoreRecordAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged itself.
	 */
	public void setData(List<ScoreRecord> records) {
		this.records = records;
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		// The position is not range-checked here, so an out-of-range index throws from List.get.
		return records == null ? null : records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its three views looked up only once; a recycled row gets its
		// cached holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nurse_score_record_item,
					null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingbar);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only reached for positions below getCount, so records is non-null here.
		ScoreRecord scoreRecord = records.get(position);
		holder.nameView.setText(scoreRecord.getName());
		holder.ratingBar.setRating(scoreRecord.getScore());
		holder.dateView.setText(DateUtils.showDate3(scoreRecord
				.getCreatedAt()));
		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		RatingBar ratingBar;
		TextView dateView;
	}

}
