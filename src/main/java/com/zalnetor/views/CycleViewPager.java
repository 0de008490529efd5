/*
 * Shows pages in an endless loop and turns them automatically on a timer. The caller's adapter is
 * wrapped in InnerPagerAdapter, which adds a copy of the last page before the first and a copy of
 * the first after the last. InnerOnPageChangeListener jumps off a copy once scrolling settles, and
 * it starts or stops the timer around drags. The Handler turns one page per tick and schedules the
 * next tick itself. Window attach, detach and visibility callbacks start or stop that timer, and a
 * reflected scroller gives every page animation a fixed duration.
 */
package com.zalnetor.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class CycleViewPager extends ViewPager {
	/**
	 * The wrapper actually handed to ViewPager; it stays null until setAdapter, so the listener
	 * and timer paths check it first.
	 */
	InnerPagerAdapter mAdapter ;
	/**
	 * Delay in milliseconds between automatic page turns; a new value takes effect the next time
	 * the tick message is scheduled.
	 */
	long intervalTime = 5000;
	
	public CycleViewPager(Context context) {
		super(context);
		// Installing the internal listener here lets loop correction and timer control work even
		// if no caller ever sets a listener.
		setOnPageChangeListener(null);
		changeViewpagerSpeed();
	}
	
	public CycleViewPager(Context context,AttributeSet attributeSet){
		super(context,attributeSet);
		setOnPageChangeListener(null);
		changeViewpagerSpeed();
	}
	
	@Override
	public void setAdapter(PagerAdapter adapter) {
		mAdapter = new InnerPagerAdapter(adapter);
		super.setAdapter(mAdapter);
		// Position 1 is the first real page once padding exists; with 3 real pages the wrapper has
		// 5, and position 1 shows real page 0.
		setCurrentItem(1);
	}
	
	public long getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}
	
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Any caller's listener, null included, is wrapped so loop correction always runs and
		// callbacks are still forwarded.
		super.setOnPageChangeListener(new InnerOnPageChangeListener(listener));
	}

	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only message code 1 drives auto-scroll, and only when there is more than one page to
			// move between.
			if(msg.what==1&&mAdapter!=null&&mAdapter.getCount()>1){
				int position = getCurrentItem();
				// Never steps past the last wrapper position; landing there triggers the jump back
				// in onPageScrollStateChanged.
				if(position<mAdapter.getCount()-1){
					setCurrentItem(position+1, true);
				}
				// Removing before resending keeps a single pending tick, so the timer repeats
				// itself every intervalTime.
				mHandler.removeMessages(1);
				mHandler.sendEmptyMessageDelayed(1, intervalTime);
			}
			return false;
		}
	});

	
	
	private class InnerOnPageChangeListener implements OnPageChangeListener{
		/**
		 * Last selected wrapper position, read when scrolling settles.
		 */
		private int position;
		private OnPageChangeListener listener;
		
		public InnerOnPageChangeListener(OnPageChangeListener listener){
			this.listener = listener;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			if(mAdapter!=null){
				if(listener!=null){
					listener.onPageScrollStateChanged(state);
				}
				// State 0 is idle. With 3 real pages (count 5), settling on 4, a copy of real page
				// 0, jumps to 1; settling on 0, a copy of real page 2, jumps to 3. The jumps are
				// unanimated so the swap cannot be seen.
				if(state==0){
					if(position==mAdapter.getCount()-1){
						setCurrentItem(1, false);
					}else if(position==0){
						setCurrentItem(mAdapter.getCount()-2, false);
					}
					// If the running flag is still set, startAutoScroll does nothing because the
					// handler already rescheduled itself; after a drag the flag was cleared, so
					// this restarts the timer.
					if (isAutoScroll) {   //滚动停止后重新开启定时器  
						startAutoScroll(); 
		            } 
				}else if (state == ViewPager.SCROLL_STATE_DRAGGING) {  
		            stopAutoScroll();   //拖动的时候停止定时器  
		        } 
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if(listener!=null){
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int currentPostion) {
			this.position = currentPostion;
			if(listener!=null){
				listener.onPageSelected(currentPostion);
			}
		}
		
	}
	
	class InnerPagerAdapter extends PagerAdapter{
		private PagerAdapter realAdapter;
		
		public InnerPagerAdapter(PagerAdapter realAdapter){
			this.realAdapter = realAdapter;
			if(this.realAdapter!=null){
				this.realAdapter.registerDataSetObserver(new DataSetObserver(){
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetChanged();
					}
				});
			}
		}
		
		@Override
		public int getCount() {
			// Padding pages are added only for two or more real pages; zero or one page is shown
			// as is, without looping.
			return realAdapter==null ? 0 :(realAdapter.getCount()>1 ? realAdapter.getCount()+2 :realAdapter.getCount()); 
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (realAdapter==null) ? false : (realAdapter.isViewFromObject(view, object)); 
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int targetIndex; 
			Object value;
			
			if(realAdapter == null){
				value = null;
			}else{
				// Wrapper to real index: 0 gives the last real page, count+1 gives real 0,
				// anything else gives position-1; with 3 real pages, positions 0..4 map to
				// 2,0,1,2,0.
				if(position==0){
					targetIndex = realAdapter.getCount()-1;
				}else if(position==realAdapter.getCount()+1){
					targetIndex = 0;
				}else{
					targetIndex = position-1;
				}
				value = realAdapter.instantiateItem(container, targetIndex);
			}
			return value; 
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(realAdapter != null){
				// Uses the same mapping as instantiateItem, so the real adapter destroys the page
				// it created.
				int targetIndex = position==0 ? realAdapter.getCount()-1 : (position==realAdapter.getCount()+1 ? 0 : position-1);
				realAdapter.destroyItem(container, targetIndex, object);
			}
		}
	} 
	
	protected void changeViewpagerSpeed() { 
		try { 
			// Replaces ViewPager's private scroller through reflection; if the field cannot be
			// found or set, the exception is printed and the default scroller stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller"); 
			mField.setAccessible(true); 
			FixedSpeedScroller mScroller = new FixedSpeedScroller(getContext(),new AccelerateDecelerateInterpolator()); 
			mField.set(this, mScroller); 
			mScroller.setmDuration(500); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
	} 
	
	/**
	 * Ignores any requested duration and always scrolls for mDuration, 500 ms unless changed.
	 */
	public static class FixedSpeedScroller extends Scroller { 
		private int mDuration = 500; 
		public FixedSpeedScroller(Context context) {super(context);} 
		public FixedSpeedScroller(Context context, Interpolator interpolator) { 
			super(context, interpolator); 
		} 
		@Override 
		public void startScroll(int startX, int startY, int dx, int dy, int duration) { 
			super.startScroll(startX, startY, dx, dy, mDuration); 
		} 
		@Override 
		public void startScroll(int startX, int startY, int dx, int dy) { 
			super.startScroll(startX, startY, dx, dy, mDuration); 
		} 
		public void setmDuration(int time) {mDuration = time;} 
		public int getmDuration() {return mDuration;} 
	} 	 
	
	
	private boolean isAutoScroll = true; // 是否自动滚动 
    private boolean isAlreadyStartAutoScroll = false;  
    /** 
     * 启动自动滚动，每隔 intervalTime 毫秒翻到下一页 
     */  
    public void startAutoScroll() {  
        // The flag stops repeated calls from resetting the countdown while the timer runs.
        if (!isAlreadyStartAutoScroll) { 
        	isAlreadyStartAutoScroll = true;
            // 开启定时器  
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1,intervalTime); 
        }  
    }  
  
    /** 
     * 停止自动滚动, 调用这个方法后使ViewPager停留在当前，不会跳到第一页 
     */  
    public void stopAutoScroll() {  
        // Clearing the flag lets the next startAutoScroll schedule again.
        isAlreadyStartAutoScroll = false;
        // 停止定时器  
        mHandler.removeMessages(1);  
    }
    
    public boolean isAutoScroll() {  
        return isAutoScroll;  
    }  
  
    /** 
     * Set it to true if you need auto scroll feature. 
     */  
    public void setAutoScroll(boolean isAutoScroll) {  
        // Read only on attach, on visibility change and when scrolling settles; setting it does
        // not by itself stop a running timer.
        this.isAutoScroll = isAutoScroll;  
    }  
    
    @Override  
    protected void onAttachedToWindow() {  
        super.onAttachedToWindow();  
        if (isAutoScroll) {  
            startAutoScroll();  
        }  
    }  
    
    @Override  
    protected void onWindowVisibilityChanged(int visibility) {  
        super.onWindowVisibilityChanged(visibility);  
        Log.e("TAG", "visibility : " + visibility);  
        // GONE and INVISIBLE pause the timer; any other visibility resumes it if auto-scroll is
        // enabled.
        switch (visibility) {  
        case View.GONE:  
        case View.INVISIBLE: 
            stopAutoScroll();  
            break;  
        default:  
            if (isAutoScroll) {  
                startAutoScroll();  
            }  
        }  
    }  
    
    @Override  
    protected void onDetachedFromWindow() {  
        super.onDetachedFromWindow();  
        // Dropping the pending tick keeps the handler from turning pages on a detached view.
        stopAutoScroll();  
    }
}
