/*
 * Draws an animated splash on a transparent, top-most surface. Three translucent discs spin around
 * the view centre, 120 degrees apart, and each stretches vertically on its own random rhythm, with
 * a logo fixed at the centre. The holder callbacks drive it: surfaceCreated starts a background
 * thread running MyThread, surfaceChanged records the measured view size that thread reads, and
 * surfaceDestroyed or finishSurfaceView clear runFlag so the loop exits after its current frame.
 * The disc bitmaps, the logo and all sizes are built inside that thread before the first frame.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.v2.GoLog;

import com.obsarix.android.abo.R;

import java.util.Random;

public class SplashSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String tag2 = "DrawSV";
	private int ViewWidth;
	private int ViewHight;
	/** 循环控制flag **/
	private volatile boolean runFlag = true;
	/**
	 * Volatile because the UI thread clears runFlag while the drawing thread checks it at the top
	 * of every frame.
	 */
	protected SurfaceHolder holder;

	private Thread myThread;
	/** 内部3个旋转底图的宽高 **/
	private int ImgWidth = 450;
	private int ImgHight = 450;
	/** logo的底图宽高 **/
	private int LogoWidth = 180;
	private int LogoHight = 60;
	/**
	 * All three discs share one ARGB colour whose alpha byte 0x88 leaves them partly see-through,
	 * so the areas where they overlap look denser.
	 */
	private int Color1 = 0x881FB4A0;
	private int Color2 = 0x881FB4A0;
	private int Color3 = 0x881FB4A0;
	/**内部3个旋转底图**/
	private Bitmap rotateImg;
	private Bitmap rotateImg2;
	private Bitmap rotateImg3;
	/**logo**/
	private Bitmap Logo;

	public SplashSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = this.getHolder();
		holder.addCallback(this);
		// A transparent format together with setZOrderOnTop lets cleared pixels show the window
		// content beneath the surface.
		holder.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);// 使SurfaceView放到最顶层
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		GoLog.v(tag2, tag2 + ":surfaceChanged...");
		// The measured size is stored rather than the callback's width and height, and the drawing
		// loop waits while both are zero.
		ViewWidth = this.getMeasuredWidth();
		ViewHight = this.getMeasuredHeight();
		GoLog.d(tag2, "ViewWidth = " + ViewWidth + ",ViewHight = "
				+ ViewHight);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A new drawing thread is started each time the surface is created.
		myThread = new Thread(new MyThread());
		myThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		GoLog.v(tag2, tag2 + ":surfaceDestroyed...");
		runFlag = false;
	}
	/**停止绘制循环**/
	public void finishSurfaceView(){
		runFlag = false;
	}

	// 绘制类
	class MyThread implements Runnable {
		/**
		 * Builds the three disc bitmaps and the scaled logo once. It then repeatedly locks the
		 * centre region, clears it, advances each disc's vertical scale and the shared angle,
		 * draws the discs and the logo, and posts the frame. It returns as soon as lockCanvas
		 * yields null or the holder is null.
		 */
		public void run() {
			Paint mPaint;
			/**最大与最小缩放比例**/
			float minScale = 0.6f;
			float maxScale = 0.9f;
			/**根据分辨率设置内部底图的宽高**/
			ImgWidth = DensityUtils.dip2px(getContext(), 300);
			ImgHight = ImgWidth;
			LogoWidth = (int) (ImgWidth * 0.4f);
			LogoHight = LogoWidth / 3;
			//logo 根据分辨率匹配
			Logo = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_logo);
			// Replaces the decoded logo with a filtered copy scaled to the computed size.
			Logo = Bitmap.createScaledBitmap(Logo, LogoWidth, LogoHight, true);
			//第一个内部底图
			rotateImg = Bitmap.createBitmap(ImgWidth, ImgHight,
					Bitmap.Config.ARGB_8888);
			Canvas ImgCanvas = new Canvas(rotateImg);
			mPaint = new Paint();
			mPaint.setDither(true); // 获取跟清晰的图像采样
			mPaint.setColor(Color1);// 设置底图颜色
			mPaint.setFilterBitmap(true);// 设置,强制开启过滤，绘制的更加细腻
			// The circle touches all four edges of the square bitmap, and everything outside it
			// stays transparent.
			ImgCanvas.drawCircle(ImgWidth / 2, ImgHight / 2, ImgHight / 2,
					mPaint);// 绘制一个圆形
			//第二个内部底图
			rotateImg2 = Bitmap.createBitmap(ImgWidth, ImgHight,
					Bitmap.Config.ARGB_8888);
			Canvas ImgCanvas2 = new Canvas(rotateImg2);
			Paint mPaint2 = new Paint();
			mPaint2.setDither(true); // 获取跟清晰的图像采样
			mPaint2.setColor(Color2);// 设置底图颜色
			mPaint2.setFilterBitmap(true);// 设置,强制开启过滤，绘制的更加细腻
			ImgCanvas2.drawCircle(ImgWidth / 2, ImgHight / 2, ImgHight / 2,
					mPaint2);// 绘制一个圆形
			//第三个内部底图
			rotateImg3 = Bitmap.createBitmap(ImgWidth, ImgHight,
					Bitmap.Config.ARGB_8888);
			Canvas ImgCanvas3 = new Canvas(rotateImg3);
			Paint mPaint3 = new Paint();
			mPaint3.setDither(true); // 获取跟清晰的图像采样
			mPaint3.setColor(Color3);// 设置底图颜色
			mPaint3.setFilterBitmap(true);// 设置,强制开启过滤，绘制的更加细腻
			// 绘制一个圆形
			ImgCanvas3.drawCircle(ImgWidth / 2, ImgHight / 2, ImgHight / 2,
					mPaint3);
			int angle = 0;//内部底图旋转度数
			/**
			 * 每个底图的纵向缩放比例单独变化，其中的flag作为缩放改变的标记
			 * */
			float scale = 0.5f;
			// A stop value of 1 means the disc is shrinking. The in flag stays true only until the
			// first peak; after that, growth uses the random step instead of 0.005.
			int stop = 0;
			boolean in = true;

			float scale2 = 0.5f;
			int stop2 = 0;
			boolean in2 = true;

			float scale3 = 0.5f;
			int stop3 = 0;
			boolean in3 = true;

			/**每次缩放改变的值，达到最大比例后随机产生**/
			float last_scale = 0.0f;
			float last_scale2 = 0.0f;
			float last_scale3 = 0.0f;

			/**3个底图的变换矩阵**/
			Matrix matrix1;
			Matrix matrix2;
			Matrix matrix3;
			/** 设置LOGO的跟随 */
			Matrix LogoMatrix;

			while (runFlag) {
				try {
					// Nothing is drawn until surfaceChanged has stored a size, and the loop keeps
					// spinning in the meantime.
					if (ViewWidth != 0 || ViewHight != 0) {
						// lockCanvas()关键字之间的代码是不断重复执行的,canvas相当于画板
						if (holder != null) {
							// The locked region reaches one disc size out from the centre in each
							// direction. That is enough to hold a disc at any rotation. Example: a
							// 1080 x 1920 view with 900 px discs locks from (-360, 60) to (1440,
							// 1860).
							Rect rect = new Rect(ViewWidth / 2 - ImgWidth,
									ViewHight / 2 - ImgHight, ViewWidth / 2
											+ ImgWidth, ViewHight / 2 + ImgHight);
							Canvas canvas = holder.lockCanvas(rect);
							if (canvas != null) {
								// The locked region keeps earlier content, so it is cleared before
								// every frame or old frames would show through.
								canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清除画布
								mPaint = new Paint();
								/**刷新内部底图的旋转缩放**/
								if (stop != 0) {
									scale = scale - last_scale;// 每次循环调用递增或递减
								} else {
									if (in) {
										scale = scale + 0.005f;// 每次循环调用递增或递减
									} else {
										scale = scale + last_scale;// 每次循环调用递增或递减
									}
								}
								if (scale >= maxScale) {
									stop = 1;
									in = false;
									int x = (new Random().nextInt(5) + 5);// 产生5-9的随机整数,0.005f~0.009f
									last_scale = x / 1000.0f;
								} else if (scale <= minScale) {
									stop = 0;
								}

								// The second and third discs run the same cycle with their own
								// state, so after the first peak their rhythms drift apart.
								if (stop2 != 0) {
									scale2 = scale2 - last_scale2;// 每次循环调用递增或递减
								} else {
									if (in2) {
										scale2 = scale2 + 0.005f;// 每次循环调用递增或递减
									} else {
										scale2 = scale2 + last_scale2;// 每次循环调用递增或递减
									}
								}
								if (scale2 >= maxScale) {
									stop2 = 1;
									in2 = false;
									int x2 = (new Random().nextInt(5) + 5);// 产生5-9的随机整数
									last_scale2 = x2 / 1000.0f;
								} else if (scale2 <= minScale) {
									stop2 = 0;
								}

								if (stop3 != 0) {
									scale3 = scale3 - last_scale3;// 每次循环调用递增或递减
								} else {
									if (in3) {
										scale3 = scale3 + 0.005f;// 每次循环调用递增或递减
									} else {
										scale3 = scale3 + last_scale3;// 每次循环调用递增或递减
									}
								}
								if (scale3 > maxScale) {
									stop3 = 1;
									in3 = false;
									int x3 = (new Random().nextInt(5) + 5);// 产生5-9的随机整数
									last_scale3 = x3 / 1000.0f;
								} else if (scale3 <= minScale) {
									stop3 = 0;
								}

								// /缩放，旋转，渲染内部的底图
								/** 每次旋转的角度 **/
								angle = (angle + 2);
								matrix1 = new Matrix();
								// The horizontal scale is fixed at 0.6 and only the vertical scale
								// pulses. Scaling and rotation both pivot on the bitmap centre, so
								// the following translation lands that centre on the view centre.
								matrix1.postScale(0.6f, scale,
										rotateImg.getWidth() / 2,
										rotateImg.getHeight() / 2);
								matrix1.postRotate(angle % 360,
										rotateImg.getWidth() / 2,
										rotateImg.getHeight() / 2);
								matrix1.postTranslate(
										ViewWidth / 2 - ImgWidth / 2,
										ViewHight / 2 - ImgHight / 2);
								matrix2 = new Matrix();
								matrix2.postScale(0.6f, scale2,
										rotateImg.getWidth() / 2,
										rotateImg.getHeight() / 2);
								// The 120 and 240 degree offsets spread the three ellipses evenly
								// around the circle.
								matrix2.postRotate((angle + 120) % 360,
										rotateImg.getWidth() / 2,
										rotateImg.getHeight() / 2);
								matrix2.postTranslate(
										ViewWidth / 2 - ImgWidth / 2,
										ViewHight / 2 - ImgHight / 2);
								matrix3 = new Matrix();
								matrix3.postScale(0.6f, scale3,
										rotateImg.getWidth() / 2,
										rotateImg.getHeight() / 2);
								matrix3.postRotate((angle + 240) % 360,
										rotateImg.getWidth() / 2,
										rotateImg.getHeight() / 2);
								matrix3.postTranslate(
										ViewWidth / 2 - ImgWidth / 2,
										ViewHight / 2 - ImgHight / 2);

								// ///设置LOGO的平移，使其居中
								LogoMatrix = new Matrix();
								// Shifting by half the logo size puts the logo's centre on the
								// view centre, and because it is drawn last it sits on top of the
								// discs.
								LogoMatrix.postTranslate(ViewWidth / 2
										- LogoWidth / 2, ViewHight / 2
										- LogoHight / 2);
								// ///将三个执行过渲染的matrix渲染保存到画板中
								canvas.drawBitmap(rotateImg, matrix1, mPaint);
								canvas.drawBitmap(rotateImg2, matrix2, mPaint);
								canvas.drawBitmap(rotateImg3, matrix3, mPaint);
								// //// 将 logo画上去
								canvas.drawBitmap(Logo, LogoMatrix, mPaint);
								// The pause happens while the canvas is still locked, so it delays
								// the posting of this frame by 6 ms.
								Thread.sleep(6);// 睡眠6ms
								// 提交canvas上的绘制，最终会反映到surface上
								if (canvas != null && holder != null)
									holder.unlockCanvasAndPost(canvas);
							} else {
								return;
							}
						} else {
							return;
						}
					}
				} catch (Exception e) {
					// A failed frame is only logged, and the loop continues while runFlag stays
					// true.
					Log.v(tag2, "DrawSurfaceView：绘制失败...");
				}
			}
			if (myThread != null) {
				myThread.interrupt(); // 请求中断绘制线程
			}
		}
	}
}
