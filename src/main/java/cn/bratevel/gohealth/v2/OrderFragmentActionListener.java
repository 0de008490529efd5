/*
 * Routes the order adapter's row actions to the fragment: a QR image opens the viewer, a nurse
 * opens the nurse detail screen with gender and confirmation flag, and cancel shows the confirm
 * dialog rather than cancelling at once.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.adapters.OrderAdapter;
import cn.bratevel.gohealth.module.network.model.Nurse;
import cn.bratevel.gohealth.data.Service;

import com.obsarix.android.abo.R;

class OrderFragmentActionListener implements OrderAdapter.OrderActionListener {
	final OrderFragment fragment;

	OrderFragmentActionListener(OrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void actionQrImage(String imageUrl) {
		fragment.startActivity(ViewQrImgActivity.actionViewQr(
				fragment.getActivity(), imageUrl));
		// overridePendingTransition must follow startActivity so the fade replaces that launch's
		// default animation.
		fragment.getActivity()
				.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void actionLookNurse(Nurse nurse, String gender, boolean isConfirmed) {
		fragment.startActivity(NurseDetailActivity.forwradToNurseDialog(
				fragment.getActivity(), nurse, gender, isConfirmed));
	}

	@Override
	public void actionCancelService(Service service) {
		fragment.showCancelDialog(service);
	}

}
