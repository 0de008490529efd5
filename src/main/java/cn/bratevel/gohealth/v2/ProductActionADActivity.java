/*
 * Shows a topic page of products: the launching intent carries one comma-separated string, and its
 * three fields give the banner name, banner image URL and category id. The activity builds a list
 * whose first header is that banner, then hands the category id and a callback to a
 * ProductCategoryPresenter. The list's pull-to-refresh calls the presenter's pullDown, and an
 * automatic refresh is posted once the list exists, so the first load starts without user action.
 * Tapping a row opens the goods detail page for that product.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.bratevel.gohealth.adapters.ProductAdapter2;
import cn.bratevel.gohealth.controller.RequestManager;
import cn.bratevel.gohealth.data.Production;
import cn.bratevel.gohealth.presenter.ProductCategoryPresenter;
import cn.bratevel.gohealth.module.im.views.CommonHeaderBarView;
import cn.bratevel.gohealth.views.GONetworkImageView;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;
import com.zalnetor.views.XListView.XListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.StringUtil;

/**
 * 商品专题列表页
 */
public class ProductActionADActivity extends BaseActivity {
	/**
	 * Intent extra key for the comma-separated string, in the order name, image URL, category id.
	 */
	public final static String EXTRA_DATA = "KEY_CONTENT";
	
	private String title;
	private String imageUrl;
	private String productName;
	private String content;
	private String categoryId;
	ProductCategoryPresenter presenter;
	private CommonHeaderBarView headerBar;
	XListView listView;
	ArrayList<Production> productions = new ArrayList<Production>();
	ProductAdapter2 adapter;
	
	/**
	 * Builds the launch intent; content must hold at least three comma-separated fields, since
	 * onCreate reads indexes 0 to 2.
	 */
	public static Intent actionProductionDetail(Context context, String content) {
		return new Intent(context, ProductActionADActivity.class)
				.putExtra(EXTRA_DATA, content);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = getIntent().getStringExtra(EXTRA_DATA);
		// A blank extra has nothing to split, so the activity shows a tip and closes instead of
		// building the page.
		if(StringUtil.isBlank(content)){
			showTip(R.string.error_login_first);
			finish();
		} else {
			String[] contentArray = content.split(",");
			categoryId = contentArray[2];
			imageUrl = contentArray[1];
			productName = contentArray[0];
			title = "活动专题";
			headerBar = (CommonHeaderBarView)findViewById(R.id.headerbar);
			
			// 初始化请求管理类
			presenter = new ProductCategoryPresenter(getActivity());
			// The category id and listener must be set before initViews, because the posted
			// autoRefresh ends up calling presenter.pullDown.
			presenter.setCategoryId(categoryId);
			presenter.setupInterface(categoryListener);
			
			// 视图初始化
			initViews();
		}
	}
	@SuppressLint("InflateParams")
	private void initViews() {
		setContentView(R.layout.v2_activity_product_action);
		headerBar = (CommonHeaderBarView)findViewById(R.id.headerbar);
		((TextView)headerBar.findViewById(R.id.text_header_title)).setText(title);
		((TextView)headerBar.findViewById(R.id.text_header_title)).setVisibility(View.VISIBLE);
		listView = (XListView)findViewById(R.id.list_content);
		// The banner is inflated with no parent and added as a list header, so it scrolls with the
		// rows and shifts every row position.
		View header = LayoutInflater.from(this).inflate(R.layout.v2_product_ad_item, null);
		GONetworkImageView imageView = (GONetworkImageView)header.findViewById(com.zalnetor.views.R.id.image);
		imageView.setDefaultBitmapDrawable(MainFragment.getDefaultBitmapDrawable());
		imageView.setImageUrl(imageUrl, RequestManager.getImageLoader(this));
		((TextView)header.findViewById(R.id.name)).setText(productName);
		listView.addHeaderView(header);
		// Load-more is turned off because this page shows a single batch; onLoadMore is left empty
		// to match.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListViewListener() {
			
			@Override
			public void onRefresh() {
				presenter.pullDown();
			}
			
			@Override
			public void onLoadMore() {
				// 专题页不加载更多
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 第一项为专题头部
				int index = position - listView.getHeaderViewsCount();
				if(index >= 0 && index < productions.size()){
					// Subtract every header view the list carries (its refresh header and the
					// topic header) to get the index into productions; footer rows are skipped.
					Production production = productions.get(index);
					startActivity(ProductDetailActivityNew
							.actionGoodsDetail(ProductActionADActivity.this, production.getId(), production.getName()));
				}
			}
		});
		
		adapter = new ProductAdapter2(getActivity(),productions);
		listView.setAdapter(adapter);
		// Posting defers autoRefresh until the list has been attached and laid out, so the refresh
		// header can be shown.
		listView.post(new Runnable() {
			
			@Override
			public void run() {
				listView.autoRefresh();
			}
		});
	}
	
	/**
	 * Field initializers run when the activity is constructed, so this listener already exists
	 * when onCreate passes it to the presenter.
	 */
	ProductCategoryPresenter.ProductCategoryView categoryListener = new ProductActionADCallback(this);
	@Override
	protected void onResume() {
		super.onResume();
	}
}
