/*
 * Lists the user's favorite addresses and reloads them through a presenter. The list's
 * pull-to-refresh calls loadListData; results come back through setAddressList, and stopLoading
 * ends the list's refresh and load-more states. Loading starts at creation only if checkLogin
 * passes; otherwise the login callback refreshes on success or leaves the screen on failure. A
 * delete reported by the presenter, and certain activity results, start a refresh.
 */
package cn.bratevel.gohealth.module.mine.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bratevel.gohealth.base.LoginCallback;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.mine.address.adapter.AddressListAdapter;
import cn.bratevel.gohealth.module.mine.address.presenter.AddressPresenter;
import cn.bratevel.gohealth.module.mine.address.presenter.AddressPresenterImpl;
import cn.bratevel.gohealth.module.network.model.Address;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

import java.util.List;

public class FavoriteAddressListActivity extends BaseActivity implements
        LoginCallback, AddressView {
    public static final int REQUEST_CODE_LIST = 1809;
    private XListView listView;
    private AddressListAdapter adapter;
    private AddressPresenter presenter;
    /**
     * onPrepareData calls refreshList only when this is 1; it starts at -1.
     */
    private int pendingState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        setMiddleText(R.string.address_list_title);

        presenter = new AddressPresenterImpl(this, this);
        listView = (XListView) findViewById(R.id.list_content);
        listView.setDividerHeight(0);
        // Pull-to-load-more is off, so only pull-to-refresh loads data.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                presenter.loadListData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        adapter = new AddressListAdapter(getActivity());
        // The adapter shares this screen's presenter instance.
        adapter.setPresenter(presenter);
        listView.setAdapter(adapter);

        setLoginListener(this);

        // When not logged in, loading waits for loginSucess.
        if (checkLogin()) {
            presenter.loadListData();
        }
    }

    private void refreshList() {
        // Reloads through the list's own refresh instead of calling the presenter directly.
        listView.autoRefresh();
    }

    @Override
    public void startLoading() {
        // do nothing
    }

    @Override
    public void stopLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onFailed(String msg, int code) {
        showTip(msg);
    }

    @Override
    public void loginSucess() {
        listView.autoRefresh();
    }

    @Override
    public void loginFailed() {
        onBackPressed();
    }

    @Override
    public void setAddressList(List<Address> adList) {
        adapter.setAddressList(adList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddSuccess() {
        // do nothing
    }

    @Override
    public void onUpdateSuccess() {
        // do nothing
    }

    @Override
    public void onDeleteSuccess() {
        showTip("删除成功");
        refreshList();
    }

    public void onAdd(View target) {
        Navigator.toFavoriteAddressAddActivity(getActivity());
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        if (pendingState == 1) {
            refreshList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes after an OK result whose request code matches the area-picker code of either
        // the add screen or the edit screen.
        if ((requestCode == FavoriteAddressAddActivity.REQUEST_SELECT_AREA || requestCode == FavoriteAddressEditActivity.REQUEST_SELECT_AREA_EDIT)
                && resultCode == RESULT_OK) {
            refreshList();
        }
    }
}
