/*
 * Volley image callback that waits for a loaded bitmap, pairs it with its imageId in an ImageEntry
 * and runs a JsImageTask to inject it into the adapter's web view. Each started task is added to
 * adapter.imageTasks so that onDestroy can cancel it.
 */
package cn.bratevel.gohealth.v2;

import android.annotation.SuppressLint;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class ImageResponseListener implements ImageLoader.ImageListener {

    final ProductDetailAdapter adapter;

    private final String imageId;

    ImageResponseListener(ProductDetailAdapter adapter, String imageId) {
        this.adapter = adapter;
        this.imageId = imageId;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
        if (container != null && container.getBitmap() != null) {
            ProductDetailAdapter.JsImageTask task = adapter.new JsImageTask();
            task.execute(adapter.new ImageEntry(imageId, container.getBitmap()));
            adapter.imageTasks.add(task);
        }
    }

    @Override
    public void onErrorResponse(VolleyError e) {
 
    }
}
