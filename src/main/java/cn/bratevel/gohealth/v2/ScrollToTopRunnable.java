/*
 * Posted by the header scroll listener once scrolling goes idle. It smoothly returns the list to
 * row 0 with no offset.
 */
package cn.bratevel.gohealth.v2;

class ScrollToTopRunnable implements Runnable {
    final HeaderScrollListener2 scrollListener;

    ScrollToTopRunnable(HeaderScrollListener2 scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        scrollListener.activity.listView.smoothScrollToPositionFromTop(0, 0, 300);
    }
}
