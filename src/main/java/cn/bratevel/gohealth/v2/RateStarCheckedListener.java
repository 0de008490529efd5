/*
 * Keeps the rating as a count of checked star buttons and redraws every star image from that
 * count. The filled stars are therefore the first score images, whichever button was toggled.
 */
package cn.bratevel.gohealth.v2;

import android.widget.CompoundButton;

import com.obsarix.android.abo.R;

class RateStarCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RateNurseActivity activity;

    RateStarCheckedListener(RateNurseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.score++;
        } else {
            activity.score--;
        }

        // Example: with five images and a score of 3, indices 0 to 2 get the filled star and
        // indices 3 and 4 the empty one.
        for (int i = 0; i < activity.starImages.size(); i++) {
            if (i < activity.score) {
                activity.starImages.get(i).setImageResource(R.drawable.icon_rate_star_max);
            } else {
                activity.starImages.get(i).setImageResource(R.drawable.icon_rate_unstar_max);
            }
        }
    }
}
