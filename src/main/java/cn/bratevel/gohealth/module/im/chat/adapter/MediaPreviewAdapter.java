/*
 * Shows a pager of media previews for chat messages, one page per message. Each page is built in
 * the constructor with its message's media. checkMedia and resetPreMedia call loadMedia and
 * resetMedia on a given page's MediaPreviewView. Pages are kept in one list and attached or
 * detached by the pager as it scrolls.
 */
package cn.bratevel.gohealth.module.im.chat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.bratevel.gohealth.module.im.views.MediaPreviewView;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMessage;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewAdapter extends PagerAdapter {

    /**
     * The page views serve as the pager keys. setViewLists can replace this list, and getCount
     * treats null as zero pages.
     */
    private List<View> views = new ArrayList<View>();

    public MediaPreviewAdapter(Context context, List<ADMessage> msgs) {
        super();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < msgs.size(); i++) {
            ADMessage msg = msgs.get(i);
            ADMedia media = msg.getMediaObject();

            View preview = inflater.inflate(R.layout.chat_media_priview_page, null);
            MediaPreviewView mediaPreviewView = (MediaPreviewView) preview.findViewById(R.id.mediaPreviewView);
            mediaPreviewView.setMedia(media);
            views.add(preview);
        }

    }

    public List<View> getViewLists() {
        return views;
    }

    public void setViewLists(List<View> viewLists) {
        this.views = viewLists;
    }

    /**
     * The position must fall within the list, because there is no bounds check here.
     */
    public void checkMedia(int position) {
        MediaPreviewView mediaPreviewView = (MediaPreviewView) views.get(position).findViewById(R.id.mediaPreviewView);
        mediaPreviewView.loadMedia();
    }

    public void resetPreMedia(int lastPage) {
        // A negative index such as -1 is ignored; any larger index must exist in the list.
        if (lastPage < 0) {
            return;
        }
        MediaPreviewView mediaPreviewView = (MediaPreviewView) views.get(lastPage).findViewById(R.id.mediaPreviewView);
        mediaPreviewView.resetMedia();
    }

    @Override
    public int getCount() { // 获取数量
        return views == null ? 0 : views.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // 销毁
        if (views == null || views.get(position) == null) {
            return;
        }

        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {// 创建View
        // A missing list or page returns null instead of attaching anything.
        if (views == null || views.get(position) == null) {
            return null;
        }
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {// 是否来自某个对象
        return view == arg1;
    }
}
