/*
 * Runs a product search screen with a text box, a list of past searches and a list of results.
 * onCreate reads the search type and origin from the intent. It then shows the stored history with
 * a header and a clear-all footer, or hides the history list when there is none. The keyboard
 * action, the search button and a history tap all call performSearch, then searchProducts, which
 * hands the keyword to the presenter. The presenter reports back through the SearchView callbacks,
 * and onGetSearchProSuccess fills the result adapter.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.content.Context;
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

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.SearchRecordManager;
import cn.bratevel.gohealth.module.analytics.Analytics;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.product.adapter.ProductAdapter;
import cn.bratevel.gohealth.module.product.adapter.SearchHistoryAdapter;
import cn.bratevel.gohealth.module.product.presenter.ProductSearchPresenter;
import cn.bratevel.gohealth.module.product.presenter.ProductSearchPresenterImpl;

import com.obsarix.android.abo.R;
import cn.bratevel.gohealth.utils.KeyboardUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 *
 */
public class SearchActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, SearchView {

    public static final int TYPE_PRODUCT = 0x100;
    public static final int TYPE_STORE = 0x101;
    /**
     * Values for the fromWhere extra: FROM_PRO_SEARCH logs through Analytics.onProSearch, and any
     * other value logs through onUiSearch.
     */
    public static final int FROM_UI_SEARCH = 0x20;
    public static final int FROM_PRO_SEARCH = 0x21;

    /**
     * onCreate reads these extras back under the keys type and fromWhere.
     */
    public static void openSearchActivity(Context context, int type, int fromWhere) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("fromWhere", fromWhere);
        context.startActivity(intent);
    }

    // views
    private EditText searchEditText;
    private View clearInputButton;
    private ListView resultListView, historyListView;
    /**
     * Footer view of the history list, set only when history exists; a tap on the footer row
     * reaches it through performClick.
     */
    private View clearHistoryButton;

    // data
    private ProductAdapter productAdapter;
    private SearchHistoryAdapter historyAdapter;
    private ProductSearchPresenter presenter;

    private int searchType;
    private int fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product_test_item);

        showHeaderBar(false);

        // The activity is passed both as the context and as the SearchView that receives results.
        presenter = new ProductSearchPresenterImpl(this, this);

        searchType = getIntent().getIntExtra("type", 0);
        // A missing extra defaults to 0, which matches neither constant, so performSearch logs the
        // UI-search event.
        fromWhere = getIntent().getIntExtra("fromWhere", 0);

        searchEditText = (EditText) findViewById(R.id.et_serach);
        resultListView = (ListView) findViewById(R.id.lv_content);
        historyListView = (ListView) findViewById(R.id.lv_history);
        clearInputButton = findViewById(R.id.ib_clear);

        // Starts with no data; onGetSearchProSuccess supplies products later.
        productAdapter = new ProductAdapter(this, null);
        resultListView.setAdapter(productAdapter);
        resultListView.setOnItemClickListener(this);

        searchEditText.setOnEditorActionListener(this);
        searchEditText.addTextChangedListener(this);

        // The history list is shown only when stored records exist; otherwise only the history
        // list is hidden.
        final List<String> records = SearchRecordManager.getLocalSearchRecords();
        if (records != null && records.size() > 0) {
            resultListView.setVisibility(View.GONE);

            //查看搜索历史记录
            historyAdapter = new SearchHistoryAdapter(this, records, 16);
            // Hides the whole history list once the adapter reports it has no records left.
            historyAdapter.setOnEmptyRecordListener(new SearchHistoryAdapter.EmptyRecordListener() {

                @Override
                public void onEmpty() {
                    historyListView.setVisibility(View.GONE);
                }
            });
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header added below, so adapter rows start at 1.
                    if (position == 0) {
                        return;
                    }

                    // With the header at 0 and n records at 1..n, the footer is at n+1. For 3
                    // records, a tap at 4 clears the history and a tap at 2 searches
                    // records.get(1).
                    if (position == records.size() + 1) {
                        clearHistoryButton.performClick();
                    } else {
                        // Putting the record into the box lets performSearch read it as if it had
                        // been typed.
                        searchEditText.setText(records.get(position - 1));
                        String keyword = performSearch();
                        searchProducts(keyword);
                    }
                }
            });

            LayoutInflater inflater = LayoutInflater.from(this);
            View header = inflater.inflate(R.layout.search_history_header, null);
            View footer = inflater.inflate(R.layout.search_history_footer, null);
            // Set before the list is shown, so the footer tap above can call performClick on it.
            clearHistoryButton = footer.findViewById(R.id.tv_clear);
            clearHistoryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SearchRecordManager.clearAllRecord();
                    historyAdapter.setHistorys(null);
                    historyAdapter.notifyDataSetChanged();
                    historyListView.setVisibility(View.GONE);
                }
            });

            // The header and footer go in before setAdapter, which gives the position offsets the
            // click handler assumes.
            historyListView.addHeaderView(header);
            historyListView.addFooterView(footer);
            historyListView.setAdapter(historyAdapter);
        } else {
            historyListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchEditText.requestFocus();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String keyword = performSearch();
        searchProducts(keyword);
        // Returning false leaves the default handling of the action in place.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Production> products = productAdapter.getData();
        // The result list has no header, so positions map straight onto the product list.
        if (products != null && products.size() > 0) {
            Production production = products.get(position);
            Navigator.toProductDetailActivity(getActivity(), production.getId(), production.getName());
        }
    }

    /**
     * Returns the trimmed keyword, or "" when the box is blank, and then leaves the lists, history
     * and analytics untouched. The keyboard is hidden either way.
     */
    private String performSearch() {
        KeyboardUtils.hideSoftInput(this, searchEditText);

        String keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return "";
        }
        resultListView.setVisibility(View.VISIBLE);
        historyListView.setVisibility(View.GONE);

        // The keyword is stored before the request is sent, so it stays in history even if the
        // search fails.
        SearchRecordManager.addSearchRecord(keyword);

        if (fromWhere == FROM_PRO_SEARCH) {
            Analytics.onProSearch(this, keyword);
        } else {
            Analytics.onUiSearch(this, keyword);
        }

        return keyword;
    }


    /**
     * Sends the keyword as the q parameter; the empty result from performSearch makes this a
     * no-op.
     */
    private void searchProducts(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("q", keyword);
        presenter.getSearchProList(params);
    }

    public void onSearch(View view) {
        String keyword = performSearch();
        searchProducts(keyword);
    }

    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Setting empty text also fires onTextChanged, which hides the button too.
     */
    public void onClearContent(View view) {
        searchEditText.setText("");
        clearInputButton.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Keeps the clear button visible only while the box has text; the checks skip views already in
     * the wanted state.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (TextUtils.isEmpty(text)) {
            if (clearInputButton.getVisibility() == View.VISIBLE) {
                clearInputButton.setVisibility(View.GONE);
            }
        } else {
            if (clearInputButton.getVisibility() == View.GONE) {
                clearInputButton.setVisibility(View.VISIBLE);
            }
        }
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
    public void onFailed(String msg, int code) {
        // A failure only shows the message; both lists keep their content.
        showTip(msg);
    }

    @Override
    public void onGetSearchProSuccess(List<Production> productList) {
        productAdapter.setData(productList);
    }
}
