/*
 * Hosts a chat video recorder that opens on a record fragment and can switch to a fragment listing
 * the cached videos. On create it scans the media directory for ".mp4" files, sorts them newest
 * first, and passes the newest one's thumbnail name to the record fragment. Both fragments report
 * back through one shared RecordSwitchListener, which records which screen is showing. The cache
 * screen goes on the back stack, but pressing back there, or any pause, finishes the activity.
 * Static helpers post local broadcasts for a sent or failed video, and destruction posts a close
 * broadcast and releases both fragments.
 */
package cn.bratevel.gohealth.module.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import cn.bratevel.gohealth.manager.LocalBroadcastHelper;
import cn.bratevel.gohealth.module.im.chat.fragment.VideoCacheFragment;
import cn.bratevel.gohealth.module.im.chat.fragment.VideoRecordFragment;

import com.obsarix.android.abo.R;
import com.obsarix.im.media.FileNameGenerator;
import com.obsarix.im.media.MediaUtil;
import com.obsarix.persistent.po.ADMedia;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideoRecordActivity extends FragmentActivity {

    /**
     * Screen codes passed to RecordSwitchListener.onSwitch and stored in state; onBackPressed
     * checks for CACHE_STATE.
     */
    public static final int RECORD_STATE = 10;
    public static final int CACHE_STATE = 11;

    private VideoRecordFragment recordFragment;
    private VideoCacheFragment cacheFragment;

    private FragmentManager fragmentManager;
    /**
     * Starts at 0, which matches neither constant, until a switch is reported; back then gets the
     * default handling.
     */
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_activity_record_video);

        // Must run before setupRecordFragment, which reads videoFiles to choose the preview
        // thumbnail.
        loadVideoFiles();
        setupRecordFragment();
    }

    private void setupRecordFragment() {
        fragmentManager = getSupportFragmentManager();
        String thumbFileName = null;
        // Index 0 always holds the empty-path entry added by loadVideoFiles, so the newest real
        // video is at index 1; with only that entry the fragment gets a null "data" argument.
        if (videoFiles.size() > 1) {
            File file = videoFiles.get(1);
            thumbFileName = getThumbFileName(file.getAbsolutePath());
        }
        // The fragment and its arguments are built once, and later calls reuse that instance.
        if (recordFragment == null) {
            recordFragment = new VideoRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("data", thumbFileName);
            recordFragment.setArguments(bundle);
            recordFragment.setOnSwitchListener(switchListener);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.main_layout, recordFragment);
        transaction.commit();
    }

    /**
     * Shared by both fragments; it holds the activity's only transitions between the record and
     * cache screens.
     */
    private RecordSwitchListener switchListener = new RecordSwitchListener() {

        @Override
        public void onSwitch(int state) {
            switch (state) {
                // 拍摄界面
                case RECORD_STATE:
                    VideoRecordActivity.this.state = RECORD_STATE;

                    break;
                // 已拍摄界面
                case CACHE_STATE:
                    // The recorder is released before the cache fragment replaces it.
                    recordFragment.release();

                    showCacheFragment();

                    VideoRecordActivity.this.state = CACHE_STATE;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFinish() {
            finish();
        }

        @Override
        public void update(String latestPath) {
            if (recordFragment != null) {
                recordFragment.setLatestPreview(latestPath);
            }
        }
    };

    /**
     * Filled by loadVideoFiles: an empty-path entry at index 0, then videos newest first. The same
     * list object is passed whole to the cache fragment.
     */
    private ArrayList<File> videoFiles;

    private void showCacheFragment() {
        // Built once with the current list and the record fragment's layout height, so the cache
        // screen gets the same height; later switches reuse it.
        if (cacheFragment == null) {
            cacheFragment = new VideoCacheFragment();
            Bundle bundle1 = new Bundle();

            bundle1.putSerializable("list", videoFiles);
            cacheFragment.setArguments(bundle1);
            cacheFragment.setOnSwitchListener(switchListener);
            cacheFragment.setLayoutHeight(recordFragment.getLayoutHeight());
        }
        recordFragment.offDisplay();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_layout, cacheFragment);
        // The transaction is added to the back stack, but onBackPressed finishes the activity
        // while in CACHE_STATE instead of popping it.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public interface RecordSwitchListener {
        void update(String latestPath);

        void onSwitch(int state);

        void onFinish();
    }

    private void loadVideoFiles() {
        // The list is reused across calls, so it is cleared rather than reallocated.
        String directory = FileNameGenerator.getMediaDirectory(this, 0, 2);
        if (videoFiles == null) {
            videoFiles = new ArrayList<File>();
        } else {
            videoFiles.clear();
        }

        File file = new File(directory);
        if (file.exists()) {
            // The filter adds each accepted file to videoFiles itself, and the array listFiles
            // returns is ignored. A name containing ".mp4" anywhere is taken. A missing directory
            // leaves the list empty.
            file.listFiles(new FileFilter() {

                @Override
                public boolean accept(File file) {
                    boolean isAccept = false;
                    if (file.getName().lastIndexOf(".mp4") != -1) {
                        isAccept = true;
                        videoFiles.add(file);
                    }

                    return isAccept;
                }
            });
        }
        // Sorts descending by lastModified: files stamped 200 and 100 sort as [200, 100]. Equal
        // times keep their order because Collections.sort is stable.
        Collections.sort(videoFiles, new Comparator<File>() {

            @Override
            public int compare(File lhs, File rhs) {
                long timeL = lhs.lastModified();
                long timeR = rhs.lastModified();
                if (timeL > timeR) {
                    return -1;
                }
                if (timeL < timeR) {
                    return 1;
                }
                return 0;
            }
        });
        // Inserted after sorting, so it stays first whatever the timestamps are.
        videoFiles.add(0, new File(""));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is deliberately not saved.
    }

    /**
     * Returns the prefix that MediaUtil.getFilePrefix gives for the path and ".mp4", with ".jpg"
     * appended; an empty path or an empty prefix yields null.
     */
    public static String getThumbFileName(String fPath) {
        if (TextUtils.isEmpty(fPath)) {
            return null;
        }
        String fileNamePref = MediaUtil.getFilePrefix(fPath, ".mp4");

        return TextUtils.isEmpty(fileNamePref) ? null : fileNamePref + ".jpg";
    }

    private static final String ACTION_BROACAST_SEND_VIDEO = "ACTION_BROACAST_SEND_VIDEO";
    private static final String ACTION_BROACAST_RECORD_VIDEO_FAILED = "ACTION_BROACAST_RECORD_VIDEO_FAILED";
    private static final String INTENT_EXTRA_VIDEO_ENTITY = "INTENT_EXTRA_VIDEO_ENTITY";

    /**
     * Both helpers are static, so callers can report a result with any Context; only local
     * receivers of these action strings get the broadcasts.
     */
    public static void send(Context context, ADMedia video) {
        Intent intent = new Intent(ACTION_BROACAST_SEND_VIDEO);
        intent.putExtra(INTENT_EXTRA_VIDEO_ENTITY, video);
        LocalBroadcastHelper.sendLocalBroadcast(context, intent);
    }

    public static void sendFailed(Context context) {
        LocalBroadcastHelper.sendLocalBroadcast(context, new Intent(ACTION_BROACAST_RECORD_VIDEO_FAILED));
    }

    private void sendCloseBroadcast() {
        Intent intent = new Intent(ACTION_BROACAST_CLOSE);
        LocalBroadcastHelper.sendLocalBroadcast(this, intent);
    }

    private static final String ACTION_BROACAST_CLOSE = "ACTION_BROACAST_CLOSE";

    /**
     * Leaving the screen in any way ends the activity rather than keeping the recorder paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The close broadcast is sent on every destroy, whether it follows back, onFinish or a
        // pause.
        sendCloseBroadcast();
        if (recordFragment != null) {
            recordFragment.release();
        }
        if (cacheFragment != null) {
            cacheFragment.release();
        }
    }
    @Override
    public void onBackPressed() {
        // On the cache screen, back closes the whole activity; on other screens the default
        // handling applies.
        if(state == CACHE_STATE){
            VideoRecordActivity.this.finish();
        }else{
            super.onBackPressed();
        }	
    }
}
