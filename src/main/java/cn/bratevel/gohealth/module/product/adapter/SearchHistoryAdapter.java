/*
 * Shows search history strings as plain TextView rows built in code, and lets a caller swap the
 * list and learn when it became empty. setHistorys refreshes the list first and then fires the
 * empty listener for a null or empty list, while getCount treats null as zero rows.
 */
package cn.bratevel.gohealth.module.product.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

import java.util.List;

/**
 * Rows of past search keywords, one text row each, in the text size (sp) given. The list's header
 * and footer are the caller's; the empty listener hears when the records are cleared.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	public interface EmptyRecordListener {
		void onEmpty();
	}

	private final Context context;
	private List<String> historys;
	private final int textSize;
	private EmptyRecordListener emptyListener;

	public SearchHistoryAdapter(Context context, List<String> historys, int textSize) {
		this.context = context;
		this.historys = historys;
		this.textSize = textSize;
	}

	public void setOnEmptyRecordListener(EmptyRecordListener listener) {
		this.emptyListener = listener;
	}

	public void setHistorys(List<String> historys) {
		this.historys = historys;
		notifyDataSetChanged();
		// The empty check follows the refresh; a null list counts as empty, and without a listener
		// nothing is reported.
		if ((historys == null || historys.isEmpty()) && emptyListener != null) {
			emptyListener.onEmpty();
		}
	}

	@Override
	public int getCount() {
		return historys == null ? 0 : historys.size();
	}

	@Override
	public Object getItem(int position) {
		return historys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled TextView is reused, and every property is set again below so no styling
		// from an earlier row is left over.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// 10 dp converted to pixels for this screen's density, used on all four sides.
		int padding = DensityUtils.dip2px(context, 10);
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		tv.setBackgroundResource(R.drawable.list_white_selector);
		tv.setText(historys.get(position));
		return tv;
	}
}
