/*
 * Shows a splash image, then either opens the main screen or, on first launch, a three-page
 * swipeable guide. onCreate posts CoverStartRunnable for five seconds later, gives the same
 * Handler and runnable to the splash click listener, and starts CoverInitRunnable on a new thread.
 * showGuideOrMain picks the path from the stored first-launch flag. In the guide,
 * onPageScrollStateChanged and onPageScrolled together detect a drag past the last page, which
 * opens the main screen and clears the flag.
 */
package cn.bratevel.gohealth.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.manager.CustomProductConfig;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.v2.BaseActivity;

import com.obsarix.android.abo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CoverActivity extends BaseActivity implements OnPageChangeListener{

	private ImageView splashView;
	private ViewPager viewPager;
	ArrayList<View> pageViews;
	private ArrayList<ImageView> indicatorViews;
	private int currentPage;
	private int lastPageIndex;
	/**
	 * Set only when a drag starts while the last page is showing; any other scroll-state change
	 * clears it, and it is cleared again once it triggers the exit.
	 */
	private boolean scrollingPastEnd; 
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int flags = getIntent().getFlags();
		// When the launch only brought an existing task to the front, this instance finishes
		// without building any views.
		if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			setContentView(R.layout.activity_cover);
			splashView = (ImageView) findViewById(R.id.surfaceView);
			
			final Handler mainHander = new Handler();
			final CoverStartRunnable miniDelayRunnable = new CoverStartRunnable(this);
			// The runnable runs after 5000 ms unless removed; the click listener gets this Handler
			// and runnable so it can act on the pending post.
			mainHander.postDelayed(miniDelayRunnable, 5000L);

			splashView.setOnClickListener(new CoverSkipClickListener(this,
					mainHander, miniDelayRunnable));
			
			new Thread(new CoverInitRunnable(this)).start();
		}
	}

	private void goToMain() {
		Navigator.toMainActivity(getActivity(), false);
		finish();
	}
	
	final void showGuideOrMain(){
		// The guide is only built while the stored flag is true; onPageScrolled clears it once the
		// user swipes past the last page.
		boolean firstLaunchTime = CustomProductConfig.getFirstLaunchTime(this);
		if(firstLaunchTime){
			initGuidePages();
		}else{
			goToMain();
		}
	}
	
	@SuppressLint("NewApi") 
	private void animateView(View view, boolean isIn) {
		Animation animation;
		if (isIn) {
			animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		} else {
			animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		}
		// Fill-after keeps the final alpha, so a faded-out view stays hidden and a faded-in one
		// stays shown after the animation ends.
		animation.setFillAfter(true);
		animation.setAnimationListener(new FadeAnimationListener(this,isIn, view));
		view.startAnimation(animation);
	}
	
	private void initGuidePages() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setVisibility(View.INVISIBLE);
		pageViews = new ArrayList<View>();
		LayoutParams paramas = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ImageView imageView1 = new ImageView(this);
		imageView1.setLayoutParams(paramas);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, halving the memory of each
		// full-screen guide image.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream ins;
		ins = getResources().openRawResource(R.drawable.guide_page1);
		Bitmap bitmap = BitmapFactory.decodeStream(ins, null, options);
		try {
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageView1.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		imageView1.setScaleType(ScaleType.CENTER_CROP);
		pageViews.add(imageView1);

		ImageView imageView2 = new ImageView(this);
		imageView2.setLayoutParams(paramas);
		ins = getResources().openRawResource(R.drawable.guide_page2);
		bitmap = BitmapFactory.decodeStream(ins, null, options);
		try {
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageView2.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		imageView2.setScaleType(ScaleType.CENTER_CROP);
		pageViews.add(imageView2);

		ImageView imageView3 = new ImageView(this);
		imageView3.setLayoutParams(paramas);
		ins = getResources().openRawResource(R.drawable.guide_page3);
		bitmap = BitmapFactory.decodeStream(ins, null, options);
		try {
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageView3.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		imageView3.setScaleType(ScaleType.CENTER_CROP);
		pageViews.add(imageView3);

		lastPageIndex = pageViews.size() -1;
		
		LinearLayout indicatorLayout = new LinearLayout(this);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int dip = DensityUtils.dip2px(this, 20);
		lp.bottomMargin = dip;
		indicatorLayout.setLayoutParams(lp);
		indicatorLayout.setVisibility(View.INVISIBLE);
		indicatorViews = new ArrayList<ImageView>();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//选中
		for (int i_dot = 0; i_dot <= lastPageIndex; i_dot++) {
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ImageView dot = new ImageView(this);
			dot.setBackgroundResource(R.drawable.guide_point_selector);
			dot.setLayoutParams(layoutParams);
			// The first dot starts selected to match page 0 and has no left margin; later dots get
			// a 10 dp margin, so gaps appear only between dots.
			if (i_dot == 0) {
				dot.setSelected(true);
				layoutParams.leftMargin = 0;
			} else {
				dot.setSelected(false);
				layoutParams.leftMargin = DensityUtils.dip2px(this,10);
			}
			dot.setLayoutParams(layoutParams);
			indicatorLayout.addView(dot);
			indicatorViews.add(dot);
		}
		ViewGroup mainLayout = (ViewGroup) findViewById(R.id.MainLayout);
		mainLayout.addView(indicatorLayout);
		CoverPagerAdapter mPagerAdapter = new CoverPagerAdapter(this);
		viewPager.setAdapter(mPagerAdapter);
		// With only three pages, a limit of 3 keeps every page attached, so none is rebuilt while
		// swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
		
		animateView(splashView, false);
		animateView(viewPager,true);
		animateView(indicatorLayout, true);
	}
	
	private void updateIndicators(int index) {
		// Scroll callbacks can arrive before initGuidePages has filled the list, so a null or
		// empty list is ignored.
		if (indicatorViews==null||indicatorViews.size() == 0) {
			return;
		}
		int size = indicatorViews.size();
		for (int i = 0; i < size; ++i) {
			if (i == index) {
				indicatorViews.get(i).setSelected(true);
			} else {
				indicatorViews.get(i).setSelected(false);
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING &&
                this.currentPage == lastPageIndex) {
            scrollingPastEnd = true;
        } else {
            scrollingPastEnd = false;
        }
	}

	@Override
	public void onPageScrolled(int position, float percentOfScreenOffset,
			int pixelsOffset) {
		this.currentPage = position;
		// Position is the left-most visible page, so while swiping from page 0 to 1, dot 0 stays
		// selected until page 1 is fully in view.
		updateIndicators(position);
		// Example with lastPageIndex 2: dragging left on page 2 cannot move the pager, so it
		// reports position 2 with zero offsets while the flag is set, and the guide ends; dragging
		// right reports position 1 with a nonzero offset and does not.
		if (position == lastPageIndex &&
                percentOfScreenOffset == 0f && pixelsOffset == 0 &&
                scrollingPastEnd) {
            scrollingPastEnd = false;
            goToMain();
            // finish() in goToMain does not stop this method, so the flag is still saved as false
            // and the guide is not shown again.
            CustomProductConfig.saveFirstLaunchTime(getActivity(), false);
        }
	}

	@Override
	public void onPageSelected(int arg0) {}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
