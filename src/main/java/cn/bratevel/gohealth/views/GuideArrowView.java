/*
 * Draws a row of chevron arrows and animates them by passing brightness along the row. Each arrow
 * has its own Paint with a graded alpha and a RectF holding its top-left corner. setArrowNum
 * rebuilds both lists together, and calculateSize places them, centring the row on the display
 * unless a start X was set. onMeasure recomputes the layout and starts playback. After that, each
 * onDraw paints the arrows, rotates the alphas one step and posts the next frame mFramRate
 * milliseconds later, until stop() clears the flag.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.bratevel.gohealth.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Timer;

public class GuideArrowView extends View {

	public static enum ArrowDirection{
		LEFT,RIGHT
	}
	
	/**
	 * 保存每条线的画笔
	 */
	private ArrayList<Paint> mPaints;
	/**
	 * 箭头的数量
	 */
	private int mCount = 15;
	/**
	 * 从第一条箭头到第二条箭头的留下的空间
	 */
	private float mSpace ;
	
	private float mStartX = 0.0f;
	private float mStartY = 0.0f;
	/**
	 * Once true, calculateSize keeps mStartX as given instead of centring the row, and nothing in
	 * this class sets it back to false.
	 */
	private boolean mStartXSet = false;
	private int mScreeenWidth;
	private int mScreeenHeight;
	private float mLeftMargin;
	private float mRightMargin ;
	/**
	 * 箭头的单位长度
	 */
	private float mArrowWidth;
	/**
	 * Half the arrow's total height, since both sign methods span 2 × height downward from the
	 * rect's top.
	 */
	private float mArrowHeight;
	/**
	 * 箭头的显示方向
	 */
	private ArrowDirection mArrowDirection;
	/**
	 * 保存View中每个箭头的显示区域
	 */
	private ArrayList<RectF> mArrowInfos;
	/**
	 * 箭头出现的时长
	 */
	private float mFramRate;
	
	Timer mTimer = new Timer();
	
	public GuideArrowView(Context context) {
		super(context);
		init();
	}
	
	public GuideArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * setArrowNum runs before the gap and sizes below are assigned, so its first layout uses zero
	 * for them; onMeasure recomputes with the final values.
	 */
	private void init(){
		mArrowDirection = ArrowDirection.RIGHT;
		setArrowNum(mCount);
		mSpace = DensityUtils.dip2px(getContext(),10);
		mLeftMargin =  DensityUtils.dip2px(getContext(),20);
		mRightMargin = mLeftMargin;
		mArrowWidth = DensityUtils.dip2px(getContext(),5);
		mArrowHeight = mArrowWidth;
		mFramRate = 100;
	}
	
	private Object keyObject = new Object();
	/**
	 * Read and written only under keyObject, so play and stop may be called from a thread other
	 * than the one drawing.
	 */
	private boolean isPlay ; 
	private void initPaints(){
		if(mPaints == null){
			mPaints = new ArrayList<Paint>();
		}else{
			mPaints.clear();
		}
		for (int i = 0; i < mCount; i++) {
			Paint tempPaint = new Paint();
			tempPaint.setAntiAlias(true);
			tempPaint.setColor(Color.WHITE);
			tempPaint.setStyle(Style.STROKE);
			tempPaint.setStrokeWidth(3);
			if(mArrowDirection == ArrowDirection.LEFT){
				// Left rows fade from 255 at index 0: with 15 arrows, i = 14 gives 255 - 3570/15 =
				// 17 by integer division.
				tempPaint.setAlpha(255-(255*i/mCount));
			}else {
				// Right rows brighten toward the end: with 15 arrows, index 0 gets 255/15 = 17 and
				// index 14 gets 255.
				tempPaint.setAlpha(255*(i+1)/mCount);
			}
			mPaints.add(tempPaint);
		}
	}
	
	/**
	 * 获取绘制的起始X坐标
	 * @return
	 */
	public float getStartX() {
		return mStartX;
	}
	
	/**
	 * 设置绘制的起始坐标，默认水平居中，绘制的起始点为箭头的顶点
	 * @param startX
	 */
	public void setStartX(float startX) {
		this.mStartX = startX;
		this.mStartXSet = true;
	}
	
	public boolean isPlay() {
		synchronized (keyObject) {
			return isPlay;
		}
	}

	public void setPlay(boolean isPlay) {
		synchronized (keyObject) {
			this.isPlay = isPlay;
		}
	}

	/**
	 * 设置箭头显示的方向，默认向右
	 * @param direction
	 */
	public void setDirection(ArrowDirection direction){
		this.mArrowDirection = direction;
	}
	/**
	 * 设置箭头间间隙大小，默认10dp
	 * @param space
	 */
	public void setGap(float space){
		// Like the other setters, this takes effect at the next calculateSize, which onMeasure or
		// setArrowNum run.
		this.mSpace = space;
	}
	/**
	 * 设置箭头数量
	 * @param arrowNum
	 */
	public void setArrowNum(int arrowNum){
		this.mCount = arrowNum;
		// Both lists are rebuilt so their size matches the new count before the next draw.
		initPaints();
		calculateSize();
	}
	
	/***
	 * 设置初始位置为绝对坐标
	 * @param startX
	 * @param startY
	 */
	public void setStartPosition(float startX,float startY){
		this.mStartX = startX;
		this.mStartY = startY;
		this.mStartXSet = true;
	}
	/**
	 * 设置开始位置的左边距，默认20dp
	 * @param leftMargin
	 */
	public void setLeftMargin(float leftMargin){
		this.mLeftMargin= leftMargin;
	}
	/**
	 * 设置结束点右边距，默认20dp
	 * @param rightMargin
	 */
	public void setRightMargin(float rightMargin){
		this.mRightMargin = rightMargin;
	}
	/**
	 * 设置箭头出现时长，默认100ms
	 * @param rate
	 */
	public void setFramRate(float rate){
		this.mFramRate = rate;
	}
	
	/**
	 * 计算箭头的位置大小等。
	 * 
	 */
	public void calculateSize(){
		getWindowWH();
		//未设置起始X时从正中间开始
		if(!mStartXSet) mStartX = (mScreeenWidth - mLeftMargin-mSpace*(mCount-1)-mArrowWidth*mCount)/2;
		
		if(mArrowInfos == null){
			mArrowInfos  = new ArrayList<RectF>();
		}else{
			mArrowInfos.clear();
		}
		
		for (int i = 0; i < mCount; i++) {
			//每次x加上一个箭头的宽度
			float tempLeft = mStartX + mArrowWidth*i + mSpace*i;
			float tempTop = mStartY;
			float tempWidth = mArrowWidth;
			float tempHeight = mArrowWidth;
			// drawArrows reads only left and top from each rect.
			RectF tempRectF = new RectF(tempLeft, tempTop, tempWidth, tempHeight);
			mArrowInfos.add(tempRectF);
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs on every measure pass, so setter changes made after construction show up here, and
		// playback starts itself the first time.
		calculateSize();
		if(!isPlay()) play();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer's thread ends with the view.
		mTimer.cancel();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawArrows(canvas);
		boolean play = isPlay();
		if(play){
			// Rotating after drawing means the next frame shows the shifted alphas; once the flag
			// is false no further frame is posted.
			changePaintAlpha();
			postInvalidateDelayed((long) mFramRate);
		}
		
	}
	/**
	 * 绘制箭头
	 * @param canvas
	 */
	private void drawArrows(Canvas canvas){
		// Draws nothing until both lists hold entries; otherwise both are assumed to hold mCount
		// items.
		if(mPaints == null||mPaints.size() == 0||mArrowInfos == null||mArrowInfos.size() == 0){
			Log.e("GuidArrowView", "Paints or ArrowInfos could not be null!");
		}else{
			if(mArrowDirection == ArrowDirection.LEFT){
				for (int i = 0; i < mCount; i++) {
					RectF tempRectF = mArrowInfos.get(i);
					float leftX = tempRectF.left;
					float leftY = tempRectF.top;
					Paint tempPaint = mPaints.get(i);
					drawLeftSign(canvas, tempPaint, leftX, leftY, mArrowWidth, mArrowHeight);
				}
			}else{
				for (int i = 0; i < mCount; i++) {
					RectF tempRectF = mArrowInfos.get(i);
					float leftX = tempRectF.left;
					float leftY = tempRectF.top;
					Paint tempPaint = mPaints.get(i);
					drawRightSign(canvas, tempPaint, leftX, leftY, mArrowWidth, mArrowHeight);
				}
			}
		}
	}
	
	private void changePaintAlpha(){
		if(mPaints!=null){
			// Shifts each alpha one index up and wraps the last to index 0, so 17, 34 … 255
			// becomes 255, 17, 34 … and the bright end travels right. Needs at least one paint.
			if(mArrowDirection == ArrowDirection.RIGHT){
				int tempLastAlpha = mPaints.get(mCount-1).getAlpha();
				int previousAlpha = mPaints.get(0).getAlpha();
				int currentAlpha = 0;
				for (int i = 1; i < mCount; i++) {
					currentAlpha = mPaints.get(i).getAlpha();
					mPaints.get(i).setAlpha(previousAlpha);
					previousAlpha = currentAlpha;
				}
				mPaints.get(0).setAlpha(tempLastAlpha);
			}else {
				int tempFirstAlpha = mPaints.get(0).getAlpha();
				int previousAlpha = mPaints.get(mCount-1).getAlpha();
				int currentAlpha = 0;
				for (int i = 1; i < mCount; i++) {
					currentAlpha = mPaints.get(mCount-1-i).getAlpha();
					mPaints.get(mCount-1-i).setAlpha(previousAlpha);
					previousAlpha = currentAlpha;
				}
				mPaints.get(mCount-1).setAlpha(tempFirstAlpha);
			}
		}
	}
	
	/**
	 * 绘制一条右箭头
	 * @param canvas
	 * @param mPaint
	 * @param left 矩形的左上角x坐标
	 * @param top 矩形的左上角y坐标
	 * @param width 直角边的宽度
	 * @param height 直角边的高度
	 */
	public void drawRightSign(Canvas canvas , Paint mPaint , float left , float top ,float width , float height)
	{
		float x0 = left;
		float y0 = top;
		float x1 = left+width;
		float y1 = top+height;
		float y2 = top+height+height;
		// Forms '>' with its point at (left + width, top + height) and arms ending on the left
		// edge at top and top + 2 × height.
		canvas.drawLine(x0, y0, x1, y1, mPaint);
		canvas.drawLine(x1, y1, x0, y2, mPaint);
	}

	/**
	 * 绘制一条左箭头
	 * @param canvas
	 * @param mPaint
	 * @param left 矩形的左上角x坐标
	 * @param top 矩形的左上角y坐标
	 * @param width 直角边的宽度
	 * @param height 直角边的高度
	 */
	public void drawLeftSign(Canvas canvas , Paint mPaint , float left , float top ,float width , float height)
	{
		float x0 = left;
		float y0 = top + height;
		float x1 = left+width;
		float y1 = top;
		float y2 = top+height+height;
		// Forms '<' with its point on the left edge at top + height.
		canvas.drawLine(x0, y0, x1, y1, mPaint);
		canvas.drawLine(x0, y0, x1, y2, mPaint);
	}
	
	
	public void getWindowWH()
	{
        // Uses the whole display size in pixels, not this view's own width.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        mScreeenWidth = point.x;
        mScreeenHeight = point.y;
	}
	
	/**
	 * 开始播放
	 */
	public void play(){
		setPlay(true);
		// postInvalidate may be called off the UI thread; the resulting onDraw starts the frame
		// loop.
		this.postInvalidate();
	}
	/**
	 * 停止播放
	 */
	public void stop(){
		setPlay(false);
	}
}
