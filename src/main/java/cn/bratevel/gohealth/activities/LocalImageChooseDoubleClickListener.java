/*
 * Scrolls the image list back to its first row when the title bar is double-clicked.
 */
package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.controller.TitleBar.OnDoubleClickListener;

class LocalImageChooseDoubleClickListener implements
		OnDoubleClickListener {

	final LocalImageChooseActivity activity;
	
	LocalImageChooseDoubleClickListener(LocalImageChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDoubleClick() {
    	
    	// The scroll is skipped while the list or adapter is missing, the adapter is empty, or
    	// firstLoad is set, as it is after a confirm.
    	if(activity.imageList==null||activity.firstLoad||activity.imageAdapter==null||activity.imageAdapter.isEmpty()){
    		return;
    	}
    	activity.imageList.setSelection(0);
    }
	
}
