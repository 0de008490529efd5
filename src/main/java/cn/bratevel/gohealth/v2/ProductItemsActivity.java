/*
 * Lists the items of an order, read as a serializable list from the intent, with an adapter whose
 * remark taps and the list's scrolling are handled by separate listener objects.
 */
package cn.bratevel.gohealth.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.bratevel.gohealth.data.ProductItemsObj;
import cn.bratevel.gohealth.views.TextRemarkView;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

/**
 * 订单包含商品显示页
 */
public class ProductItemsActivity extends BaseActivity {
	public final static String EXTRA_ITEMS = "KEY_ITEMS";
	ArrayList<ProductItemsObj> items;
	TextRemarkView remarkView;
	ListView listView;
	ItemOrderAdapter adapter;
	View footerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_order_items);
		remarkView = (TextRemarkView)findViewById(R.id.text_content);
		listView = (ListView)findViewById(R.id.list_content);
		initAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ProductItemsScrollListener(this));
		adapter.setRemarkClickListener(new ProductRemarkListener(this));
	}
	public void initAdapter(){
		// A missing extra becomes an empty list, so the adapter always gets a list and the page
		// just shows no items.
		items = (ArrayList<ProductItemsObj>)getIntent().getSerializableExtra(EXTRA_ITEMS);
		if(items == null) {
			items = new ArrayList<ProductItemsObj>();
		}
		adapter = new ItemOrderAdapter(this,items);
	}
}
