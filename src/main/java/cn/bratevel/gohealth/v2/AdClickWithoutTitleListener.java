/*
 * Click handler for ad views tagged with an AdItem. Media type 2 plays the media url as a video.
 * Otherwise ad type 0 opens the content as a web page, and type 1 opens the content as a product
 * id.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.module.network.model.AdItem;

class AdClickWithoutTitleListener implements View.OnClickListener {
    final MainFragment fragment;

    AdClickWithoutTitleListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AdItem ads = (AdItem) view.getTag();
        if(ads.getMedia().getType() == 2) {
            Navigator.toVideoActivity(fragment.getActivity(), ads.getMedia().getUrl());
        } else {
            switch (ads.getType()) {
                case 0:
                    Navigator.toWebActivity(fragment.getActivity(), ads.getContent());
                    break;
                case 1:
                    // Passes null as the title, and this handler saves no guide-ad flag.
                    Navigator.toProductDetailActivity(fragment.getActivity(), ads.getContent(), null);
                    break;
                default:
                    break;
            }
        }
    }
}
