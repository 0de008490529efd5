/*
 * Shows a paged banner of ad images with a bottom strip that holds indicator dots and an optional
 * title. setData builds one image view per AdItem, gives them to the pager adapter, rebuilds the
 * dots, and, when carousel mode is on and there are at least two items, queues a delayed
 * MSG_RESUME on the inner handler. Each resume message advances the handler's own index, wrapping
 * to 0 at size, and reposts itself every 3000 ms. Page-selected events copy the pager's position
 * back into that index, so manual swipes and auto paging stay in step. Touch down and drag pause
 * the cycle, release or idle resumes it, and a release without a drag opens the current ad.
 */
package cn.bratevel.gohealth.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.manager.AdActions;
import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.v2.GoLog;

import com.obsarix.android.abo.R;
import com.obsarix.common.views.ABOImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件
 */
public class CarouselViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    /**
     * Position codes for the dots: LEFT and RIGHT pin the dots to that edge and push the title to
     * the other side, and CENTER centers the dots horizontally.
     */
    public static final int POSITION_LEFT = 16;//左
    public static final int POSITION_CENTER = 17;//居中
    public static final int POSITION_RIGHT = 18;//右
    /**
     * Compared with Picture.getType() to pick the full image url or the thumbnail url.
     */
    private static final int MEDIA_TYPE_IMG = 1;//媒体文件类型：图片
    private static final int MEDIA_TYPE_VIDEO = 2;//媒体文件类型：视频
    /**
     * ARGB colors for the bottom strip: alpha 0x66 gives a see-through dark strip, alpha 0 gives
     * no visible background.
     */
    private static final int TRANSLUCENCE = 0x66000000;//半透明背景色
    private static final int TRANSPARENT = 0x00000000;//透明背景色
    /**
     * Passed to OnCallbackListener.onCallback by setData, depending on whether the list has items.
     */
    public static final int CALLBACK_CODE_HAVE_DATA = 0x100;
    public static final int CALLBACK_CODE_NO_DATA = 0x101;
    /**
     * Index of the page last reported by the pager. setData resets it to 0, and the title, the
     * dots and the click handling all read it.
     */
    private int currentPosition;//当前的位置
    /**
     * Set when a drag starts and cleared on ACTION_UP or ACTION_CANCEL, so that a swipe is not
     * treated as a tap on the ad.
     */
    private boolean hasDrag;//是否有拖拽
    /**
     * Checked by handleCarouselMsg before any message is sent, and by setData and
     * onAttachedToWindow before a cycle is started.
     */
    private boolean isCarsousel = true;//是否开启轮播
    private boolean showIndicatePoint = true;//是否显示指示点
    private boolean showIndicateTitle;//是否显示指示标题
    private int indicatePosition = POSITION_CENTER;//指示点位置
    /**
     * All of these sizes are pixels, converted from dp once in initView.
     */
    private int indicatePointSize;//指示点大小
    private int indicatePointLeftMargin;//指示点左边间距
    private int indicatePointRightMargin;//指示点右边间距
    private int indicateLayoutMargin;//指示器布局边距
    private int indicateTitleMargin;//指示标题边距

    private ViewPager viewPager;
    private TextView indicateTitle;
    private CarouselAdapter adapter;
    private RelativeLayout bottomLayout;
    private LinearLayout indicateLayout;
    private OnCallbackListener listener;
    private CarouselHandler handler;

    /**
     * adItems, contentViews and indicateViews are index-aligned: entry i in each belongs to page
     * i.
     */
    private List<AdItem> adItems;
    private List<ABOImageView> contentViews;
    private List<View> indicateViews;

    public CarouselViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CarouselViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselViewPager(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化控件
     */
    private void initView(Context context) {
        //一些大小
        indicatePointSize = DensityUtils.dip2px(getContext(), 6);
        indicatePointLeftMargin = DensityUtils.dip2px(getContext(), 10);
        indicatePointRightMargin = DensityUtils.dip2px(getContext(), 10);
        indicateLayoutMargin = DensityUtils.dip2px(getContext(), 5);
        indicateTitleMargin = DensityUtils.dip2px(getContext(), 20);

        viewPager = new ViewPager(context);
        indicateTitle = new TextView(context);//指示标题

        // Registers this view as the pager's listener, so onPageSelected can keep currentPosition
        // and the handler index in sync.
        viewPager.setOnPageChangeListener(this);
        // onTouch always returns false, so the pager still handles every event and swiping works.
        // This listener only watches the gesture.
        viewPager.setOnTouchListener(this);//获取viewPager的触摸事件

        // The context must be an Activity because it is cast here. The handler keeps it only
        // weakly and ignores messages once it is gone.
        handler = new CarouselHandler((Activity) context, viewPager);//创建Handler避免内存泄漏，并设置给ViewPager自动轮播时用

        //底部:标题和指示点的布局
        bottomLayout = new RelativeLayout(getContext());
        // A strip 40dp high, pinned to the bottom edge of this layout.
        LayoutParams bottomLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 40));
        bottomLayoutParam.addRule(ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(bottomLayoutParam);
        bottomLayout.setBackgroundColor(TRANSPARENT);

        //指示点的布局:LinearLayout
        indicateLayout = new LinearLayout(getContext());
        indicateLayout.setOrientation(LinearLayout.HORIZONTAL);
        // At construction the position is always CENTER. setIndicatePosition rebuilds these params
        // later.
        indicateLayout.setLayoutParams(buildIndicateLayoutParams());//指定指示层布局到底部居中
        bottomLayout.addView(indicateLayout);

        //指示标题
        indicateTitle.setLayoutParams(buildIndicateTitleLayoutParams());
        indicateTitle.setTextColor(0xFFFFFFFF);
        indicateTitle.setTextSize(14);
        indicateTitle.setSingleLine();
        indicateTitle.setEllipsize(TextUtils.TruncateAt.END);
        indicateTitle.setVisibility(View.GONE);
        bottomLayout.addView(indicateTitle);

        // The pager is added first so that the strip, added second, is drawn over the images.
        addView(viewPager);//添加内容布局
        addView(bottomLayout);//把指示层添加到布局中
    }

    /**
     * 初始化指示层的圆点
     */
    private void initIndicateLayout() {
        // Runs again on every setData. Clearing both the layout and the list keeps the dots
        // index-aligned with the new adItems, which the caller has already checked to be
        // non-empty.
        indicateLayout.removeAllViews();//移除所有已有的View，非第一次加载时进行重置指示层

        if (indicateViews == null) {
            indicateViews = new ArrayList<>();
        } else {
            indicateViews.clear();
        }

        int count = adItems.size();

        for (int i = 0; i < count; i++) {
            View view = buildIndicateView();

            // Matches currentPosition, which setData has just reset to 0.
            if (i == 0) view.setSelected(true);//使第一个选中

            indicateLayout.addView(view);
            indicateViews.add(view);

        }

        //根据现有长度及标题边距更新指示标题
        if (showIndicateTitle) {
            // The title's side offset grows with the number of dots, so it has to be rebuilt after
            // each data change.
            indicateTitle.setLayoutParams(buildIndicateTitleLayoutParams());
        }

    }

    /**
     * 初始化显示内容
     */
    private void initContentView() {
        // Reuses the same list instance on every call, and the adapter holds that same list.
        if (contentViews == null) {
            contentViews = new ArrayList<>();
        } else {
            contentViews.clear();
        }

        int count = adItems.size();

        for (int i = 0; i < count; i++) {
            AdItem adItem = adItems.get(i);
            ABOImageView img = buildContentView();

            Picture picture = adItem.getMedia();
            // Items with no media keep the default banner image. For a media type other than 1 or
            // 2, url stays null.
            if (picture != null) {
                String url = null;

                //图片取原图，视频取缩略图
                if (picture.getType() == MEDIA_TYPE_IMG) {
                    url = picture.getUrl();
                } else if (picture.getType() == MEDIA_TYPE_VIDEO) {
                    url = picture.getThumb();
                }

                img.loadImage(url);//ImageView加载图片
            }

            contentViews.add(img);

        }

        // The adapter is created once. Later calls swap in the list and call notifyDataSetChanged
        // before the adapter is set again.
        if (adapter == null) {
            adapter = new CarouselAdapter(contentViews);
        } else {
            adapter.setViews(contentViews);
        }

        viewPager.setAdapter(adapter);

    }

    /**
     * 构建内容View
     */
    private ABOImageView buildContentView() {
        ABOImageView imageView = new ABOImageView(getContext());
        imageView.setDefaultImageResId(R.drawable.info_blank_banner);//默认图片
        imageView.setErrorImageResId(R.drawable.info_blank_banner);//错误图片
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    /**
     * 构建指示层单独的指示点
     */
    private View buildIndicateView() {
        View view = new View(getContext());

        // Each dot is a square of indicatePointSize pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatePointSize, indicatePointSize);

        //加上左右margin
        if (indicatePosition == POSITION_LEFT) {
            layoutParams.leftMargin = indicatePointLeftMargin;
        } else if (indicatePosition == POSITION_RIGHT) {
            layoutParams.rightMargin = indicatePointRightMargin;
        } else {
            layoutParams.rightMargin = indicatePointRightMargin;
        }

        view.setBackgroundResource(R.drawable.carousel_indicate_point_selector);
        view.setLayoutParams(layoutParams);

        return view;
    }

    /**
     * 构建指示层布局参数
     */
    private LayoutParams buildIndicateLayoutParams() {
        // Centered vertically in the strip. LEFT and RIGHT add that edge plus
        // indicateLayoutMargin, CENTER centers horizontally, and any other value adds no
        // horizontal rule.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);

        if (indicatePosition == POSITION_LEFT) {
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.leftMargin = indicateLayoutMargin;
        } else if (indicatePosition == POSITION_RIGHT) {
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.rightMargin = indicateLayoutMargin;
        } else if (indicatePosition == POSITION_CENTER) {
            lp.addRule(CENTER_HORIZONTAL);
        }

        return lp;
    }

    /**
     * 构建指示标题布局参数
     */
    private LayoutParams buildIndicateTitleLayoutParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(ALIGN_PARENT_LEFT);

        int width;//距离左边的距离

        if (adItems != null && adItems.size() > 0) {
            int count = adItems.size();
            //width = 总指示点宽 +总间距 + 布局边距 + 标题间距
            width = indicatePointSize * count + indicatePointRightMargin * count + indicateLayoutMargin + indicateTitleMargin;
        } else {
            // With no items, a fixed 80dp offset is used.
            width = DensityUtils.dip2px(getContext(), 80);
        }

        // The title goes on the side opposite the dots, 10dp from the far edge. For CENTER neither
        // margin is set, so the title stays on the left edge.
        if (indicatePosition == POSITION_LEFT) {
            lp.rightMargin = DensityUtils.dip2px(getContext(), 10);//标题在右侧
            lp.leftMargin = width;
        } else if (indicatePosition == POSITION_RIGHT) {
            lp.leftMargin = DensityUtils.dip2px(getContext(), 10);//标题在左侧
            lp.rightMargin = width;
        }

        return lp;
    }

    /**
     * 根据指示点的位置来布局View的位置
     */
    private void layoutIndicatePoints() {
        if (indicateLayout == null) return;

        LayoutParams lp = buildIndicateLayoutParams();
        indicateLayout.setLayoutParams(lp);
    }

    /**
     * 重新设置指示点的位置
     */
    public void setIndicatePosition(int indicatePosition) {
        // Only the dots container is placed again. Existing dots and the title keep their old
        // margins until the next setData rebuilds them.
        this.indicatePosition = indicatePosition;
        layoutIndicatePoints();
    }

    /**
     * 是否显示指示标题
     */
    public void showIndicateTitle(boolean show) {
        this.showIndicateTitle = show;
        // The title text is only filled while this flag is true. Turn it on before setData, or the
        // title stays empty until the next page change.
        indicateTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置是否显示指示点
     */
    public void showIndicatePoint(boolean show) {
        this.showIndicatePoint = show;
        indicateLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示底部指示层透明背景颜色
     */
    public void showIndicateLayoutBackground(boolean show) {
        bottomLayout.setBackgroundColor(show ? TRANSLUCENCE : TRANSPARENT);
    }

    /**
     * 启动轮播
     */
    public void enableCarousel(boolean enable) {
        isCarsousel = enable;
    }

    /**
     * 设置回调监听对象
     */
    public void setOnCallbackListener(OnCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow clears the queue, so the cycle has to be restarted when the view
        // comes back. A single item never rotates.
        if (isCarsousel && adItems != null && adItems.size() > 1) {
            handleCarouselMsg(CarouselHandler.MSG_RESUME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending message, so no auto-advance runs while the view is detached.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
    //========================其他================================

    /**
     * 更新 指示标题
     */
    private void updateIndicateTitle() {
        if (adItems == null || adItems.size() == 0) return;

        // Precondition: currentPosition is a valid index into adItems. setData and onPageSelected
        // keep it so.
        AdItem item = adItems.get(currentPosition);

        indicateTitle.setText(item.getTitle());
    }

    /**
     * 更新 指示点
     */
    private void updateIndicatePoint() {
        if (indicateViews == null) return;

        int size = indicateViews.size();

        for (int i = 0; i < size; i++) {
            View view = indicateViews.get(i);

            // Only the dot at currentPosition ends up selected, and all the others are cleared.
            if (currentPosition == i) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }//end for
    }

    /**
     * 页面跳转事件（不代表手滑动页面）,执行此方法时，currentPosition已经跳到最新的索引位置
     */
    private void handlePageChange(int position) {
        // Must come first, because the title, the dots and MSG_PAGE_CHANGE all read
        // currentPosition.
        currentPosition = position;

        //更新指示标题
        if (showIndicateTitle) updateIndicateTitle();

        //更新指示点
        updateIndicatePoint();

        //同步handler中的当前索引
        handleCarouselMsg(CarouselHandler.MSG_PAGE_CHANGE);
    }

    //=====================对外公共方法========================

    /**
     * 设置数据
     */
    public void setData(List<AdItem> adItems) {
        //如果集合长度为0，则不显示整个banner
        this.adItems = adItems;

        currentPosition = 0;//索引重置

        // A null or empty list hides the whole banner, reports NO_DATA and returns before the
        // pages and dots are rebuilt.
        if (adItems == null || adItems.size() == 0) {
            setVisibility(GONE);
            //回调没有数据
            if (listener != null) listener.onCallback(CALLBACK_CODE_NO_DATA);
            return;
        } else {
            setVisibility(VISIBLE);
            //回调有数据
            if (listener != null) listener.onCallback(CALLBACK_CODE_HAVE_DATA);
        }

        initContentView();
        initIndicateLayout();//注意，显示指示点的时候已经把布局参数写好了，不需要重复指定宽高

        //判断是否显示标题，再决定是否做一些处理
        if (showIndicateTitle) updateIndicateTitle();

        //如果需要轮播
        if (isCarsousel && adItems.size() > 1) {
            // setSize also resets the handler's index to 0, matching the reset currentPosition.
            handler.setSize(adItems.size());
            handleCarouselMsg(CarouselHandler.MSG_RESUME);
        }
    }

    /**
     * 处理轮播的消息
     */
    private void handleCarouselMsg(int msgWhat) {
        //如果需要轮播
        if (!isCarsousel) return;

        //每次换页重新发出此消息以下次换
        switch (msgWhat) {
            // RESUME is delayed by 3000 ms, so each page stays that long before the handler
            // advances. PAUSE is sent at once.
            case CarouselHandler.MSG_RESUME:
                handler.sendEmptyMessageDelayed(CarouselHandler.MSG_RESUME, CarouselHandler.DELAY_TIME);
                break;

            case CarouselHandler.MSG_PAUSE:
                handler.sendEmptyMessage(CarouselHandler.MSG_PAUSE);
                break;

            case CarouselHandler.MSG_PAGE_CHANGE:
                // The handler reads only arg1 as the new index.
                Message message = Message.obtain();

                message.what = CarouselHandler.MSG_PAGE_CHANGE;
                message.arg1 = currentPosition;
                message.arg2 = currentPosition;
                handler.sendMessage(message);//传递当前的索引位置

                break;
        }
    }

    /**
     * @breif 处理广告点击跳转事件
     */
    private void handleAdTouch() {
        AdItem adItem = adItems.get(currentPosition);

        String content = adItem.getContent();

        // Items with empty content are not clickable. A tap on them does nothing.
        if (TextUtils.isEmpty(content)) return;

        // Hands the item's type, title and content to AdActions, which decides where to go.
        AdActions.handleAdJump(getContext(), adItem.getType(), adItem.getTitle(), adItem.getContent());
    }

    //===============================================================

    /**
     * viewPager滚动事件
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * @desc SCROLL_STATE_IDLE ：ViewPager在空闲状态时，handler要重新设置自动轮播，时间间隔3秒
     * SCROLL_STATE_DRAGGING : 正在拖拽时停止自动轮播，并记录已拖拽
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Reached after every scroll settles, including auto-advances. Any extra resume
                // this queues is removed when the next resume is handled.
                handleCarouselMsg(CarouselHandler.MSG_RESUME);
                break;

            case ViewPager.SCROLL_STATE_DRAGGING:
                // Pausing only removes the pending resume, so the handler index is kept.
                handleCarouselMsg(CarouselHandler.MSG_PAUSE);

                GoLog.e("\u62d6\u62fd", "\u62d6\u62fd...");
                // A drag means this gesture ends as a swipe, so ACTION_UP will skip handleAdTouch.
                hasDrag = true;//只要进行了拖拽，就不进行广告跳转了

                break;
        }
    }

    /**
     * Viewpager改变到某个页面
     */
    @Override
    public void onPageSelected(int position) {
        handlePageChange(position);
    }

    /**
     * ViewPager触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //手动操作后先停止自动轮播，等手动操作结束后重置自动轮播
        int action = event.getAction();

        switch (action) {
            // Stops auto paging while a finger is down, so the page does not move under the touch.
            case MotionEvent.ACTION_DOWN:
                handleCarouselMsg(CarouselHandler.MSG_PAUSE);
                break;

            case MotionEvent.ACTION_UP:
                handleCarouselMsg(CarouselHandler.MSG_RESUME);

                //非拖拽，弹起时点击跳转
                if (!hasDrag) {
                    handleAdTouch();
                }

                // Reset here so the next gesture starts clean.
                hasDrag = false;

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resumes the cycle and never counts as a tap.
                handleCarouselMsg(CarouselHandler.MSG_RESUME);
                hasDrag = false;

                break;
        }

        // False lets the pager run its own touch handling, so swiping still works.
        return false;
    }

    //===============================================================

    class CarouselAdapter extends PagerAdapter {
        /**
         * The same list object as contentViews: one fixed view per position.
         */
        List<ABOImageView> views;

        public CarouselAdapter(List<ABOImageView> views) {
            this.views = views;
        }

        public void setViews(List<ABOImageView> views) {
            this.views = views;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (views.isEmpty()) return null;

            // Index 0 puts the view first in the container, and the same view object is returned
            // as the page key.
            container.addView(views.get(position), 0);//插入到容器最前面

            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bounds check handles destroy calls for positions past the end after setData has
            // shrunk the list.
            if (!views.isEmpty() && position < views.size()) container.removeView(views.get(position));
        }
    }

    /**
     * Handler 轮播
     */
    private class CarouselHandler extends Handler {
        /**
         * MSG_RESUME advances one page and reschedules itself, MSG_PAUSE cancels pending advances,
         * and MSG_PAGE_CHANGE syncs the index from arg1.
         */
        protected static final int MSG_RESUME = 1;
        protected static final int MSG_PAUSE = 2;
        protected static final int MSG_PAGE_CHANGE = 3;
        protected static final long DELAY_TIME = 3000;
        /**
         * Held weakly so that queued delayed messages do not keep the Activity alive.
         */
        private WeakReference<Activity> weakReference;
        private ViewPager viewPager;
        /**
         * Mirrors the pager's current page. It is updated by MSG_PAGE_CHANGE after swipes and by
         * MSG_RESUME when it advances.
         */
        private int currentIndex;
        private int size;

        /**
         * @param activity Activity
         * @param pager    ViewPager
         */
        public CarouselHandler(Activity activity, ViewPager pager) {
            weakReference = new WeakReference<>(activity);
            viewPager = pager;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        /**
         * Resets the index to 0 along with the new size, matching a fresh data set.
         */
        public void setSize(int size) {
            this.currentIndex = 0;
            this.size = size;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = weakReference.get();

            // Once the Activity is gone, every message is dropped and nothing reschedules.
            if (activity == null) return;

            switch (msg.what) {
                case MSG_RESUME:
                    // If several resumes are queued, the first one handled removes the rest, so
                    // only one 3000 ms cycle stays alive.
                    removeMessages(MSG_RESUME);

                    currentIndex++;

                    // With size 3 and index 2, the index becomes 3 and wraps to 0, so the pager
                    // animates back to the first page.
                    if (currentIndex >= size) currentIndex = 0;

                    viewPager.setCurrentItem(currentIndex, true);
                    // Reposting here keeps the cycle running until a pause or a detach removes it.
                    sendEmptyMessageDelayed(MSG_RESUME, DELAY_TIME);

                    break;

                case MSG_PAUSE:
                    removeMessages(MSG_RESUME);
                    break;

                case MSG_PAGE_CHANGE:
                    // Syncs with the page the pager reports, so the next advance continues from
                    // the swiped page.
                    currentIndex = msg.arg1;
                    break;
            }
        }
    }

    //===============================================================
    // 回调监听器
    public interface OnCallbackListener {
        /**
         * Receives CALLBACK_CODE_HAVE_DATA or CALLBACK_CODE_NO_DATA each time setData runs.
         */
        void onCallback(int code);
    }
}
