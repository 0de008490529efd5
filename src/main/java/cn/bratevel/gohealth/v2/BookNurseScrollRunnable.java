/*
 * Scrolls the booking screen to the contact list's height plus 75 dp, converted to pixels, then
 * starts the list's animator with 1. A 90 dp list scrolls to 165 dp.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.utils.DensityUtils;

class BookNurseScrollRunnable implements Runnable {
	final BookNurseActivity activity;
	BookNurseScrollRunnable(BookNurseActivity bookNurseActivity){
		activity=bookNurseActivity;
	}
	@Override
	public void run() {
		activity.scrollView.smoothScrollTo(0, DensityUtils.dip2px(activity.getActivity(), activity.contactListHeightDp+75));
		activity.contactListView.startAnimator(1);
	}
}
