/*
 * Web event listener whose onLoadUrl returns false for every URL; bindWebView attaches a new one
 * on each bind.
 */
package cn.bratevel.gohealth.v2;

import com.zalnetor.views.SimpleWebView;

class WebEventListener extends SimpleWebView.OnSimpleEventListener {

    final ProductDetailAdapter adapter;

    WebEventListener(ProductDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLoadUrl(String url) {
        return false;
    }

}
