/*
 * Click listener that dismisses the given tester confirmation dialog; the dialog uses it for its
 * cancel button.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

class TesterConfirmDialogDismissListener implements View.OnClickListener {
	final TesterConfirmDialog dialog;
	TesterConfirmDialogDismissListener(TesterConfirmDialog testerConfirmDialog){
		dialog=testerConfirmDialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
