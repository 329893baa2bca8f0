/*
 * ScrollView whose touch scrolling can be switched off and which can draw a circle or star bitmap
 * at a touch point over its content. setOnOff decides whether touch events reach the ScrollView,
 * and onTouchEvent acts on that switch. onDraw draws the overlay chosen by showCircle or showStar
 * at touchX and touchY.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class Scroll2 extends ScrollView
{

    public boolean onOff = true;
    /**
     * While true, onDraw draws nothing at all, not even the scroll content.
     */
    public boolean paused = false;
    Bitmap circleBitmap = null, starBitmap = null;
    boolean cancelTouch = false;
    float velocityX = 0.0f, velocityY = 0.0f;
    boolean showCircle = false, showStar = false;
    float touchX = 0.0f, touchY = 0.0f, lastY = 0.0f;
    long lastTime = 0;
    boolean needsRedraw = false;
    Context context = null;

    public Scroll2(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        circleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.krugv1);
        starBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.str2);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (!paused)
        {
            super.onDraw(canvas);

            if (showCircle)
            {
                Paint paint = new Paint();
                // The circle is centred on the touch point.
                canvas.drawBitmap(circleBitmap, touchX - (circleBitmap.getWidth() / 2), touchY - (circleBitmap.getHeight() / 2), paint);

                // The flag is cleared before invalidate, so each request causes only one extra
                // frame rather than an endless redraw.
                if (needsRedraw)
                {
                    needsRedraw = false;
                    invalidate();
                }

            } else if (showStar)
            {
                Paint paint = new Paint();
                // The star is centred horizontally but hangs below the touch point, with its top
                // edge at touchY.
                canvas.drawBitmap(starBitmap, touchX - (starBitmap.getWidth() / 2), touchY, paint);

                if (needsRedraw)
                {
                    needsRedraw = false;
                    invalidate();
                }

            }
        }
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
        if (onOff)
        {
            // After touch is switched off and back on, the first ACTION_UP is swallowed; any other
            // event just clears cancelTouch.
            if (ev.getAction() == MotionEvent.ACTION_UP && cancelTouch)
            {
                cancelTouch = false;
                return false;
            }
            cancelTouch = false;
            return super.onTouchEvent(ev);

        } else
        {
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                default:
            }
            // While off, every event is refused, so the view neither scrolls nor consumes it.
            return false;
        }
    }

    public void setOnOff(boolean newOnOff)
    {
        boolean oldOnOff = onOff;
        onOff = newOnOff;

        // Only a switch from on to off sets the flags; switching on, or to the same value, leaves
        // them unchanged.
        if (onOff != oldOnOff)
        {
            if (!onOff)
            {
                cancelTouch = true;
                needsRedraw = true;
            }
        }
    }

}
