/*
 * On a single cancel click, closes the folder picker and sets result code 0, the standard
 * RESULT_CANCELED.
 */
package cn.bratevel.gohealth.activities;

import android.view.View;

import com.zalnetor.views.OnceOnClickListener;

class LocalImageFolderCancelListener extends OnceOnClickListener{

	final LocalImageFolderChooseActivity activity;
	
	LocalImageFolderCancelListener(LocalImageFolderChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClickOnce(View v) {
		activity.finish();
		activity.setResult(0);
	}

}
