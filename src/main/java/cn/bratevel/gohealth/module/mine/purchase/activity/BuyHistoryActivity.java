/*
 * Shows a purchase history list with pull-to-refresh and opens a product page when a row is
 * tapped. The activity is the view for BuyHistoryPresenter: refresh and load-more gestures call
 * loadDataList, and the presenter answers through setData, stopLoading, onFailed and
 * setLoadMoreEnable. The adapter and the click handler both read the list held by the presenter.
 * Loading starts once checkLogin passes, or later when loginSucess fires, and loginFailed leaves
 * the screen.
 */
package cn.bratevel.gohealth.module.mine.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.purchase.adapter.BuyHistoryAdapter;
import cn.bratevel.gohealth.module.mine.purchase.presenter.BuyHistoryPresenter;
import cn.bratevel.gohealth.module.mine.purchase.presenter.BuyHistoryPresenterImpl;
import cn.bratevel.gohealth.module.network.model.Goods;
import cn.bratevel.gohealth.v2.ProductDetailActivityNew;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import java.util.List;

public class BuyHistoryActivity extends BaseActivity implements LoginCallback, BuyHistoryView {
	private String goodsIds;
	private BuyHistoryPresenter presenter;
	private XListView listView;
	private BuyHistoryAdapter adapter;

	@Override
	protected void onPrepareData() {
		// nothing to do
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_history);
		setMiddleText(R.string.buy_history_title);
		// Fixed id string, evaluated as "1,2", sent with every load request.
		goodsIds = 1 + "," + 2;
		presenter = new BuyHistoryPresenterImpl(this, this);
		listView = (XListView) findViewById(R.id.list_content);
		// Load-more starts off and stays off until the presenter calls setLoadMoreEnable(true);
		// onFailed switches it off again.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh and load-more send the same arguments except the final flag, true here
				// and false below.
				presenter.loadDataList(-1, goodsIds, true);
			}
			
			@Override
			public void onLoadMore() {
				presenter.loadDataList(-1, goodsIds, false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView positions count header rows. With one header, position 1 maps to data
				// index 0. The range check skips taps outside the data, such as on the header or footer.
				int index = position - listView.getHeaderViewsCount();
				List<Goods> data = presenter.getData();
				if (data != null && index >= 0 && index < data.size()) {
					startActivity(ProductDetailActivityNew.actionGoodsDetail(getActivity(), data.get(index).getId(), data.get(index).getName()));
				}
			}
		});
		// The adapter starts on the presenter's list and also receives the presenter itself, so
		// row actions inside the adapter can call back into it.
		adapter = new BuyHistoryAdapter(getActivity(), presenter.getData());
		adapter.setGoodsPresenter(presenter);
		listView.setAdapter(adapter);
		setLoginListener(this);
		if (checkLogin()) {
			// Posting defers autoRefresh until after onCreate returns and the list view is
			// attached, instead of starting it in the middle of setup.
			listView.post(new Runnable() {
				
				@Override
				public void run() {
					listView.autoRefresh();
				}
			});
			
		}
	}

	@Override
	public void loginSucess() {
		listView.autoRefresh();
	}

	@Override
	public void loginFailed() {
		onBackPressed();
	}

	public void onScan(View v) {
		Navigator.toScanActivity(getActivity());
	}


	public void onGotoMain(View v) {
        navigateToTab(0);
	}

    public void onBuyProduct(View view) {
        navigateToTab(1);
    }

    private void navigateToTab(int targetTab){
        MainFragmentActivity.gotoIndexTab(this, targetTab, true);
    }

    @Override
    public void onCancelSuccess() {
        ToastUtils.showNewToast(this, R.string.order_detail_cancel_success);
		// The local broadcast notifies any receiver registered for SERVICE_STATE_CHANGE_ACTION,
		// then the list reloads so it reflects the cancellation.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("SERVICE_STATE_CHANGE_ACTION"));
        listView.autoRefresh();
    }

    @Override
    public void setData(List<Goods> data) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void stopLoading() {
        // Both indicators are stopped because this one callback ends refresh and load-more
        // requests alike.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void startLoading() {
        
    }

    @Override
    public void onFailed(String msg, int reqCode) {
        ToastUtils.showNewToast(this, msg);
        // A failure turns off pull-to-load until setLoadMoreEnable turns it on again.
        listView.setPullLoadEnable(false);
    }

	@Override
	public void setLoadMoreEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

}
