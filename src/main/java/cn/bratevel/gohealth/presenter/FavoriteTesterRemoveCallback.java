/*
 * Callback for deleting one favorite tester. Each outcome first calls closeLoadingIfShown. When it
 * returns false, success shows a deletion tip, removes the tester from the presenter's list,
 * writes the shortened list back through FavoriteTesterManager and refreshes the view, while
 * shopTip just shows the given tip.
 */
package cn.bratevel.gohealth.presenter;

import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.module.network.model.Tester;

import com.obsarix.android.abo.R;

class FavoriteTesterRemoveCallback implements FavoriteTesterManager.FavoriteTesterCallback {
    final FavoriteTesterPresenter presenter;
    private final Tester tester;

    FavoriteTesterRemoveCallback(FavoriteTesterPresenter presenter, Tester tester) {
        this.presenter = presenter;
        this.tester = tester;
    }

    public void shopTip(String tip) {
        boolean closed = this.presenter.closeLoadingIfShown();
        if(!closed) {
            this.presenter.view.showTip(tip);
        }

    }

    public void succeed() {
        boolean closed = this.presenter.closeLoadingIfShown();
        if(!closed) {
        	this.presenter.view.showTip(this.presenter.context.getResources().getString(R.string.favortite_tester_delete_success));
            this.presenter.testers.remove(this.tester);
            // Saving right after the in-memory removal keeps the stored favorites matching the
            // list the view shows.
            FavoriteTesterManager.saveFavoriteTester(this.presenter.context, this.presenter.testers);
            if(this.presenter.view != null) {
                this.presenter.view.updateItems();
            }
        }

    }

    public void failure() {
        boolean closed = this.presenter.closeLoadingIfShown();
    }
}
