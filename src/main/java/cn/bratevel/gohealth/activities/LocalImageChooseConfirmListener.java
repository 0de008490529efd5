/*
 * Confirms the image choice once. It sets RESULT_OK (-1) when ImageSelector holds at least one
 * selection and RESULT_CANCELED (0) otherwise, then closes through finishWithCleanup.
 */
package cn.bratevel.gohealth.activities;

import android.view.View;

import cn.bratevel.gohealth.manager.ImageSelector;

import com.zalnetor.views.OnceOnClickListener;

class LocalImageChooseConfirmListener extends OnceOnClickListener {

	final LocalImageChooseActivity activity;
	
	LocalImageChooseConfirmListener(LocalImageChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClickOnce(View v) {
		
		if(!activity.firstLoad){
			// Setting firstLoad before finishing turns every later confirm into a no-op.
			activity.firstLoad=true;
			if(ImageSelector.getSelectCount()==0){
				activity.setResult(0);
			}else{
				activity.setResult(-1);
			}
			activity.finishWithCleanup();
		}
	}
}
