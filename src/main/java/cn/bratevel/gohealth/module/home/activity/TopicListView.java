package cn.bratevel.gohealth.module.home.activity;

import cn.bratevel.gohealth.module.network.model.TopicDetail;

/**
 * The topic product list as its presenter sees it.
 */
public interface TopicListView {

    void startLoading();

    void stopLoading();

    void onFailed(String msg, int errorCode);

    void setLoadMoreEnable(boolean enable);

    /** The topic with every product loaded so far. */
    void onGetTopicSuccess(TopicDetail td);
}
