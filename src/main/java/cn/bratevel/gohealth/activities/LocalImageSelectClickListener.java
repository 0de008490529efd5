/*
 * Toggles selection of one image in the picker and then refreshes the grid. Selecting an
 * unselected image first unmarks every image in ImageSelector's selected list and clears that
 * list, giving single selection. Clicking a selected image only deselects and removes it.
 */
package cn.bratevel.gohealth.activities;

import android.view.View;

import cn.bratevel.gohealth.manager.ImageSelector;
import cn.bratevel.gohealth.module.network.model.ImageBean;

import com.zalnetor.views.OnceOnClickListener;

import java.util.ArrayList;

class LocalImageSelectClickListener extends OnceOnClickListener {
    final LocalImageChooseActivity activity;

    LocalImageSelectClickListener(LocalImageChooseActivity activity) {
        super();
        this.activity   = activity;
    }

    @Override
    public void onClickOnce(View view) {
        // The tag must be an Integer position into imageDatas; a null tag fails on unboxing.
        int position    = (Integer) view.getTag();
        ImageBean item  = activity.imageDatas.get(position);
        if(!item.isSelect()) {
            ArrayList<ImageBean> allSelect = ImageSelector.getSelectImageDatas();
            for(ImageBean item0 : allSelect)
                item0.setSelect(false);
            allSelect.clear();

            item.setSelect(true);
            ImageSelector.addSelectImage(item);
        }
        else {
            item.setSelect(false);
            ImageSelector.removeSelectImage(item);
        }
        activity.imageAdapter.notifyDataSetChanged();
    }
}
