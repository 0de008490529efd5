/*
 * Lets the user search test items by name and re-run past searches from a history list. onCreate
 * first builds allTestItems from the cached catalog, filtered by the "datatype" extra and by the
 * code arrays "code1" and "code2", and closes the screen if nothing is left. An editor action or a
 * tap on a history row calls performSearch, which does a case-insensitive substring match on each
 * item's full name, shows the results in place of the history and stores the keyword. Leaving
 * without onOk calls removeCheckItems on the result adapter, if a search has created one.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.BuyHistoryManager;
import cn.bratevel.gohealth.manager.SearchRecordManager2;
import cn.bratevel.gohealth.manager.TestItemDialogManager;
import cn.bratevel.gohealth.module.network.model.TestItem;
import cn.bratevel.gohealth.module.network.model.responese.TestItemCatalogs;
import cn.bratevel.gohealth.module.product.adapter.SearchHistoryAdapter;
import cn.bratevel.gohealth.module.product.adapter.TestItemAdapter;

import com.obsarix.android.abo.R;
import cn.bratevel.gohealth.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义检测包--搜索界面
 */
public class CustomPackageSreachActivity extends BaseActivity implements
		TextWatcher, OnEditorActionListener {

	public static final int REQUEST_CODE_SEARCH = 1112;


	private ListView searchResultList, historyList;
	private EditText searchEdit;
	private View clearButton;
	private TestItemAdapter searchAdapter;
	private SearchHistoryAdapter historyAdapter;
	/**
	 * Set only by onOk; onBackPressed reads it to decide whether checked items are removed from
	 * the result adapter.
	 */
	private boolean confirmed;
    private TestItemDialogManager remarkDialogManager;

    // 所有搜索项列表
    private ArrayList<TestItem> allTestItems = new ArrayList<TestItem>();
    // 匹配的搜索项列表
    private ArrayList<TestItem> matchedItems = new ArrayList<TestItem>();

    private View clearHistoryButton;
    // 历史搜索记录列表
    private List<String> historyRecords = new ArrayList<String>();
    // 历史搜索记录缓存列表
    private ArrayList<String> historyRecordCache = new ArrayList<String>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Items are loaded before setContentView, so an empty list finishes the activity without
        // inflating the layout; the return keeps initViews from running on a finishing activity.
        loadTestItems();
        if (allTestItems.isEmpty()) {
            finish();
            return;
        }
		setContentView(R.layout.v2_activity_custom_package_sreach);
		showHeaderBar(false);
		initViews();
	}

    private void loadTestItems() {
        TestItemCatalogs netItems = BuyHistoryManager.getTestItemData();
        if (netItems != null && netItems.getItems() != null ) {
            Intent intent = getIntent();
            String[] dailyCodes = intent.getStringArrayExtra("code1");
            String[] regularCodes = intent.getStringArrayExtra("code2");
            // With no "datatype" extra (-1) every catalog item is kept; otherwise only items of
            // that type whose code is in neither array are kept. Example: datatype 2, code1 {"A"}:
            // an item of type 2 with code "A" is dropped, one of type 2 with code "B" is kept.
            int dataType = intent.getIntExtra("datatype", -1);
            if (dataType == -1) {
                for (TestItem item : netItems.getItems()) {
                    allTestItems.add(item);
                }
            } else {
                for (TestItem item : netItems.getItems()) {
                    if (item.getType() == dataType && !containsCode(dailyCodes, item.getCode()) && !containsCode(regularCodes, item.getCode())) {
                        allTestItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * A null array or null code counts as not contained, so a missing extra excludes nothing; the
     * match is an exact, case-sensitive equals.
     */
    private boolean containsCode(String[] codes, String code) {
        if (codes == null || code == null) {
            return false;
        }
        for (String s : codes) {
            if (code.equals(s)) {
                return true;
            }
        }
        return false;
    }

    private void initViews() {
		searchEdit = (EditText) findViewById(R.id.edit_code);
		searchResultList = (ListView) findViewById(R.id.lv_content);
		historyList = (ListView) findViewById(R.id.lv_history);
		clearButton = findViewById(R.id.ib_clear);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);

        // 加载历史搜索记录
        historyRecords = SearchRecordManager2.getLocalRecordList();
        // A null result from the manager is replaced with an empty list, so the adapter and the
        // later contains/add calls in performSearch always have a list; the cache is filled only
        // when stored records exist.
        if (historyRecords != null) {
            historyRecordCache.addAll(historyRecords);
        } else {
            historyRecords = new ArrayList<String>();
        }
        historyAdapter = new SearchHistoryAdapter(this, historyRecords, 17);
        // Hides the history list once the adapter reports it has no records left.
        historyAdapter.setOnEmptyRecordListener(new SearchHistoryAdapter.EmptyRecordListener() {
            @Override
            public void onEmpty() {
                historyList.setVisibility(View.GONE);
            }
        });
        historyList.setAdapter(historyAdapter);

        // 设置默认显示历史搜索记录
        if (!historyRecords.isEmpty()) {
            searchResultList.setVisibility(View.GONE);
            // 历史搜索记录列表项点击监听
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header and size()+1 the footer, so record i is at position
                    // i+1. Example: with 3 records, positions 1 to 3 map to records 0 to 2, and
                    // position 4 clears the history.
                    if (position == 0) {
                        return;
                    } else if (position == historyRecords.size() + 1) {
                        clearHistoryButton.performClick();
                    } else {
                        // 重新填充搜索关键词
                        searchEdit.setText(historyRecords.get(position - 1));
                        // performSearch does nothing if this record equals lastKeyword, so tapping
                        // the keyword just searched changes nothing.
                        performSearch();
                    }
                }
            });

            // 设置历史搜索记录列表头和尾
            LayoutInflater inflater = LayoutInflater.from(this);
            View header = inflater.inflate(R.layout.search_history_header, null);
            View footer = inflater.inflate(R.layout.search_history_footer, null);
            clearHistoryButton = footer.findViewById(R.id.tv_clear);
            // 搜索历史记录清除按钮监听
            clearHistoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored records, the in-memory list and the adapter's data, then
                    // hides the list.
                    SearchRecordManager2.clearAllRecord();
                    historyRecords.clear();
                    historyAdapter.setHistorys(null);
                    historyList.setVisibility(View.GONE);
                }
            });
            historyList.addHeaderView(header);
            historyList.addFooterView(footer);
        } else {
            historyList.setVisibility(View.GONE);
        }
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Runs on any editor action; returning false also lets the default action handling
		// proceed.
		performSearch();
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the clear button only while the field has text, changing visibility only when it
		// differs.
		if (TextUtils.isEmpty(s)) {
			if (clearButton.getVisibility() == View.VISIBLE) {
				clearButton.setVisibility(View.GONE);
			}
		} else {
			if (clearButton.getVisibility() == View.GONE) {
				clearButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clearing the text does not reset lastKeyword, so searching the same word again right after
	 * is still skipped.
	 */
	public void onClearContent(View view) {
		searchEdit.setText("");
		clearButton.setVisibility(View.GONE);
	}

    /**
     * Starts empty; since an empty keyword returns early, the first non-empty search always runs.
     */
    protected String lastKeyword = "";

    /** 执行搜索，如果搜索框输入内容为空或内容未更改则不执行 */
	private void performSearch() {
		// The keyboard is hidden even when the search is then skipped.
		KeyboardUtils.hideSoftInput(this, searchEdit);
		String keyword = searchEdit.getText().toString().trim();
		// trim() makes whitespace-only input count as empty.
		if (TextUtils.isEmpty(keyword) || keyword.equals(lastKeyword)) {
			return;
		}
        searchResultList.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.GONE);

		// matchedItems is the list passed to the adapter on the first search, so it is cleared and
		// refilled rather than replaced.
		matchedItems.clear();
		lastKeyword = keyword;

        for (TestItem item : allTestItems) {
            if (item != null) {
                String name = item.getFullName();
                // Both sides are lowercased, so keyword "CA" matches a name "Calcium"; items or
                // names that are null are skipped.
                if (name != null && name.toLowerCase().contains(keyword.toLowerCase())) {
                    matchedItems.add(item);
                }
            }
        }

		// The adapter and its remark listener are created on the first search that passes the
		// checks above; until then searchAdapter stays null.
		if (searchAdapter == null) {
			searchAdapter = new TestItemAdapter(getActivity(), matchedItems);
			searchResultList.setAdapter(searchAdapter);
            searchAdapter.setRemarkClickListener(new TestItemAdapter.RemarkClickListener() {
                @Override
                public void hiddenRemark() {

                }

                @Override
                public void showRemark(View itemView, TestItem item) {
                    if (remarkDialogManager == null) {
                        remarkDialogManager = new TestItemDialogManager(getActivity());
                    }
                    remarkDialogManager.showInfoDialog(item);
                }
            });
		}
		searchAdapter.notifyDataSetChanged();

        // A keyword is stored once; repeating it adds no duplicate, and new keywords are appended
        // to the in-memory list.
        if (!historyRecords.contains(lastKeyword)) {
            SearchRecordManager2.addRecord(lastKeyword);
            historyRecords.add(lastKeyword);
        }
	}

	/** 确定操作 */
	public void onOk(View view) {
		// Set before onBackPressed so that the checked items are kept.
		confirmed = true;
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Without onOk, checked items are removed through the adapter; if no search ever ran the
		// adapter is null and nothing is removed.
		if (!confirmed && searchAdapter != null) {
			searchAdapter.removeCheckItems();
		}
		super.onBackPressed();
	}

}
