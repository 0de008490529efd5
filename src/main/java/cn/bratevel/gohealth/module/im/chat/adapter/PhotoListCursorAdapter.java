/*
 * Backs a three-column photo picker grid from a cursor of image rows, keeping picked photos in
 * selectedList with a limit of nine. Each bind builds a LocalPhoto from the row and reads its EXIF
 * rotation. If a selected entry has the same path, the bind marks the new photo selected and swaps
 * it into the list, so the list and the click handler share one object. Tapping a cell adds or
 * removes the photo and reports through PhotoSelectListener; at the limit it reports IsArriveMax
 * instead.
 */
package cn.bratevel.gohealth.module.im.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obsarix.android.abo.R;
import cn.bratevel.gohealth.utils.DensityUtils;
import com.obsarix.common.views.ABOImageView;
import com.obsarix.im.bo.LocalPhoto;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoListCursorAdapter extends CursorAdapter {

    private Context context;
    private PhotoSelectListener listener;
    /**
     * Shared by reference through getSelectedList and setSelectedList; bindView and the click
     * handler change it in place.
     */
    private List<LocalPhoto> selectedList = new ArrayList<LocalPhoto>();

    public PhotoListCursorAdapter(Context context, Cursor cursor, PhotoSelectListener listener) {
        super(context, cursor);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        View photoItem = inflater.inflate(R.layout.photo_grid_item, parent, false);
        // Cells are square, a third of the parent width minus 6dp in pixels: for a 1080px parent
        // where 6dp is 18px, each side is 342px.
        int width = parent.getWidth() / 3 - DensityUtils.dip2px(context, 6.0F);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, width);
        photoItem.setLayoutParams(layoutParams);
        holder.pickButton = (ImageButton) photoItem.findViewById(R.id.btnPick);
        holder.photoView = (ABOImageView) photoItem.findViewById(R.id.ivPhoto);
        photoItem.setTag(holder);
        return photoItem;
    }

    class ViewHolder {
        ABOImageView photoView;
        ImageButton pickButton;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.photoView.setDefaultImageResId(R.drawable.ic_square_blank);// 设置默认图片
        holder.photoView.setErrorImageResId(R.drawable.ic_square_blank);// 设置失败图片

        cursor.getPosition();
        // Columns are read by position, so the cursor's projection must put original id, original
        // path, thumbnail id, thumbnail path, width and height at 0, 1, 3, 4, 5 and 6; column 2 is
        // not read.
        final int originalId = cursor.getInt(0);
        final String originalPath = cursor.getString(1);// 获取路径
        final int thumbnailId = cursor.getInt(3);
        final String thumbnailPath = cursor.getString(4);// 获取缩略图路径
        final int width = cursor.getInt(5);
        final int height = cursor.getInt(6);

        // Rows whose original file no longer exists are shown as a blank, unclickable cell.
        File file = new File(originalPath);// 判断路径是否存在
        // Views are recycled, so the selection state and click listener left by a previous row
        // must be cleared here as well.
        if (!file.exists()) {
            holder.photoView.loadImage(originalPath, DiskCacheStrategy.NONE);
            holder.pickButton.setSelected(false);
            view.setOnClickListener(null);
            return;
        }

        final LocalPhoto photo = new LocalPhoto();
        photo.setOriginalId(originalId);
        photo.setThumbnailId(thumbnailId);
        photo.setWidth(width);
        photo.setHeight(height);
        photo.setOriginalPath(originalPath);
        photo.setThumbnailPath(thumbnailPath);
        // The rotation comes from the thumbnail file's EXIF data, not from the original.
        photo.setOrientation(bitmapDegree(thumbnailPath));// 获取图片的旋转角度

        // Matches on the original path, falling back to the thumbnail path when the original is
        // empty; an entry with neither path is skipped.
        if (selectedList != null && selectedList.size() > 0) {
            Iterator<LocalPhoto> iterator = selectedList.iterator();
            while (iterator.hasNext()) {
                LocalPhoto item = iterator.next();
                String selectedItemPath = TextUtils.isEmpty(item.getOriginalPath()) ? (TextUtils.isEmpty(item
                        .getThumbnailPath()) ? null : item.getThumbnailPath()) : item.getOriginalPath();
                if (TextUtils.isEmpty(selectedItemPath)) {
                    continue;
                }
                String photoPath = TextUtils.isEmpty(originalPath) ? (TextUtils.isEmpty(thumbnailPath) ? null
                        : thumbnailPath) : originalPath;
                if (!TextUtils.isEmpty(photoPath) && selectedItemPath.equals(photoPath)) {
                    photo.setSelected(true);
                    // The old entry is replaced by this object, which moves it to the end of the
                    // list. The break that follows stops the iterator from advancing over the
                    // changed list.
                    iterator.remove();
                    selectedList.add(photo);
                    break;
                }
            }
        }
        holder.photoView.loadImage(photo.getThumbnailPath(), DiskCacheStrategy.NONE);// 加载图库中的缩略图
        holder.pickButton.setSelected(photo.isSelected());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal compares original paths, so the entry removed may be a different object
                // for the same file.
                if (photo.isSelected()) {
                    Iterator<LocalPhoto> iter = selectedList.iterator();
                    while (iter.hasNext()) {
                        LocalPhoto selectedPhoto = iter.next();
                        if (selectedPhoto.getOriginalPath().equals(photo.getOriginalPath())) {
                            iter.remove();
                            break;
                        }
                    }
                } else {
                    // With nine already selected, tapping a tenth reports IsArriveMax, leaves the
                    // button unselected and skips OnSelect.
                    if (selectedList.size() < 9) {
                        selectedList.add(photo);
                    } else {
                        photo.setSelected(false);
                        if (listener != null) {
                            listener.IsArriveMax(selectedList);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.OnSelect(selectedList);
                }
                // The button is flipped only after the list changes, and the photo's flag then
                // copies it so the two stay in step.
                holder.pickButton.setSelected(!holder.pickButton.isSelected());
                photo.setSelected(holder.pickButton.isSelected());
            }
        });
    }

    public interface PhotoSelectListener {
        void OnSelect(List<LocalPhoto> selectedPhotoList);

        void IsArriveMax(List<LocalPhoto> selectedPhotoList);
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. A read error, a missing file or any
     * other orientation value, including mirrored ones, yields 0.
     */
    public static int bitmapDegree(String path) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);// 从指定路径下读取图片，并获取其EXIF信息
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface == null) {
            return degree;
        }
        // 获取图片的旋转信息
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }

    /**
     * 返回手中的列表
     */
    public List<LocalPhoto> getSelectedList() {
        return selectedList;
    }

    /**
     * 设置手中的列表
     */
    public void setSelectedList(List<LocalPhoto> selectedList) {
        // Replaces the list by reference; cells that are already bound reflect it only when they
        // are rebound.
        this.selectedList = selectedList;
    }
}
