/*
 * Redraws itself about every 50 ms while visible. The circle's size comes from the current uptime,
 * so the pulse keeps no state between frames.
 */
package com.dalnonia.eabacus.studentmodule.other.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalnonia.eabacus.R;

/**
 * The "speaking" indicator of the viva voce screens: while it is shown, a circle pulses in it.
 */
public class GIFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.abcsorange));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // phase runs from 0 to 1 each second, so the radius grows from half to all of max; e.g. a
        // 200×100 view at phase 0.5 draws radius 37.5.
        float phase = (SystemClock.uptimeMillis() % 1000) / 1000f;
        float max = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.5f + 0.5f * phase), paint);
        // Once the view is no longer VISIBLE no further redraw is scheduled, and the pulse stops.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(50);
        }
    }
}
