/*
 * Builds a first-launch guide overlay. initView inflates it and attaches it to a layout, and any
 * touch removes it. StartAnimation places two hand images and two labels from the right arrow
 * view's start X, then slides the hands in opposite directions in an endless loop.
 */
package cn.bratevel.gohealth.views;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import cn.bratevel.gohealth.manager.CustomProductConfig;

import com.obsarix.android.abo.R;

/**
 * main界面新手向导动画
 *
 */
public class MainGuideView {
	
	/**
	 * Reads view widths and getTop, which are zero before layout, so this must run after the
	 * overlay has been laid out.
	 */
	public static void   StartAnimation(Context context ,View view){
		 GuideArrowView rightsign = (GuideArrowView)view.findViewById(R.id.arrowViewRight);
		 GuideArrowView leftsign = (GuideArrowView)view.findViewById(R.id.arrowViewLeft);
		 leftsign.setDirection(GuideArrowView.ArrowDirection.LEFT);
		 View leftHand = view.findViewById(R.id.leftHand);
		 View rightHand = view.findViewById(R.id.rightHand);
		 RelativeLayout.LayoutParams rightHandLayoutParams = (RelativeLayout.LayoutParams)rightHand.getLayoutParams();
		 RelativeLayout.LayoutParams leftHandLayoutParams = (RelativeLayout.LayoutParams)leftHand.getLayoutParams();
		 View leftTextview = view.findViewById(R.id.LeftTextview);
		 View rightTextview = view.findViewById(R.id.RightTextview);
		 // Centres the right hand on the row's start: with startX 187 and a 100 px hand,
		 // leftMargin is 137.
		 rightHandLayoutParams.leftMargin = (int) rightsign.getStartX()-rightHand.getWidth()/2;
		 float startY = -(rightHandLayoutParams.topMargin - rightsign.getTop()) ;
		 rightHand.setY(startY);
		 
		 DisplayMetrics metric = new DisplayMetrics();
	     ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
	     int width =  metric.widthPixels;  
		 // Travel distance, e.g. 1080 - 2 × 137 - 100 - 50 = 656 px for the example above.
		 int leftWidth = width - rightHandLayoutParams.leftMargin * 2 - rightHand.getWidth() - (rightHand.getWidth()/2);
		 rightHand.setVisibility(View.VISIBLE);
		 leftHand.setVisibility(View.VISIBLE);
		 rightTextview.setVisibility(View.VISIBLE);
		 leftTextview.setVisibility(View.VISIBLE);
		 rightsign.setVisibility(View.VISIBLE);
		 leftsign.setVisibility(View.VISIBLE);
		 TranslateAnimation ToRight = new TranslateAnimation(0,leftWidth,0,0); 
		 ToRight.setRepeatCount(Animation.INFINITE); //循环
		 ToRight.setFillAfter(true);
		 ToRight.setDuration(2000);
		 rightHand.setAnimation(ToRight);
		 
		 // Mirrors the right hand: 1080 - 187 - 100 = 793, and it travels the same 656 px
		 // leftward.
		 leftHandLayoutParams.leftMargin = width - (int)rightsign.getStartX() - rightHand.getWidth() ;
		 TranslateAnimation ToLeft = new TranslateAnimation(0,-leftWidth,0,0); 
		 ToLeft.setRepeatCount(Animation.INFINITE); //循环
		 ToLeft.setFillAfter(true);
		 ToLeft.setDuration(2000);
		 leftHand.setAnimation(ToLeft); 
		 
		 
		 int startX = (int)(rightsign.getStartX());
		 RelativeLayout.LayoutParams rightTextLayoutParams =( RelativeLayout.LayoutParams) rightTextview.getLayoutParams();
		 // The two labels take mirrored margins from the same start X.
		 rightTextLayoutParams.rightMargin = startX + rightHand.getWidth() /2 ;
		 RelativeLayout.LayoutParams leftTextLayoutParams =( RelativeLayout.LayoutParams) leftTextview.getLayoutParams();
		 leftTextLayoutParams.leftMargin = startX;
	}
	
	public static void  initView(Context context ,final RelativeLayout layout ,View view){
		// A new overlay is built only when view is null and getFirstLaunchTime returns true; the
		// reassignment is local, so the caller's reference is unchanged.
		if(view == null){
			 if(CustomProductConfig.getFirstLaunchTime(context)){
	            // Inflating with a null root drops the layout_ attributes of the layout file's
	            // root view.
	            view =  LayoutInflater.from(context).inflate(R.layout.main_guide, null);
	            layout.addView(view);
	            view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch removes the overlay; returning false leaves the event
						// unconsumed.
						layout.removeView(v);
						return false;
					}
				});
	            
			 }
		}
	}

}
