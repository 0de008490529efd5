/*
 * Tracks the list's absolute scroll offset and, when enabled, drives a fading overlay and a title
 * view that shrinks and slides as rows scroll past. onScrollChanged stores the first visible row's
 * height at its position and adds the stored heights of the rows above it to get mScrolly. It then
 * compares that offset with HeaderHight and the first row's geometry to set the overlay's alpha
 * and the title's Y shift, height and visibility. setHeaderTransparent, setHeader and setTitleView
 * must be called before setScrollFlag(true), because the scroll path dereferences the views they
 * set.
 */
package cn.bratevel.gohealth.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.v2.GoLog;

import com.zalnetor.views.XListView;

import java.util.Arrays;

@SuppressLint("NewApi")
public class MyListView extends XListView{

    private final String Tag = "MainActivity";
    private View Header, HeaderTransparent, TitleView;
    private int mScrolly, HeaderHight = 0, TitleViewOriginHight = 0;
    /**
     * Row heights indexed by adapter position. A height is filled in only when its row is the
     * first visible one, so positions never seen that way stay 0 and add nothing to the offset.
     */
    private int[] Hights = new int[100];
    boolean ScrollFlag = false;
    int TitleViewHight;
    RelativeLayout.LayoutParams TitleViewLayoutParams;

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getmScrolly() {
        return mScrolly;
    }

    public void setmScrolly(int mScrolly) {
        this.mScrolly = mScrolly;
    }

    public boolean isScrollFlag() {
        return ScrollFlag;
    }

    public void setScrollFlag(boolean scrollFlag) {
        ScrollFlag = scrollFlag;
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        View c = getChildAt(0); //this is the first visible row
        if (c != null) {
            SetHights(c.getHeight(), getFirstVisiblePosition());
            // Offset = rows above (sum of stored heights) + how far the current row is scrolled
            // past its top. For example, stored heights 200 and 150, top -30 and padding 0 give
            // 350 + 30 = 380.
            mScrolly = -c.getTop() + getPaddingTop() + GetHightSum(getFirstVisiblePosition());
            // With the flag off, only mScrolly is tracked and no other view is touched.
            if(ScrollFlag) {

                // The overlay alpha scales linearly from 0 to 0x88 across the header and clears
                // outside it. Because HeaderHight defaults to 0, no fade happens until setHeader
                // gives it a value.
                if (mScrolly > 0 && mScrolly < HeaderHight) {
                    // The fraction goes into the top (alpha) byte with zero RGB, giving
                    // translucent black. For example, mScrolly 50 of HeaderHight 100 gives 0x44,
                    // so the colour is 0x44000000.
                    HeaderTransparent.setBackgroundColor(((int) (0x88 * ((float) mScrolly / HeaderHight)) << 24));
                } else {
                    HeaderTransparent.setBackgroundColor(0);
                }
                if(getFirstVisiblePosition() > 1) {
                    int y = 0;

                    // If the first row's bottom edge is within 70dp of the top, the title is
                    // pushed up by the overlap. Rows of the title's 100dp height are excluded.
                    if(c.getHeight() != TitleViewOriginHight
                            && c.getHeight() + c.getTop() <= DensityUtils.dip2px(getContext(), 70) && c.getHeight() + c.getTop() > 0) {
                        // Y is negative here. With 70dp = 140px, a row of height 300 at top -260
                        // has its bottom at 40, so y = 40 - 140 = -100.
                        y = c.getHeight() + c.getTop() - DensityUtils.dip2px(getContext(), 70);
                    }
                    TitleView.setY(y);
                    GoLog.logDebug(Tag,"挤压移动 y" + y);
                }

                if (mScrolly >= HeaderHight) {

                    GoLog.logDebug(Tag,"scrolly = " + mScrolly + ",c.getTop() = " + c.getTop() + ",c.getHeight() = " + c.getHeight()
                            + ",ItemTypeHight1 = " + TitleViewOriginHight);
                    int state = 0;//0 初始状态  1挤压状态  3 有文字状态

                    TitleViewHight = 0;

                    // State 0: the first row is scrolled exactly out of sight and is not a
                    // title-height row, so the title is reset to 100dp and hidden.
                    if (-c.getTop() == c.getHeight() && c.getHeight() != TitleViewOriginHight) {

                        state = 0;

                        TitleViewHight = DensityUtils.dip2px(getContext(), 100);
                        TitleViewLayoutParams.height = TitleViewHight;

                        TitleView.setVisibility(View.GONE);
                        GoLog.logDebug(Tag,"state = " + state);

                    } else if (c.getHeight() == TitleViewOriginHight
                            && -c.getTop() <= TitleViewOriginHight - DensityUtils.dip2px(getContext(), 70)
                            && -c.getTop() >= 0) {

                        state = 1;

                        // With 100dp = 200px and 70dp = 140px, top -40 gives 200 - 40 = 160px. Top
                        // -70 would give 130, which is raised to 140.
                        TitleViewHight = TitleViewOriginHight + c.getTop() < DensityUtils.dip2px(getContext(), 70) ? DensityUtils.dip2px(getContext(), 70) : TitleViewOriginHight + c.getTop();
                        TitleViewLayoutParams.height = TitleViewHight;
                        TitleView.setVisibility(View.VISIBLE);

                        GoLog.logDebug(Tag,"state = " + state);
                    } else {

                        // Any other position past the header leaves the title visible at its
                        // collapsed 70dp.
                        state = 3;
                        TitleViewLayoutParams.height = DensityUtils.dip2px(getContext(), 70);
                        TitleView.setVisibility(View.VISIBLE);

                        GoLog.logDebug(Tag,"state = " + state + ",TitleView.getHeight() = " + TitleView.getHeight());

                    }
                    // The height was changed on the shared params object, so a layout pass is
                    // needed for it to take effect.
                    TitleView.requestLayout();
                }
            }
        }
    }
	
	/**
	 * Returns the sum of stored heights for positions 0 to pos-1, so pos 0 gives 0.
	 */
	private int GetHightSum(int pos) {
        int sum = 0;
        for (int i = 0; i < pos; i++) {
            sum += Hights[i];
        }
        return sum;
	}

    private void SetHights(int hight, int pos) {
        // grow the height cache for lists longer than its current size
        if (pos >= Hights.length) {
            // For example, pos 250 with length 100 grows the array to max(251, 200) = 251.
            Hights = Arrays.copyOf(Hights, Math.max(pos + 1, Hights.length * 2));
        }
        Hights[pos] = hight;
    }


    /**
     * Hight is in pixels, matching mScrolly, and marks the offset where the overlay fade ends and
     * the title logic begins.
     */
    public void setHeader(View v, final int Hight) {
        Header = v;
        HeaderHight = Hight;
    }

    public void setTitleView(View v) {
        TitleView = v;

        // The 100dp height is both the title's initial size and the height onScrollChanged uses to
        // recognise title-height rows.
        TitleViewOriginHight = DensityUtils.dip2px(getContext(), 100);
        // These params are kept and changed in place by onScrollChanged, then applied with
        // requestLayout.
        TitleViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, TitleViewOriginHight);
        TitleView.setLayoutParams(TitleViewLayoutParams);
    }

    public void setHeaderTransparent(View v) {
        HeaderTransparent = v;
    }
}
