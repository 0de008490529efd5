/*
 * Draws a vertical index bar with one letter per equal-height slot, and maps touch positions to
 * those slots. A press or drag that enters a new slot reports that slot's letter to the listener
 * once, and lifting the finger clears the choice and reports onTouchUp. Drawing and touch mapping
 * both split the view height by the current letters array, so setLetterArray changes both.
 */
package cn.bratevel.gohealth.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.bratevel.gohealth.contants.AppConstants;
import cn.bratevel.gohealth.utils.DensityUtils;

import com.obsarix.android.abo.R;

public class LetterListView extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private String[] letters = AppConstants.LETTERS;
    /**
     * -1 means no slot is chosen. It only stops repeat callbacks while the finger stays in one
     * slot.
     */
    private int choose = -1;// 选中
    private Paint paint = new Paint();

    private boolean showBkg = false;

    public LetterListView(Context context) {
        super(context);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLetterArray(String[] letters) {
        this.letters = letters;
        // postInvalidate also works from threads other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景
        if (showBkg) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division: a height of 520 with 26 letters gives 20 px slots, and any remainder
        // is left unused at the bottom.
        int singleHeight = height / letters.length;// 获取每一个字母的高度

        for (int i = 0; i < letters.length; i++) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);

            // The text size is 10dp in pixels. The paint is reset at the end of each pass, so all
            // settings are applied again every time.
            float differDpSize = DensityUtils.dip2px(getContext(), 10);
            paint.setTextSize(differDpSize);
            paint.setColor(getResources().getColor(R.color.theme_color));

            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of slot i: with 20 px slots, letter 0 is drawn at y
            // 20 and letter 3 at y 80.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // With a height of 520 and 26 letters, y = 130 gives 6.5, cut to 6. A touch below the view
        // gives c >= length and is ignored by the range check.
        final int c = (int) (y / getHeight() * letters.length);// 点击y坐标所占总高度的比例*letters数组的长度就等于点击letters中的个数.

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // DOWN and MOVE share the same rule: report only when the touch enters a new
                // in-range slot and a listener is set.
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letters.length) {
                        listener.onTouchingLetterChanged(letters[c]);
                        choose = c;
                        invalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letters.length) {
                        listener.onTouchingLetterChanged(letters[c]);
                        choose = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting always clears the highlight and calls onTouchUp, even when no letter was
                // reported.
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouchUp();
                }

                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP keep arriving here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);

        void onTouchUp();
    }


}
