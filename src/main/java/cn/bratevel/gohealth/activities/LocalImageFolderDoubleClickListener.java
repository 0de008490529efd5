/*
 * Scrolls the folder list to its top on a title-bar double click. It does nothing while the list
 * or adapter is missing or the adapter is empty.
 */
package cn.bratevel.gohealth.activities;

import cn.bratevel.gohealth.controller.TitleBar.OnDoubleClickListener;

class LocalImageFolderDoubleClickListener implements OnDoubleClickListener {

	final LocalImageFolderChooseActivity activity;
	
	LocalImageFolderDoubleClickListener(LocalImageFolderChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDoubleClick() {
		if(activity.folderList==null||activity.folderAdapter==null||activity.folderAdapter.isEmpty()){
    		return;
    	}
    	activity.folderList.setSelection(0);
    }

}
