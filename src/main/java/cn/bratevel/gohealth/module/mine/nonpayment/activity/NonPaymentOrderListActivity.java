/*
 * Lists the user's unpaid receipts and lets each one be paid or cancelled. An
 * OrderListPresenterImpl fetches the data and reports back through the OrderListView methods here,
 * which fill the adapter and stop the XListView's loading indicators. Loading starts through
 * autoRefresh once login is confirmed, after a successful login callback, after a cancellation,
 * and whenever a local pay-success broadcast arrives. The payment and cancel actions find their
 * receipt by position in the presenter's data list.
 */
package cn.bratevel.gohealth.module.mine.nonpayment.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.home.activity.MainFragmentActivity;
import cn.bratevel.gohealth.module.mine.nonpayment.adapter.OrderListAdapter;
import cn.bratevel.gohealth.module.mine.nonpayment.presenter.OrderListPresenter;
import cn.bratevel.gohealth.module.mine.nonpayment.presenter.OrderListPresenterImpl;
import cn.bratevel.gohealth.module.network.model.Receipt;

import com.obsarix.util.ToastUtils;
import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import java.util.List;

/**
 * 待付款订单列表
 */
public class NonPaymentOrderListActivity extends BaseActivity implements LoginCallback, OrderListAdapter.OrderActionListener, OrderListView {

    private XListView listView;
    private OrderListAdapter adapter;
    private OrderListPresenter presenter;

    /**
     * Registered in onCreate and removed in onDestroy. The filter admits only
     * PAY_SUCCESSED_ACTION, and the listView check skips the refresh when the list does not exist
     * yet.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PAY_SUCCESSED_ACTION") && listView != null) {
                listView.autoRefresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_non_payment_order);
        setMiddleText(R.string.non_payment_order_title);

        presenter = new OrderListPresenterImpl(this, this);

        listView = (XListView) findViewById(R.id.list_content);
        // Load-more starts off; setLoadMoreEnable turns it on when the presenter allows, and
        // onFailed turns it off again.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more call the same loader and differ only in the last flag,
                // which is true for a pull refresh.
                presenter.loadListData(1, 1, true);
            }

            @Override
            public void onLoadMore() {
                presenter.loadListData(1, 1, false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // The adapter is built from the presenter's list, and onPayment and onCancel index
        // presenter.getData(), so adapter positions must match that list.
        adapter = new OrderListAdapter(getActivity(), presenter.getData(), this);
        listView.setAdapter(adapter);

        setLoginListener(this);
        // If already logged in, the refresh is posted to the list's message queue so it runs after
        // the view is attached. Otherwise loading waits for loginSucess, and loginFailed leaves
        // the screen.
        if (checkLogin()) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.autoRefresh();
                }
            });
        }

        registerPayReceiver();
    }

    @Override
    public void startLoading() {
    }

    @Override
    public void loginSucess() {
        listView.autoRefresh();
    }

    @Override
    public void loginFailed() {
        onBackPressed();
    }

    /**
     * 注册消息
     */
    private void registerPayReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, new IntentFilter("PAY_SUCCESSED_ACTION"));
    }

    private void unregisterPayReceiver() {
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
        }
    }

    @Override
    public void stopLoading() {
        // Both indicators are stopped because one callback serves refresh and load-more alike.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onFailed(String message, int code) {
        ToastUtils.showNewToast(this, message);
        // Load-more stays off after a failure until setLoadMoreEnable turns it back on.
        listView.setPullLoadEnable(false);
    }

    @Override
    public void onCancelSuccess() {
        ToastUtils.showNewToast(this, R.string.order_detail_cancel_success);
        // Reloads from the first page so the list is rebuilt from fresh data after the
        // cancellation.
        listView.autoRefresh();
    }

    @Override
    public void setData(List<Receipt> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadMoreEnable(boolean enabled) {
        listView.setPullLoadEnable(enabled);
    }

    public void onGotoMain(View view) {
        gotoTab(0);
    }

    public void onBuyProduct(View view) {
        gotoTab(1);
    }

    /**
     * onGotoMain passes index 0 and onBuyProduct passes 1; the boolean is handed to
     * MainFragmentActivity unchanged.
     */
    private void gotoTab(int index) {
        MainFragmentActivity.gotoIndexTab(this, index, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPayReceiver();
    }

    @Override
    public void onPayment(final int position) {
        // The position indexes presenter.getData(); a position past the end of that list throws
        // IndexOutOfBoundsException.
        Navigator.toPurchaseConfirmActivity(getActivity(), presenter.getData().get(position));
    }

    @Override
    public void onCancel(final int position) {
        // Only the second listener cancels the order: it reads the receipt id at the position and
        // hands it to the presenter, and onCancelSuccess later refreshes the list. The first
        // listener just closes the dialog.
        DialogUtils.showDialog(this, getString(R.string.non_payment_cancel_order_dialog_tips), getString(R.string.order_detail_cancel), getString(R.string.order_detail_yes),
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onDialogClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, new DialogUtils.DialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog) {
                presenter.cancelOrder(presenter.getData().get(position).getReceiptId());
                dialog.dismiss();
            }
        });
    }

}
