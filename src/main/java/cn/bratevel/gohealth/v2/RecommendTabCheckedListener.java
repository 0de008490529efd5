/*
 * Turns the checked radio button into a ViewPager page. recommemdpackages_radio shows page 0 and
 * grouppackages_radio shows page 1; any other id leaves the page unchanged.
 */
package cn.bratevel.gohealth.v2;

import android.widget.RadioGroup;

import com.obsarix.android.abo.R;

class RecommendTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final RecommendPackagesActivity activity;

    RecommendTabCheckedListener(RecommendPackagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        switch (id) {
            case R.id.recommemdpackages_radio:
                activity.viewPager.setCurrentItem(0);
                break;
            case R.id.grouppackages_radio:
                activity.viewPager.setCurrentItem(1);
                break;
        }
    }
}
