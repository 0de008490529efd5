/*
 * Lists the favorite testers of the logged-in user and refreshes them each time the screen comes
 * to the foreground. A FavoriteTesterPresenter loads the items. The adapter is built over the list
 * that presenter.getItems() returns, and list events reach the presenter through the callback and
 * listener objects that receive this activity. The right button opens the screen for adding a
 * tester.
 */
package cn.bratevel.gohealth.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bratevel.gohealth.adapters.FavoriteTesterAdapter;
import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.UserManager;
import cn.bratevel.gohealth.presenter.FavoriteTesterPresenter;

import com.obsarix.android.abo.R;
import com.zalnetor.views.XListView;

public class FavoriteTestersActivity extends BaseActivity {


    /**
     * FavoriteTesterEditActivity matches this code in onActivityResult to recognise a tester
     * picked for import.
     */
    public static final int REQUEST_CODE_PICK_TESTER = 1810;


    XListView testerListView;



    FavoriteTesterPresenter presenter;

    FavoriteTesterPresenter.FavoriteTesterView presenterCallback = new FavoriteTesterListCallback(this);

    FavoriteTesterAdapter adapter;

    int selectedPosition = -1;

    View.OnClickListener itemClickListener = new FavoriteTesterItemClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLogin = UserManager.isUserLogin(getActivity());
        // Calling finish() inside onCreate makes Android skip onResume, so the presenter is never
        // used while it is still null.
        if (!isLogin) {
            showTip(R.string.error_login_first);
            finish();
            return;
        }

        presenter = new FavoriteTesterPresenter(getActivity());
        // The view callback is attached before any load is started, so results from the first
        // pullDown have somewhere to go.
        presenter.setupInterface(presenterCallback);

        setContentView(R.layout.activity_favorite_contacts);
        testerListView = (XListView) findViewById(R.id.list_content);
        testerListView.setDividerHeight(0);
        // Paging by pulling up is disabled, so only the pull-down refresh handled by the listener
        // reloads the list.
        testerListView.setPullLoadEnable(false);
        testerListView.setXListViewListener(new FavoriteTesterRefreshListener(this));
        adapter = new FavoriteTesterAdapter(getActivity(), presenter.getItems());
        adapter.setOnItemClickListener(itemClickListener);
        testerListView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
          // Reloads on every resume, which also picks up a tester added on the screen opened from
          // onRightClick.
          presenter.pullDown();
    }

    @Override
    public void onRightClick(View view) {
        Navigator.toFavoriteTesterAddActivity(getActivity());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
