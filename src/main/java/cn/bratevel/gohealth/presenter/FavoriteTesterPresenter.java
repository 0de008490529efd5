/*
 * Holds the saved testers for a FavoriteTesterView and turns row taps into edit or delete actions.
 * pullDown shows the FavoriteTesterManager cache at once, then refreshes from the server when
 * nothing is cached, the stored update time is zero, or the data is a day or more old. reflash
 * always goes to the server. Load and delete results come back through FavoriteTesterListener and
 * FavoriteTesterRemoveCallback, each given this presenter.
 */
package cn.bratevel.gohealth.presenter;

import android.content.Context;
import android.text.format.DateUtils;

import cn.bratevel.gohealth.adapters.FavoriteTesterAdapter;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.module.network.model.Tester;

import java.util.ArrayList;

public class FavoriteTesterPresenter {
    FavoriteTesterView view;
    /**
     * The list is refilled in place rather than replaced, so the list handed out by getItems stays
     * the one the adapter shows.
     */
    ArrayList<Tester> testers = new ArrayList<Tester>();
    Context context;

    public interface FavoriteTesterView
    {
        void showDeleteDialog(FavoriteTesterAdapter.TesterTag position);

        void updateItems();

        boolean closeLoading();

        void showTip(String msg);

        void toEditTester(Tester tester);

        void showLoading();

        void selectItem(Tester tester);

        void toLogin();
    }

    public FavoriteTesterPresenter(Context context) {
        this.context = context;
    }

    public void setupInterface(FavoriteTesterView view)
    {
        this.view = view;
    }

    public ArrayList<Tester> getItems() {
        return testers;
    }

    public void pullDown()
    {
        loadCachedTesters();

    }

    public void reflash()
    {
        refreshTesters();
    }

    protected boolean closeLoadingIfShown()
    {
        if (view != null)
        {
            return view.closeLoading();
        }
        return true;
    }

    protected void loadCachedTesters()
    {
        // Clearing first means that a missing cache leaves the list empty. The view is still told
        // to update, so old rows disappear.
        testers.clear();
        ArrayList<Tester> cachedTesters = FavoriteTesterManager
                .getFavoriteTester(context);
        if (cachedTesters != null)
        {
            testers.addAll(cachedTesters);
        }

        if (view != null)
        {
            view.updateItems();
        }

        // A null cache forces a server load even when the update time is recent. With a cache
        // present and a time 2 hours old, no request is sent.
        long updateTime = FavoriteTesterManager.getUpdateTime(context);
        // 没有缓存或缓存的数据超过一天时刷新
        if (cachedTesters == null || updateTime == 0
                || System.currentTimeMillis() - updateTime >= DateUtils.DAY_IN_MILLIS)
        {
            refreshTesters();
        }
    }

    private void refreshTesters()
    {
        FavoriteTesterManager.loadFavoriteTesterList(
                context, new FavoriteTesterListener(this));
    }

    public void clickItem(FavoriteTesterAdapter.TesterTag position)
    {
        // Type 1 edits the tester at the tag's position, and type 2 asks the view to confirm
        // deletion. Other values do nothing.
        switch (position.type)
        {
            case 1:
                if (view != null)
                {
                    Tester tester = getItems().get(position.position);
                    view.toEditTester(tester);
                }
                break;
            case 2:
                if (view != null)
                {
                    view.showDeleteDialog(position);
                }
                break;
        }
    }

    public void deleteItem(FavoriteTesterAdapter.TesterTag tag)
    {
        if (view != null)
        {
            view.showLoading();
        }
        // The tester is taken from the list by position at call time and passed to the callback,
        // so the callback knows which entry the result is for.
        Tester deleteTester = testers.get(tag.position);
        FavoriteTesterManager.deleteFavoriteTester(context, deleteTester, new FavoriteTesterRemoveCallback(this, deleteTester));
    }
}
