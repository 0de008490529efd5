/*
 * Pages through one topic's products. Each call cancels the previous request and asks for page 1
 * on refresh, or nextPage otherwise, with limit PAGE_SIZE. On success, the page's products are
 * appended to productions, which is cleared first on a refresh. nextPage then moves one past the
 * page that was loaded, and the topic detail goes to the view carrying the whole accumulated list
 * rather than just that page. Load-more stays enabled only while full pages come back.
 */
package cn.bratevel.gohealth.module.home.presenter;

import android.content.Context;

import cn.bratevel.gohealth.module.home.activity.TopicListView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.Production;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.TopicDetail;
import cn.bratevel.gohealth.utils.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GET /v3/topics/{id}?page&limit gives {topic: {id, name, picture, productions}}; the pages are
 * joined into one product list.
 */
public class TopicPresenterImpl implements TopicPresenter {
    /**
     * Serves as the page size sent to the server and as the test for the end of the list: a page
     * of 20 keeps load-more on, a page of 13 turns it off.
     */
    public static final int PAGE_SIZE = 20;

    private Context context;
    private TopicListView view;
    private HttpRequest request;
    /** The page the next load-more asks for. */
    private int nextPage = 1;
    /**
     * Holds the products of every page loaded since the last successful refresh. The same list
     * object is placed into each detail sent to the view.
     */
    private ArrayList<Production> productions = new ArrayList<>();

    public TopicPresenterImpl(Context context, TopicListView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadTopicList(String topicId, final boolean refresh) {
        if (request != null) {
            request.cancelRequest();
        }
        // The page is captured as a final local because nextPage only advances on success. A
        // failed load-more therefore asks for the same page again next time.
        final int page = refresh ? 1 : nextPage;
        request = new HttpRequest(context, String.format("/v3/topics/%s", topicId));
        request.addParam("page", page);
        request.addParam("limit", PAGE_SIZE);
        request.setHttpEventListener(new HttpRequest.RequestCallback() {
            @Override
            public void requestDidStart() {
                view.startLoading();
            }

            @Override
            public void requestDidSuccessful(Response response) {
                view.stopLoading();
                JSONObject topic = response.getResult().optJSONObject("topic");
                TopicDetail detail = topic == null ? null : JsonUtils.fromJson(topic.toString(), TopicDetail.class);
                // A reply without a "topic" object, or one that does not parse, is reported as a
                // failure. In that case neither productions nor nextPage changes.
                if (detail == null) {
                    view.onFailed(response.getMsg(), response.getCode());
                    return;
                }
                // The list is cleared only after a refresh succeeds, so a failed refresh keeps the
                // old items.
                if (refresh) {
                    productions.clear();
                }
                ArrayList<Production> pageItems = detail.getProductions();
                // Counts only this page's items, not the total, and a null list counts as 0.
                int count = pageItems == null ? 0 : pageItems.size();
                if (pageItems != null) {
                    productions.addAll(pageItems);
                }
                // For example, a refresh loads page 1 and sets nextPage to 2, and the following
                // load-more asks for page 2 and sets it to 3.
                nextPage = page + 1;
                // Exactly PAGE_SIZE items keeps load-more on even when nothing follows. The next,
                // empty page then gives a count of 0 and turns it off.
                view.setLoadMoreEnable(count >= PAGE_SIZE);
                // Swaps the page's own list for the accumulated one, so the view always receives
                // every product loaded so far.
                detail.setProductions(productions);
                view.onGetTopicSuccess(detail);
            }

            @Override
            public void requestDidError(Response response) {
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.startGetRequest();
    }
}
