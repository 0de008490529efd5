/*
 * Pages through local photos full screen and lets the user mark each one as selected or original
 * with checkboxes. All photos start out selected, and the listener is told once in the
 * constructor. Later checkbox changes add the photo to selectedPhotos or remove it, then report
 * the list again. One preview view is inflated per photo up front and reused: ViewPager attaches
 * and detaches these same views, and tapping an image acts as the activity's back key.
 */
package cn.bratevel.gohealth.module.im.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.bratevel.gohealth.views.TouchImageView;

import com.obsarix.android.abo.R;
import com.obsarix.im.bo.LocalPhoto;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoViewPagerAdapter extends PagerAdapter {
    private List<View> previewViews = new ArrayList<View>();
    private ArrayList<LocalPhoto> photos;
    /**
     * Starts out holding every photo, whatever each photo's own selected flag says;
     * getSelectedPhoto returns this live list.
     */
    private ArrayList<LocalPhoto> selectedPhotos = new ArrayList<LocalPhoto>();
    private Context context;
    private PhotoSelectionListener listener;

    public LocalPhotoViewPagerAdapter(Context context, ArrayList<LocalPhoto> photos, PhotoSelectionListener listener) {
        super();
        this.context = context;
        this.photos = photos;
        this.listener = listener;
        for (int i = 0; i < this.photos.size(); i++) {
            selectedPhotos.add(this.photos.get(i));
        }
        if (this.listener != null) {
            this.listener.onSelect(selectedPhotos);
        }
        for (int i = 0; i < this.photos.size(); i++) {
            // Every page is inflated here, and instantiateItem only attaches the existing views.
            View preview = LayoutInflater.from(this.context).inflate(R.layout.local_photo_priview_page, null);
            TouchImageView touchImageView = (TouchImageView) preview.findViewById(R.id.touchImageView);
            touchImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a photo acts like the back key, but only when the view's context is
                    // an Activity.
                    if (v.getContext() instanceof Activity) {
                        ((Activity) v.getContext()).onBackPressed();
                    }
                }
            });
            touchImageView.loadImage(this.photos.get(i).getThumbnailPath());
            previewViews.add(preview);
        }
    }

    public interface PhotoSelectionListener {
        void onSelect(List<LocalPhoto> selectedList);
        void isArriveMax(List<LocalPhoto> selectedList);
    }

    public ArrayList<LocalPhoto> getSelectedPhoto() {
        return selectedPhotos;
    }

    @Override
    public int getCount() { // 获取数量
        // Counts the prebuilt views, which match the photos one to one.
        return previewViews.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // 销毁
        ((ViewPager) container).removeView(previewViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {// 创建View
        final LocalPhoto photo = photos.get(position);
        ((ViewPager) container).addView(previewViews.get(position), 0);
        View IsOriginal = previewViews.get(position).findViewById(R.id.IsOriginalLayout);
        View IsSelect = previewViews.get(position).findViewById(R.id.IsSelectLayout);
        final CheckBox IsSelectBtn = (CheckBox) previewViews.get(position).findViewById(R.id.IsSelect);
        final CheckBox IsOrigi = (CheckBox) previewViews.get(position).findViewById(R.id.IsOriginal);
        // Checkbox states are read from the photo objects each time the page is attached, so they
        // persist while the page is off screen.
        IsSelectBtn.setChecked(photo.isSelected());
        IsOrigi.setChecked(photo.isOriginal());
        IsSelectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // The photo's flag and selectedPhotos change together; unchecking removes one
                // matching entry.
                photo.setSelected(arg1);
                if (arg1) {
                    selectedPhotos.add(photo);
                } else {
                    selectedPhotos.remove(photo);
                }
                if (listener != null) {
                    listener.onSelect(selectedPhotos);
                }
            }
        });
        IsOrigi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                photo.setOriginal(arg1);
            }
        });
        // The surrounding layouts pass taps on to their checkboxes, so a tap anywhere in the row
        // toggles the box; toggling fires the listeners above.
        IsOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsOrigi.toggle();
            }
        });
        IsSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsSelectBtn.toggle();
            }
        });
        // The returned view is the page key, and isViewFromObject compares it by identity.
        return previewViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {// 是否来自某个对象
        return view == arg1;
    }
}
