/*
 * Searches a catalog of test items by name and shows the matches in the same list that first shows
 * past search keywords. onCreate loads items from the catalog in BuyHistoryManager, optionally
 * narrowed by the intent's datatype and code lists, and closes the screen if none remain. It then
 * fills HistoryAdapter from the records in SearchRecordManager2. The first new query in
 * performSearch replaces that adapter with a TestItemAdapter over matchedItems, and later queries
 * reuse it. Leaving without onOk clears the adapter's checked items.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.module.product.adapter.TestItemAdapter;
import cn.bratevel.gohealth.manager.SearchRecordManager2;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.views.TextRemarkView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 搜索自定义套餐的搜索结果页面
 * 
 */
public class CustomPackageSreachActivity extends BaseActivity {

	public static final int REQUEST_CODE = 1112;

	private ListView listView;

	EditText searchInput;
	TestItemAdapter testItemAdapter;
	HistoryAdapter historyAdapter;
	TextRemarkView remarkView;
	View pendingView;

	/**
	 * Set only by onOk; onBackPressed reads it to decide whether checked items are kept or
	 * cleared.
	 */
	private boolean confirmed;

	/**
	 * The searchable pool, filled once by loadTestItems; matchedItems is rebuilt from it on every
	 * search and is the list the result adapter holds.
	 */
	private ArrayList<TestItem> allItems = new ArrayList<TestItem>();
	private ArrayList<TestItem> matchedItems = new ArrayList<TestItem>();

	/**
	 * Queries already saved, used to avoid saving duplicates; historyList is copied from it once
	 * in onCreate, so queries added during this visit do not show in the history rows.
	 */
	ArrayList<String> localRecords = new ArrayList<String>();
	ArrayList<String> historyList = new ArrayList<String>();
	/**
	 * Starts empty; repeating the same trimmed query returns early without rebuilding the results.
	 */
	protected String lastQuery = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		loadTestItems();// 加载检测项目
		// With nothing to search, the screen closes before any layout is inflated.
		if (allItems.isEmpty()) {
			finish();
			return;
		}
		setContentView(R.layout.v2_activity_custom_package_sreach);
		bindViews();
		localRecords = SearchRecordManager2.getLocalRecordList(getActivity());
		// A null result from the record manager is replaced by an empty list so that performSearch
		// can call contains and add safely.
		if (localRecords != null) {
			historyList.addAll(localRecords);
		} else {
			localRecords = new ArrayList<String>();
		}
		historyAdapter = new HistoryAdapter();
		listView.setAdapter(historyAdapter);
	}

	/*
	 * 加载相应的测试项目
	 */
	private void loadTestItems() {
		TestItemCatalogs testItemCata = BuyHistoryManager.getTestItemData(getActivity());
		if (testItemCata != null && testItemCata.getItems() != null) {
			Intent intent = getIntent();
			// Items whose code is in either array are left out in filtered mode; either array may
			// be absent.
			String[] code1 = intent.getStringArrayExtra("code1");
			String[] code2 = intent.getStringArrayExtra("code2");
			int datatype = intent.getIntExtra("datatype", -1);
			// Without a datatype extra every catalog item is kept. With datatype 2, only type-2
			// items are kept, minus excluded codes: an item coded "A" is skipped when code1 holds
			// "A".
			if (datatype == -1) {
				for (TestItem item : testItemCata.getItems()) {
					allItems.add(item);
				}
			} else {
				for (TestItem item : testItemCata.getItems()) {
					if (item.getType() == datatype) {
						if (containsCode(code1, item.getCode()) || containsCode(code2, item.getCode())) {
							continue;
						}
						allItems.add(item);
					}
				}
			}
		}
	}

	/**
	 * Returns false when the array or the code is null, so a missing extra excludes nothing.
	 */
	private boolean containsCode(String[] codes, String itemcode) {
		boolean res = false;
		if (codes != null && itemcode != null) {
			for (String code : codes) {
				if (itemcode.equals(code)) {
					res = true;
					break;
				}
			}
		}
		return res;
	}

	private void bindViews() {
		searchInput = (EditText) findViewById(R.id.edit_code);
		listView = (ListView) findViewById(R.id.listview);
		remarkView = (TextRemarkView) findViewById(R.id.text_content);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	final void performSearch() {
		// Whitespace-only input trims to empty and is ignored.
		String query = searchInput.getText().toString().trim();
		if (query == null || query.isEmpty()) {
			return;
		}
		if (query.equals(lastQuery)) {
			return;
		}
		pendingView = null;
		remarkView.setVisibility(View.INVISIBLE);

		// Clearing and refilling the same list object keeps the adapter, which holds that list, in
		// step after notifyDataSetChanged.
		matchedItems.clear();

		lastQuery = query;
		for (TestItem item : allItems) {
			if (item == null) {
				continue;
			}
			String name = item.getFullName();
			if (name == null) {
				continue;
			}
			// Case-sensitive substring match on the full name; items or names that are null are
			// skipped.
			if (name.contains(query)) {
				matchedItems.add(item);
			}
		}

		// The adapter, the scroll listener and the remark callback are attached only once, on the
		// first search that gets this far.
		if (testItemAdapter == null) {
			testItemAdapter = new TestItemAdapter(getActivity(), matchedItems);
			listView.setAdapter(testItemAdapter);
			listView.setOnScrollListener(new PackageSearchScrollListener(this));
			testItemAdapter.setRemarkClickListener(new PackageSearchRemarkCallback(this));
		}
		testItemAdapter.notifyDataSetChanged();

		// Each distinct query is saved only once, both locally and through SearchRecordManager2.
		if (!localRecords.contains(lastQuery)) {
			SearchRecordManager2.addRecord(getActivity(), lastQuery);
			localRecords.add(lastQuery);
		}
	}

	/**
	 * Marks the selection as confirmed before leaving, so onBackPressed keeps the checked items.
	 */
	public void onOk(View v) {
		confirmed = true;
		onBackPressed();
	}

	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row holds the header: 3 records give 4 rows, and no records give 0 rows,
			// with no header.
			int count = 0;
			if (historyList != null && historyList.size() != 0) {
				count = historyList.size() + 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			// Row 0 is built anew on each call as the title-and-clear-button header, and
			// convertView is not reused.
			if (position == 0) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				LinearLayout linearLayout = new LinearLayout(getActivity());

				view = linearLayout;
				linearLayout.setLayoutParams(params);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				linearLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));

				TextView tv = new TextView(getActivity());
				tv.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				tv.setPadding(DensityUtils.dip2px(getActivity(), 10), DensityUtils.dip2px(getActivity(), 6),
						DensityUtils.dip2px(getActivity(), 6), DensityUtils.dip2px(getActivity(), 6));
				tv.setText("历史搜索记录");
				tv.setTextSize(10);
				linearLayout.addView(tv);

				Button btnClear = new Button(getActivity());
				btnClear.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(
						getActivity(), 40)));
				btnClear.setText("清空记录");
				btnClear.setTextSize(10);
				btnClear.setBackgroundColor(0);
				btnClear.setOnClickListener(new ClearHistoryClickListener(this));
				linearLayout.addView(btnClear);
			} else {
				// Rows are shifted by one for the header, so row 2 shows historyList.get(1).
				String text = historyList.get(position - 1);
				TextView tv = getGenericView(text);

				view = tv;

			}
			return view;
		}
	}

	public TextView getGenericView(String text) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		tv.setPadding(DensityUtils.dip2px(getActivity(), 10), DensityUtils.dip2px(getActivity(), 6),
				DensityUtils.dip2px(getActivity(), 6), DensityUtils.dip2px(getActivity(), 6));
		tv.setText(text);
		tv.setBackgroundResource(R.drawable.list_white_selector);
		// Each history row carries its own keyword to the click listener.
		tv.setOnClickListener(new HistoryKeywordClickListener(this, text));
		return tv;
	}

	@Override
	public void onBackPressed() {
		// Before any search there is no adapter and nothing to clear.
		if (!confirmed && testItemAdapter != null) {
			testItemAdapter.removeCheckItems();
		}
		super.onBackPressed();
	}
}
