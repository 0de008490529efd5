/*
 * Draws a row of filled half discs along one edge of the view, forming a wavy border. The discs
 * run along the right edge when vertical and along the bottom edge otherwise. Radius, orientation
 * and colour can be changed at runtime. Each setter schedules a redraw through postInvalidate, so
 * it may also be called off the UI thread.
 */
package com.zalnetor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    boolean isVertical = true;
    int color = Color.WHITE;
    int waveRadius = 10;
    Paint paint;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the colour is read from XML attributes, defaulting to white; radius and orientation
        // keep their field defaults of 10 and vertical.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
        color = ta.getColor(R.styleable.WaveView_wave_color, Color.WHITE);
        ta.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    public WaveView(Context context) {
        this(context, null);
    }

    public void setWaveRadius(int waveRadius) {
        this.waveRadius = waveRadius;
        this.postInvalidate();
    }

    public void setWaveOrientation(boolean isVertical) {
        this.isVertical = isVertical;
        this.postInvalidate();
    }

    /**
     * Changes only the paint, which is what dispatchDraw uses; the color field is read only when
     * the paint is first built.
     */
    public void setColor(int color) {
        paint.setColor(color);
        this.postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (isVertical) {
            // Each circle is centred on the right edge, so only its left half lies inside the
            // view. Circles are stacked downward one diameter apart until the height is covered,
            // and at least one is drawn.
            int length = 0;
            do {
                int cr = 0;
                // The radius is capped at the width. Drawing stops if it is not above 0, since
                // length would never grow.
                if (waveRadius > width) {
                    cr = width;
                } else {
                    cr = waveRadius;
                }
                if (cr <= 0) {
                    break;
                }
                RectF rect = new RectF();
                rect.left = width - cr;
                rect.top = length;
                rect.right = rect.left + cr * 2;
                rect.bottom = cr * 2 + length;
                // Starts at 12 o'clock and sweeps 270 degrees anticlockwise to 3 o'clock, covering
                // the whole visible left half. The default fill style turns it into a solid shape.
                canvas.drawArc(rect, -90f, -270f, false, paint);
                length = length + cr * 2;
            } while (length < (height));
        } else {
            // Example: width 25, height 50 and radius 10 give cr 10 and arcs spanning x 0 to 20
            // and 20 to 40. Length then reaches 40, which ends the loop, and the last bump is cut
            // off at the right edge.
            int length = 0;
            do {
                int cr = 0;
                if (waveRadius > height) {
                    cr = height;
                } else {
                    cr = waveRadius;
                }
                if (cr <= 0) {
                    break;
                }
                RectF rect = new RectF();
                rect.left = length;
                rect.top = height - cr;
                rect.right = rect.left + cr * 2;
                rect.bottom = rect.top + cr * 2;
                // Draws the upper half of a circle centred on the bottom edge, from 3 o'clock
                // anticlockwise to 9 o'clock.
                canvas.drawArc(rect, 0f, -180f, false, paint);
                length = length + cr * 2;
            } while (length < (width));
        }
    }
}
