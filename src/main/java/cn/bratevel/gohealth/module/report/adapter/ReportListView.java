/*
 * Lists ReportItem entries, or a single blank placeholder row with two action buttons when the
 * list is null or empty. getView picks between the two: report rows are recycled through a tagged
 * ReportViewHolder and filled by bindReportItem, while the placeholder is built fresh and sized to
 * the visible window. Row taps open report details through ReportClickListener, and blank-button
 * taps go to the Callback set with setBlankClickListener.
 */
package cn.bratevel.gohealth.module.report.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.module.network.model.ReportItem;

import com.obsarix.android.abo.R;

import java.util.ArrayList;
import java.util.List;

public class ReportListView extends BaseAdapter {

	/** The empty list's two buttons: 16 books a nurse, 17 goes shopping on the home tab. */
	public interface Callback {
		void onBlankClick(int button);
	}

	/**
	 * Read by ReportClickListener in this package, along with context, so both fields stay
	 * package-private.
	 */
	List<? extends ReportItem> reports = new ArrayList<ReportItem>();
	Context context;
	private Callback blankClickListener;

	public ReportListView(Context context, List<? extends ReportItem> list) {
		this.context = context;
		this.reports = list;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged; the caller has to trigger the redraw.
	 */
	public void setData(List<ReportItem> list) {
		this.reports = list;
	}

	public void setBlankClickListener(Callback listener) {
		this.blankClickListener = listener;
	}

	@Override
	public int getCount() {
		// A null or empty list still counts as one row, so that the placeholder can be drawn.
		return reports == null || reports.isEmpty() ? 1 : reports.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (reports != null && !reports.isEmpty()) {
			ReportViewHolder holder;
			// The placeholder row has no tag, so when a recycled placeholder comes back here a
			// report row is inflated in its place.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.item_report_list, null);
				holder = new ReportViewHolder();
				holder.initViews(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ReportViewHolder) convertView.getTag();
			}
			
			bindReportItem(pos, holder);
			// A new listener is set on every bind because a recycled row may now sit at another
			// position.
			convertView.setOnClickListener(new ReportClickListener(this, pos));
		}else{
			// 空列表时占位视图高度为可见区域
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.blank_report_layout, null);
			// The placeholder is built from scratch on every call, so its buttons are added only
			// once per view.
			Rect rectgle= new Rect();
			// The cast requires the context to be an Activity; any other Context throws
			// ClassCastException here.
			Window window= ((Activity)this.context).getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			int statusBarHeight= rectgle.top;
			// Display height minus the visible frame's top. For example, 1920 and 75 give a
			// placeholder 1845 pixels tall.
			int contentViewTop= ((Activity)this.context).getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 
					contentViewTop);
			convertView.setLayoutParams(params);
			// Clears any row listener so that tapping the placeholder does nothing; only its
			// buttons react.
			convertView.setOnClickListener(null);
			addBlankButton((ViewGroup) convertView, "预约护士上门", 16);
			addBlankButton((ViewGroup) convertView, "去逛逛", 17);
		}
		return convertView;
	}

	/**
	 * Appends a button to the placeholder. The button passes its code to the callback when
	 * pressed, and does nothing while no callback is set.
	 */
	private void addBlankButton(ViewGroup blank, String text, final int button) {
		Button action = new Button(context);
		action.setText(text);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (blankClickListener != null) {
					blankClickListener.onBlankClick(button);
				}
			}
		});
		blank.addView(action);
	}

	class ReportViewHolder {
		TextView nameText;
		TextView phoneText;
		TextView testItemText;
		ImageView sexIcon;
		TextView reportedDateText;
		
		/**
		 * Must run once on each newly inflated report row before the holder is bound.
		 */
		void initViews(View convertView) {
			nameText = (TextView) convertView.findViewById(R.id.text_name);
			phoneText = (TextView) convertView.findViewById(R.id.text_phone);
			testItemText = (TextView) convertView
					.findViewById(R.id.text_test_item);
			sexIcon = (ImageView) convertView.findViewById(R.id.img_sex_icon);
			reportedDateText = (TextView) convertView
					.findViewById(R.id.text_reported_date);
		}
	}
	
	protected void bindReportItem(int pos, ReportViewHolder holder) {
		ReportItem item = reports.get(pos);
		holder.nameText.setText(item.getUsername());
		holder.phoneText.setText(item.getPhone());
		holder.testItemText.setText(item.getName());
		// Keeps the first 10 characters of the publish time. A null or shorter value makes
		// substring throw, and the whole value is used instead, with null appended as text.
		try {
			holder.reportedDateText.setText(new StringBuilder()
					.append(item.getPublishedAt().substring(0, 10))
					.append(" 出报告").toString());
		} catch (Exception e) {
			holder.reportedDateText.setText(new StringBuilder()
					.append(item.getPublishedAt())
					.append(" 出报告").toString());
		}
		// Only that exact gender string selects the man icon; any other value shows the woman
		// icon.
		if (item.getGender().equals("男")) {
			holder.sexIcon.setImageResource(R.drawable.convention_sexual_man);
		} else {
			holder.sexIcon.setImageResource(R.drawable.convention_sexual_woman);
		}
	}
	
}
