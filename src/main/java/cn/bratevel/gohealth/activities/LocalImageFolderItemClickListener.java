/*
 * Returns the tapped folder to the caller. It reads the ImageFolderBean at the clicked position
 * from the activity's adapter, puts its folder name in the intent under KEY_FOLDNAME, sets
 * RESULT_OK (-1) and finishes.
 */
package cn.bratevel.gohealth.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bratevel.gohealth.module.network.model.ImageFolderBean;

import com.obsarix.android.abo.R;

class LocalImageFolderItemClickListener implements AdapterView.OnItemClickListener {

	final LocalImageFolderChooseActivity activity;
	
	LocalImageFolderItemClickListener(LocalImageFolderChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageFolderBean folderBean = (ImageFolderBean)activity.folderAdapter.getItem(position);
		String folderName = folderBean.getFolderName();
		Intent intent = new Intent();
		intent.putExtra("KEY_FOLDNAME", folderName);
		activity.setResult(-1, intent);
		activity.finish();
		// This must follow finish so that the custom animation replaces the default transition for
		// this close.
		activity.overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
	}
	
	
}
