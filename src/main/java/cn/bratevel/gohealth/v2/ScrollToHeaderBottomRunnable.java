/*
 * Posted by the header scroll listener once scrolling goes idle. It smoothly scrolls to row 1,
 * offset by the bar height, over 300 ms.
 */
package cn.bratevel.gohealth.v2;

class ScrollToHeaderBottomRunnable implements Runnable {
    final HeaderScrollListener2 scrollListener;

    ScrollToHeaderBottomRunnable(HeaderScrollListener2 scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        scrollListener.activity.listView.smoothScrollToPositionFromTop(1, scrollListener.activity.headerHeight, 300);
    }
}
