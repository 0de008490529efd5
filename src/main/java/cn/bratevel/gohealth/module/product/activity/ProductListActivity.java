/*
 * Hosts a single ProductFragment, with its back button enabled, in the fl_main container and
 * handles the search, scan and back buttons of that screen. Callers build the launch intent with
 * actionProductionList, and onCreate reads the same two extras back before adding the fragment.
 */
package cn.bratevel.gohealth.module.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.analytics.Analytics;
import cn.bratevel.gohealth.module.network.model.TabItem;
import cn.bratevel.gohealth.module.product.fragment.ProductFragment;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 已废弃
 */
@Deprecated
public class ProductListActivity extends BaseActivity {

    public static final String EXTRA_DATA = "KEY_DATA";
    public static final String EXTRA_POSITION = "KEY_POSITION";

    private ProductFragment productFragment;
    private ArrayList<TabItem> tabItems;

    /**
     * Builds the launch Intent. data travels as a Serializable extra because onCreate reads it
     * with getSerializableExtra, so the keys used here and there must stay the same.
     */
    public static Intent actionProductionList(Context context, ArrayList<TabItem> data, String position) {
        return new Intent(context, ProductListActivity.class)
                .putExtra(EXTRA_DATA, data)
                .putExtra(EXTRA_POSITION, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_actvity_layout);
        hideHeaderBar();
        // The cast is unchecked, and both extras come back null when the activity is started
        // without them.
        tabItems = (ArrayList<TabItem>) getIntent().getSerializableExtra(EXTRA_DATA);
        String position = getIntent().getStringExtra(EXTRA_POSITION);
        productFragment = new ProductFragment();
        productFragment.setShowBack(true);
        
        // 配置fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_main, productFragment);
        transaction.commit();
    }

    /**
     * Opens the product search screen tagged as a product search, then records the event through
     * Analytics with no extra data. Like onScan and onBack, it has the public void (View) form
     * that layout onClick handlers need.
     */
    public void onSearch(View view) {
        SearchActivity.openSearchActivity(getActivity(), SearchActivity.TYPE_PRODUCT, SearchActivity.FROM_PRO_SEARCH);
        Analytics.onProSearch(this, null);
    }

    public void onScan(View view) {
        Navigator.toScanActivity(getActivity());
    }

    public void onBack(View view) {
        onBackPressed();
    }
}
