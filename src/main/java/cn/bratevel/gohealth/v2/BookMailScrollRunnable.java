/*
 * Scrolls the booking form to the contact list height plus 30 dp, converted to pixels, so 200 dp
 * scrolls to 230 dp; then it starts the list's animator with 1.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.utils.DensityUtils;

/* package */class BookMailScrollRunnable implements Runnable {

    /* package */final BookMailActivity activity;

    /* package */BookMailScrollRunnable(BookMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.smoothScrollTo(0, DensityUtils.dip2px(activity.getActivity(), activity.contactListHeightDp + 30));
        activity.listView.startAnimator(1);
    }
}
