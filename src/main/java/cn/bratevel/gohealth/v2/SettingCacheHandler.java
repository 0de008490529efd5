/*
 * Reacts to the two cache clean messages, what 1 and what 2. Each shows its own finished tip and
 * then refreshes the cache size text from FileUtil.getCacheSize. The no-argument Handler
 * constructor binds the handler to the Looper of the thread that creates it.
 */
package cn.bratevel.gohealth.v2;

import android.os.Handler;
import android.os.Message;

import cn.bratevel.gohealth.utils.FileUtil;

import com.obsarix.android.abo.R;

import java.text.DecimalFormat;

class SettingCacheHandler extends Handler {
    final SettingActivity activity;

    SettingCacheHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.showTip(R.string.mine_page_end_clean_photo);
                // The pattern gives at least one integer digit and exactly two decimals, followed
                // by "M". For example, 3.456 becomes "3.46M" and 0 becomes "0.00M".
                activity.cacheSizeText.setText(
                        new DecimalFormat("######0.00").format(FileUtil.getCacheSize(activity.getActivity()))
                                + "M");
                break;
            case 2:
                activity.showTip(R.string.mine_page_end_clean_record);
                activity.cacheSizeText.setText(
                        new DecimalFormat("######0.00").format(FileUtil.getCacheSize(activity.getActivity()))
                                + "M");
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
