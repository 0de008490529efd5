/*
 * Puts the result of the avatar image request into the user fragment's avatar view, and falls back
 * to the default portrait drawable when loading fails.
 */
package cn.bratevel.gohealth.v2;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obsarix.android.abo.R;

/*package*/ class AvatarImageListener implements ImageLoader.ImageListener {
    /*package*/ final UserFragment fragment;

    /*package*/ AvatarImageListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.avatarView.setImageResource(R.drawable.me_icon_portrait);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
        // Volley can call back with a null bitmap before the image has loaded, so the view only
        // changes once a bitmap is present.
        if (container.getBitmap() != null) {
            fragment.avatarView.setImageBitmap(container.getBitmap());
        }
    }
}
