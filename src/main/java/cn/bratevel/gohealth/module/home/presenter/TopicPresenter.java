package cn.bratevel.gohealth.module.home.presenter;

/**
 * Loads a topic's products page by page.
 */
public interface TopicPresenter {

    /** refresh: from the first page; otherwise the next page. */
    void loadTopicList(String topicId, boolean refresh);
}
