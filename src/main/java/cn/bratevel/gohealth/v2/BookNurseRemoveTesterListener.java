/*
 * Deletes one tester row from the booking screen. The row's tagged tester is removed from the
 * layout, the stored addresses and the activity's list. The form and the selected location are
 * then reset.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;
import android.widget.LinearLayout;

import cn.bratevel.gohealth.manager.AddressManager;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.network.model.Tester;

class BookNurseRemoveTesterListener implements View.OnClickListener {
	final BookNurseActivity activity;
	private final LinearLayout layout;
	private final View view;

	BookNurseRemoveTesterListener(BookNurseActivity bookNurseActivity,
			LinearLayout contactListLayout, View view2) {
		activity = bookNurseActivity;
		layout = contactListLayout;
		view = view2;
	}

	@Override
	public void onClick(View v) {
		layout.removeView(view);
		Tester tester = (Tester) view.getTag();
		AddressManager.removeTester(activity.getActivity(), tester);
		activity.testers.remove(tester);
		activity.resetForm();
		AddressManager.setSelectGeo(activity.getActivity(), new Address());
		// Each row counts as 45 dp, so the list height shrinks by that much, for example from 135
		// to 90.
		activity.contactListHeightDp -= 45;
		activity.scrollView.setContactListViewHigh_dp(activity.contactListHeightDp);
	}
}
