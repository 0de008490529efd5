/*
 * Each loadDataList cancels any request still running and fetches one page. On success it either
 * replaces or extends the article list and hands the view the ads and all articles gathered so
 * far. The lists are kept across calls, so the view and the getters always see the same objects.
 */
package cn.bratevel.gohealth.module.information.presenter;

import android.content.Context;

import cn.bratevel.gohealth.module.information.activity.InformationView;
import cn.bratevel.gohealth.module.network.HttpRequest;
import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.module.network.model.Article;
import cn.bratevel.gohealth.module.network.model.Response;
import cn.bratevel.gohealth.module.network.model.responese.Information;
import cn.bratevel.gohealth.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * GET /v3/articles?page&limit gives {topAd, articles}; pages of articles are joined, the ads
 * follow each refresh.
 */
public class InformationPresenterImpl implements InformationPresenter {
    public static final int PAGE_SIZE = 20;

    private Context context;
    private InformationView view;
    private HttpRequest request;
    /**
     * Advances only after a successful load, so a failed "load more" asks for the same page again.
     */
    private int nextPage = 1;
    private List<Article> articles = new ArrayList<>();
    private List<AdItem> ads = new ArrayList<>();

    public InformationPresenterImpl(Context context, InformationView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadDataList(final boolean refresh) {
        // The earlier request is cancelled before a new one replaces it.
        if (request != null) {
            request.cancelRequest();
        }
        // For example, a refresh loads page 1 and sets nextPage to 2. The next "load more" loads
        // page 2 and sets nextPage to 3.
        final int page = refresh ? 1 : nextPage;
        request = new HttpRequest(context, "/v3/articles");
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
                Information data = JsonUtils.fromJson(response.getResult().toString(), Information.class);
                if (data == null) {
                    view.onFailed(response.getMsg(), response.getCode());
                    return;
                }
                // A refresh clears the lists in place, so the list objects stay the same, and
                // takes the new ads. Other pages keep the ads from the last refresh.
                if (refresh) {
                    articles.clear();
                    ads.clear();
                    if (data.getTopAd() != null) {
                        ads.addAll(data.getTopAd());
                    }
                }
                int count = data.getArticles() == null ? 0 : data.getArticles().size();
                if (count > 0) {
                    articles.addAll(data.getArticles());
                }
                nextPage = page + 1;
                // The reply's own lists are replaced by the accumulated ones before it reaches the
                // view.
                data.setTopAd(ads);
                data.setArticles(articles);
                view.setData(data);
                // A full page suggests more may follow: 20 articles enables load more, and 7
                // disables it.
                view.setLoadMoreEnable(count >= PAGE_SIZE);
            }

            @Override
            public void requestDidError(Response response) {
                view.stopLoading();
                view.onFailed(response.getMsg(), response.getCode());
            }
        });
        request.startGetRequest();
    }

    @Override
    public List<Article> getArticleList() {
        // The same list object on every call; it is cleared and refilled in place.
        return articles;
    }

    @Override
    public List<AdItem> getAdItemList() {
        return ads;
    }
}
