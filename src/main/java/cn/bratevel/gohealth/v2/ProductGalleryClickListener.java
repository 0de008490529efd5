/*
 * Opens the picture viewer for the product gallery when the view is clicked. It passes the list of
 * pictures that was stored, as is, when the listener was constructed.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import java.util.ArrayList;

import cn.bratevel.gohealth.manager.Navigator;

class ProductGalleryClickListener implements View.OnClickListener {
    final ProductDetailActivityNew activity;
    private final ArrayList pictures;

    ProductGalleryClickListener(ProductDetailActivityNew activity, ArrayList pictures) {
        this.activity = activity;
        this.pictures = pictures;
    }

    @Override
    public void onClick(View view) {
        Navigator.toPictureViewActivity(activity.getActivity(), pictures);
    }
}
