/*
 * Queries the device's external image store on a background thread for rows whose MIME type is
 * image/jpeg, image/png or image/jpg, newest added first, and groups the usable ones by their
 * parent folder. A listener set before execute gets onStart on the UI thread before the query
 * runs. It then gets onEnd with the grouped results, or null when the resolver returned no cursor.
 * onCancel fires when cancellation is reported. onCancelled sets the cancelled flag, and
 * deliverResult checks it to drop the result instead of passing it on.
 */
package cn.bratevel.gohealth.base;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import cn.bratevel.gohealth.module.network.model.ImageBean;
import cn.bratevel.gohealth.module.network.model.ImageFolderBean;
import cn.bratevel.gohealth.module.network.model.LocalImagesFindResults;

import java.io.File;

/**
 * 本地相册加载
 */
public class LocalImageLoadTask extends AsyncTask<Void, Void, LocalImagesFindResults> {

    Context context;
    OnLocalImageLoadTaskListener listener;
    /**
     * Set only in onCancelled; once true, deliverResult returns without calling the listener's
     * onEnd.
     */
    boolean cancelled;

    public LocalImageLoadTask(Context context) {
        this.context = context;
    }

    public void setOnLocalImageLoadTaskListener(OnLocalImageLoadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onPostExecute(LocalImagesFindResults result) {
        deliverResult(result);
    }

    /**
     * Runs on the UI thread through onPostExecute; a null result from loadLocalImages is handed to
     * onEnd unchanged.
     */
    protected void deliverResult(LocalImagesFindResults result) {
        super.onPostExecute(result);
        if (cancelled) {
            return;
        }
        if (listener != null) {
            listener.onEnd(result);
        }
    }

    @Override
    protected LocalImagesFindResults doInBackground(Void... params) {
        return loadLocalImages(params);
    }

    /**
     * The params are ignored. Each usable image goes into the flat image list and into its
     * folder's list, and each new folder gets one folder entry.
     */
    protected LocalImagesFindResults loadLocalImages(Void... params) {
        // The three MIME placeholders are bound in order to the three selection arguments. Sorting
        // by DATE_ADDED descending makes the first row seen for any folder its most recently added
        // image.
        Cursor rawimages = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_TAKEN
                },
                MediaStore.Images.ImageColumns.MIME_TYPE + "=?" +
                        " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?" +
                        " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/jpg"},
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        if (rawimages != null) {
            LocalImagesFindResults results = new LocalImagesFindResults();
            int batasnama = rawimages.getColumnIndex(
                    MediaStore.Images.Media.DATA);
            int batasdate = rawimages.getColumnIndex(
                    MediaStore.Images.Media.DATE_TAKEN);
            int batassize = rawimages.getColumnIndex(
                    MediaStore.Images.Media.SIZE);
            File f;
            while (rawimages.moveToNext()) {
                String fulpath = rawimages.getString(batasnama);
                long fsize = rawimages.getLong(batassize);

                // Rows with a zero size or no path are skipped entirely and appear in no list.
                if (fsize != 0 && fulpath != null) {
                    f = new File(fulpath);

                    File parentFile = f.getParentFile();
                    // Skips paths that have no parent directory to group under, and entries that
                    // are directories themselves.
                    if (parentFile == null || f.isDirectory()) {
                        continue;
                    }
                    String folderName = parentFile.getName();
                    String folderPath = parentFile.getAbsolutePath();
                    ImageBean imgd = new ImageBean();
                    imgd.setImagePath(fulpath);
                    // Folders are keyed by absolute parent path, so two folders with the same name
                    // in different places stay separate. The first image met for a folder becomes
                    // its cover. For example, rows /a/x.jpg then /a/y.jpg create folder /a with
                    // cover x.jpg, and both images join /a's list.
                    if (!results.mTotalDatas.containsKey(folderPath)) {
                        ImageFolderBean imgf = new ImageFolderBean();
                        imgf.setFolderName(folderName);
                        imgf.setTopImagePath(fulpath);
                        results.addFolderBean(folderPath, imgf);
                        results.addImageDataBean(folderPath, imgd);
                    } else {
                        results.addImageDataBean(folderPath, imgd);
                    }
                    // Every accepted image is also added to the overall list, whichever branch ran
                    // above.
                    results.addImageBean(imgd);
                }
            }
            rawimages.close();
            return results;
        } else {
            return null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The flag is set after super so that deliverResult, if it still runs later, suppresses
        // onEnd.
        cancelled = true;
        if (listener != null) {
            listener.onCancel();
        }
    }

    public interface OnLocalImageLoadTaskListener {
        void onStart();

        void onEnd(LocalImagesFindResults result);

        void onCancel();
    }
}
