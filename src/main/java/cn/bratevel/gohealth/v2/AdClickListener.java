/*
 * Click handler for ad views. It reads the AdItem stored as the clicked view's tag and opens a
 * video when the media type is 2. Otherwise it routes by ad type: 0 opens a web page and 1 opens a
 * product detail screen, and other types are ignored.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.CustomProductConfig;
import cn.bratevel.gohealth.module.network.model.AdItem;

class AdClickListener implements View.OnClickListener {

    final MainFragment fragment;

    AdClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an AdItem, and any other object fails this cast.
        AdItem ads = (AdItem) view.getTag();
        if(ads.getMedia().getType() == 2) {
            Navigator.toVideoActivity(fragment.getActivity(), ads.getMedia().getUrl());
        } else {
            switch (ads.getType()) {
                case 0:
                    Navigator.toWebActivity(fragment.getActivity(), ads.getContent());
                    break;
                case 1:
                    Navigator.toProductDetailActivity(fragment.getActivity(), ads.getContent(), "\u4ea7\u54c1\u8be6\u60c5");
                    break;
                default:
                    break;
            }
        }
        // Ads with a positive local image id also save the guide-ad flag as false, whichever route
        // the click took.
        if (ads.getMedia().getLocalImageId() > 0) {
            CustomProductConfig.saveFirstShowGuideAdTime(fragment.getActivity(), false);
        }
    }


};
