/*
 * Lets the user pick one device image from a list of all images or of one folder, and keeps the
 * pick in the shared static ImageSelector state instead of in the returned Intent. When the cached
 * image list is empty, a LocalImageLoadTask scans the device after a 300 ms delay and shows a
 * progress dialog. When the scan ends, its folders and images are stored in ImageSelector and read
 * back to build the list. The left title button opens LocalImageFolderChooseActivity, whose result
 * either closes this screen or switches the list to the chosen folder. clickBlocked lets only one
 * navigation tap through between resumes.
 */
package cn.bratevel.gohealth.module.mine.personal.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cn.bratevel.gohealth.base.LocalImageLoadTask;
import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.localimageloader.LocalImageLoader;
import cn.bratevel.gohealth.manager.ImageSelector;
import cn.bratevel.gohealth.module.mine.personal.adapter.ImageChooseAdapter;
import cn.bratevel.gohealth.module.network.model.ImageBean;
import cn.bratevel.gohealth.module.network.model.LocalImagesFindResults;

import com.obsarix.android.abo.R;
import com.zalnetor.views.OnceOnClickListener;

import java.util.ArrayList;

/**
 * 本地图片选择页面
 */
public class LocalImageChooseActivity extends BaseActivity {
    public static final int REQUEST_CODE_CHOOSE_IMAGE = 33;

    /**
     * Request code for the folder chooser; onActivityResult only reacts to this code.
     */
    public static final int REQUEST_CODE_FOLDER_CHOOSE = 32;

    /**
     * Intent extra key under which the folder chooser returns the chosen folder name.
     */
    public static final String EXTRA_FOLDER_NAME = "KEY_FOLDNAME";

    private ListView listView;

    /**
     * The list now on screen, either all images or one folder's images; selectClickListener
     * indexes into it, so it must be the same list the adapter was built with.
     */
    private ArrayList<ImageBean> imgs;

    private LocalImageLoadTask mTask;

    private ProgressDialog progressDialog;

    private ImageChooseAdapter imageAdapter;

    /**
     * Starts true so taps are ignored until the first onResume; each guarded click sets it again,
     * so a second tap before the screen resumes does nothing.
     */
    private boolean clickBlocked = true;

    LocalImageLoadTask.OnLocalImageLoadTaskListener onImageLoadTaskListener =
            new LocalImageLoadTask.OnLocalImageLoadTaskListener() {

                @Override
                public void onStart() {
                    // The dialog is only created when none is showing. Cancelling it, for example
                    // with the back key, runs onBackPressed, which cancels the task and closes the
                    // screen.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(LocalImageChooseActivity.this);
                        progressDialog.setMessage(getString(R.string.local_image_choose_loading));
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                onBackPressed();
                            }

                        });
                        progressDialog.show();
                    }
                }

                @Override
                public void onEnd(LocalImagesFindResults results) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // A null result leaves the list as it was; otherwise the scan's data goes into
                    // ImageSelector and imgs is read back from there.
                    if (results != null) {
                        // 将数据设置展示的数据列表中
                        ImageSelector.setFoldData(results.mFolderDatas);
                        ImageSelector.setAllImageDatas(results.mAllImageDatas);

                        imgs = ImageSelector.getAllImageDatas();
                        refreshAdapter();
                    }
                }

                @Override
                public void onCancel() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

            };

    OnClickListener selectClickListener = new OnceOnClickListener() {

        @Override
        public void onClickOnce(View v) {
            // The row's tag is read as its position in imgs.
            int index = (Integer) v.getTag();

            ImageBean item = imgs.get(index);

            // Tapping a selected image only unselects it. Tapping another image first unmarks and
            // clears everything in the select list, so one image is selected at a time.
            if (item.isSelect()) {
                item.setSelect(false);
                ImageSelector.removeSelectImage(item);
            } else {
                ArrayList<ImageBean> selectImageList = ImageSelector.getSelectImageDatas();
                for (ImageBean bean : selectImageList) {
                    bean.setSelect(false);
                }
                selectImageList.clear();

                item.setSelect(true);
                ImageSelector.addSelectImage(item);
            }

            // Redraw so the check marks follow both the cleared and the new selection.
            imageAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start clears the selector state; a restored instance keeps the data it already
        // had.
        if (savedInstanceState == null) {
            ImageSelector.clean();
        }

        setContentView(R.layout.activity_local_image_choose);

        setLeftText(R.string.local_image_choose_to_gallery);
        setRightText(R.string.local_image_choose_cancel);
        setMiddleText(R.string.local_image_choose_title);

        setLeftOnClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!clickBlocked) {
                    clickBlocked = true;
                    Intent intent = new Intent(LocalImageChooseActivity.this,
                            LocalImageFolderChooseActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_FOLDER_CHOOSE);
                    overridePendingTransition(R.anim.move_in_left, R.anim.move_out_right);
                }
            }
        });

        setMiddleOnClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title jumps back to the top, but only once the list has rows and
                // clicks are open.
                if (listView != null && !clickBlocked && imageAdapter != null
                        && !imageAdapter.isEmpty()) {
                    listView.setSelection(0);
                }
            }
        });

        // Both right-side buttons cancel the same way, through onBackPressed.
        setRightOnClick2(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!clickBlocked) {
                    clickBlocked = true;
                    onBackPressed();
                }
            }
        });

        setRightOnClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!clickBlocked) {
                    clickBlocked = true;
                    onBackPressed();
                }
            }
        });

        findViewById(R.id.btn_finish).setOnClickListener(new OnceOnClickListener() {
            @Override
            public void onClickOnce(View v) {
                if (!clickBlocked) {
                    clickBlocked = true;

                    // The result only says whether anything was chosen; the chosen image stays in
                    // ImageSelector for the caller to read.
                    if (ImageSelector.getSelectCount() == 0) {
                        setResult(RESULT_CANCELED);
                    } else {
                        setResult(RESULT_OK);
                    }

                    onClose();
                }
            }
        });

        listView = (ListView) findViewById(R.id.list_content);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);

        imgs = ImageSelector.getAllImageDatas();

        // Images cached from an earlier scan are shown at once; an empty cache starts a new scan.
        if (imgs.isEmpty()) {
            // The scan is posted to start 300 ms later, unless the screen has closed by then.
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // The task gets the application context, and its callbacks come back through
                    // onImageLoadTaskListener.
                    mTask = new LocalImageLoadTask(getApplicationContext());
                    mTask.setOnLocalImageLoadTaskListener(onImageLoadTaskListener);
                    mTask.execute();
                }
            }, 300);
        } else {
            refreshAdapter();
        }
    }

    /**
     * Every exit (finish button, back, cancel) ends here. The activity finishes first, then the
     * loader is stopped and ImageSelector.cleanOthers runs, while the chosen image is left for the
     * caller.
     */
    protected void onClose() {
        finish();

        LocalImageLoader.stop();

        ImageSelector.cleanOthers();

        if (null != imageAdapter) {
            imageAdapter.notifyDataSetChanged();
        }

        System.gc();
    }

    @Override
    public void onBackPressed() {
        // mTask is still null when the cached list was used or the 300 ms delay has not run yet.
        if (null != mTask) {
            mTask.cancel(true);
        }

        setResult(RESULT_CANCELED);
        onClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scan still running is dropped with its dialog.
        if (null != mTask) {
            mTask.cancel(true);
        }
        onImageLoadTaskListener.onCancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clicks open again on every resume, including the return from the folder chooser.
        clickBlocked = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FOLDER_CHOOSE) {
            // Cancelling in the folder chooser also closes this screen with RESULT_CANCELED.
            if (resultCode == RESULT_CANCELED) {
                this.onBackPressed();
            } else if (resultCode == RESULT_OK) {
                //解析选择的路径
                String fold_name = data.getStringExtra(EXTRA_FOLDER_NAME);
                // The folder chooser attaches an Intent carrying the folder name each time it
                // returns RESULT_OK.
                showFolder(fold_name);
            }
        }
    }

    /**
     * 刷新并重置图片
     */
    protected void refreshAdapter() {
        // A new adapter is built over the current imgs each time, and the select listener is
        // attached again.
        imageAdapter = new ImageChooseAdapter(LocalImageChooseActivity.this, imgs);
        imageAdapter.setOnItemSelectClick(selectClickListener);
        listView.setAdapter(imageAdapter);
    }

    /**
     * 展示指定的目录
     *
     * @param fold_name 目录
     */
    protected void showFolder(String fold_name) {
        // An empty name changes neither the title nor the list.
        if (TextUtils.isEmpty(fold_name)) {
            return;
        }

        setMiddleText(fold_name);

        // The folder chooser's extra "all images" row is named with this same title string, so
        // that name maps back to the full list; any other name is looked up in ImageSelector's
        // folder-to-images map.
        if (fold_name.equals(getString(R.string.local_image_choose_title))) {
            imgs = ImageSelector.getAllImageDatas();
            refreshAdapter();
        } else {
            imgs = ImageSelector.getTotalDatas().get(fold_name);
            refreshAdapter();
        }
    }
}
