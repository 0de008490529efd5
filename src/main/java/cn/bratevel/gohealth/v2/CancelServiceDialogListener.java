/*
 * Reacts to the two buttons of the cancel-service tip dialog: the first only closes it, while the
 * second closes it and asks the order fragment to cancel the service captured at construction.
 */
package cn.bratevel.gohealth.v2;

import cn.bratevel.gohealth.data.Service;
import cn.bratevel.gohealth.views.CommonTipDialog;

class CancelServiceDialogListener implements CommonTipDialog.OnModelListDialogClickListener {

	private final Service service;
	private final CommonTipDialog dialog;
	final OrderFragment fragment;

	CancelServiceDialogListener(OrderFragment fragment, CommonTipDialog dialog,
			Service service) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.service = service;
	}

	@Override
	public void secondItemClick() {
		dialog.dismiss();
		fragment.cancelService(service);
	}

	@Override
	public void firstItemClick() {
		dialog.dismiss();
	}

}
