/*
 * Each operation builds an HttpRequest under the testees path, and on success updates the
 * FavoriteTesterManager cache before telling the view. The shared Callback base handles start and
 * error the same way for all of them. loadListData refills the in-memory list that getTesterList
 * hands out, and deleteTester also removes from it. addTester and updateTester touch only the
 * cache, so a reload is what brings their changes into the list. Every view call is guarded
 * against null.
 */
package cn.bratevel.gohealth.module.mine.tester.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.bratevel.gohealth.manager.AccountManager;
import cn.bratevel.gohealth.manager.FavoriteTesterManager;
import cn.bratevel.gohealth.module.mine.tester.activity.FavoriteTestersView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.Tester;
import cn.bratevel.gohealth.module.network.model.responese.TesterListData;
import cn.bratevel.gohealth.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists, adds, changes and deletes the saved testers (/v2/testees) and keeps the FAVORITE_TESTER
 * cache of FavoriteTesterManager in step. The view may be null (a sync from GohealthService).
 */
public class FavoriteTestersPresenterImpl implements FavoriteTestersPresenter {
    private static final String PATH_LIST = "/v2/testees";
    /**
     * Filled with the tester id through String.format; a null id becomes the text null in the
     * path.
     */
    private static final String PATH_ITEM = "/v2/testees/%s";

    private Context context;
    private FavoriteTestersView view;
    /**
     * Final and only ever cleared and refilled, so the reference returned by getTesterList and
     * passed to the view stays the same list across loads.
     */
    private final List<Tester> testers = new ArrayList<Tester>();

    public FavoriteTestersPresenterImpl(Context context, FavoriteTestersView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public List<Tester> getTesterList() {
        return testers;
    }

    @Override
    public void loadListData() {
        HttpRequest request = new HttpRequest(context, PATH_LIST);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                // Parses the result into TesterListData. A failed parse or a missing testees list
                // leaves the list empty instead of failing.
                TesterListData data = JsonUtils.fromJson(response.getResult().toString(), TesterListData.class);
                // Cleared first so a reload replaces the list instead of appending to it; the
                // cache is then overwritten with the whole new list, including an empty one.
                testers.clear();
                if (data != null && data.getTestees() != null) {
                    testers.addAll(data.getTestees());
                }
                FavoriteTesterManager.saveFavoriteTester(context, testers);
                if (view != null) {
                    view.stopLoading();
                    // Passes the same list object every time, so a view that keeps the reference
                    // sees later loads too.
                    view.setTesterList(testers);
                }
            }
        });
        request.startGetRequest();
    }

    @Override
    public void addTester(final Tester tester) {
        HttpRequest request = new HttpRequest(context, PATH_LIST);
        putTester(request, tester);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                // Prefers the tester the server echoes back, which carries its id. If that cannot
                // be parsed or has no id, the submitted object is cached as it was sent.
                Tester added = JsonUtils.fromJson(response.getResult().optString("testee"), Tester.class);
                FavoriteTesterManager.addFavoriteTester(context, added != null && added.getId() != null ? added : tester);
                if (view != null) {
                    view.stopLoading();
                    view.onAddSuccess();
                }
            }
        });
        request.startPostRequest();
    }

    @Override
    public void updateTester(final Tester tester) {
        // The tester must already have a server id, because the id forms the path.
        HttpRequest request = new HttpRequest(context, String.format(PATH_ITEM, tester.getId()));
        putTester(request, tester);
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                // Replaces the cache entry with the same id by this object; the in-memory testers
                // list is not touched here.
                saveLocal(tester, false);
                if (view != null) {
                    view.stopLoading();
                    view.onUpdateSuccess();
                }
            }
        });
        request.startPutRequest();
    }

    @Override
    public void deleteTester(final Tester tester) {
        HttpRequest request = new HttpRequest(context, String.format(PATH_ITEM, tester.getId()));
        request.setHttpEventListener(new Callback() {
            @Override
            public void requestDidSuccessful(Response response) {
                // Drops the tester from the in-memory list as well as the cache, so a view holding
                // that list no longer shows it when told of the delete.
                testers.remove(tester);
                saveLocal(tester, true);
                if (view != null) {
                    view.stopLoading();
                    view.onDeleteSuccess();
                }
            }
        });
        request.startDeleteRequest();
    }

    /**
     * The fields FavoriteTesterManager sends, plus the ones only this version keeps (height,
     * weight, note, insurance). A blank ID card or e-mail is left out.
     */
    private void putTester(HttpRequest request, Tester tester) {
        request.addParam("name", tester.getName());
        request.addParam("phone", tester.getPhone());
        if (!TextUtils.isEmpty(tester.getIdCard())) {
            request.addParam("idCard", tester.getIdCard());
        }
        if (!TextUtils.isEmpty(tester.getEmail())) {
            request.addParam("email", tester.getEmail());
        }
        request.addParam("gender", tester.getGender());
        request.addParam("birthday", tester.getBirthday());
        // Null labels and notes are sent as empty strings instead of null values.
        request.addParam("labels", tester.getLabels() == null ? "" : tester.getLabels());
        request.addParam("height", tester.getHeight());
        request.addParam("weight", tester.getWeight());
        request.addParam("note", tester.getNote() == null ? "" : tester.getNote());
        request.addParam("buyInsurance", tester.isBuyInsurance());
    }

    /**
     * Replaces (or removes) the cached tester with the same id and writes the list back.
     */
    private void saveLocal(Tester source, boolean remove) {
        ArrayList<Tester> cached = FavoriteTesterManager.getFavoriteTester(context);
        // With no cache yet there is nothing to patch, and the method returns without writing
        // anything.
        if (cached == null) {
            return;
        }
        for (int i = 0; i < cached.size(); i++) {
            // Matches by id and skips cached entries that have none. A source with a null id never
            // matches, so the write-back then leaves the cache as it was.
            if (cached.get(i).getId() != null && cached.get(i).getId().equals(source.getId())) {
                if (remove) {
                    cached.remove(i);
                } else {
                    cached.set(i, source);
                }
                // Only the first matching entry is changed; removing shifts later indices, so the
                // loop must not go on after a removal.
                break;
            }
        }
        // Written back even when nothing matched, in which case the content is unchanged.
        FavoriteTesterManager.saveFavoriteTester(context, cached);
    }

    /**
     * Start and failure are told the same way for every request; an expired session (401) is
     * cleared by AccountManager before the failure is shown.
     */
    private abstract class Callback implements HttpRequest.RequestCallback {
        /**
         * Subclasses supply only requestDidSuccessful, and each of those calls stopLoading itself,
         * so every startLoading shown here gets a matching stop.
         */
        @Override
        public void requestDidStart() {
            if (view != null) {
                view.startLoading();
            }
        }

        @Override
        public void requestDidError(Response response) {
            AccountManager.isLoginOvertime(context, response);
            if (view != null) {
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        }
    }
}
