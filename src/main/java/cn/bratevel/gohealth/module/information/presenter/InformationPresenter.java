package cn.bratevel.gohealth.module.information.presenter;

import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.module.network.model.Article;

import java.util.List;

/**
 * Loads the health feed page by page.
 */
public interface InformationPresenter {

    /** refresh: the first page and the ads; otherwise the next page of articles. */
    void loadDataList(boolean refresh);

    /** The articles loaded so far; the same list object for the presenter's life. */
    List<Article> getArticleList();

    List<AdItem> getAdItemList();
}
