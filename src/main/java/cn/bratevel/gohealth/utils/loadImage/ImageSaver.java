/*
 * Receives a downloaded bitmap from ImageDownloadTask, writes it as a JPEG to filePath/fileName,
 * then notifies the ImageSavedListener with the file's absolute path. A missing directory is
 * created, and an existing file is replaced.
 */
package cn.bratevel.gohealth.utils.loadImage;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

class ImageSaver implements ImageDownloadTask.ImageLoadListener {
    final ImageDownLoader owner;
    private final String filePath;
    private final String fileName;
    private final ImageDownLoader.ImageSavedListener listener;

    ImageSaver(ImageDownLoader imageDownLoader, String filePath,
            String fileName, ImageDownLoader.ImageSavedListener listener) {
        this.owner = imageDownLoader;
        this.filePath = filePath;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void beforeImageLoaded() {

    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // A null bitmap from a failed download writes nothing, and the listener is never called.
        if (bitmap != null) {
            File imageFile = null;
            File imageFileDirectory = new File(filePath);
            if (!imageFileDirectory.exists()) {
                imageFileDirectory.mkdirs();
            }
            imageFile = new File(filePath, fileName);
            try {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                FileOutputStream out = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // The listener hears only of a completed write; any exception while creating,
                // compressing or closing is printed and the callback is skipped.
                listener.onImageLoader(imageFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
