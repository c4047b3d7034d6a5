/*
 * onTouchEvent looks only at ACTION_UP and only while a listener is set. It asks tappedDrawable
 * which drawable area the finger lifted in and consumes the event on a hit. Every other event, and
 * an up outside the drawable areas, goes to the normal EditText handling, so a down on a drawable
 * still reaches super.
 */
package com.dalnonia.eabacus.studentmodule.other.customedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that reports taps on its compound drawables (left, top, right, bottom) to a
 * DrawableClickListener. A tap on a drawable is consumed; any other touch is handled as usual.
 */
public class CustomEditText extends AppCompatEditText {

    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition target = tappedDrawable(event.getX(), event.getY());
            if (target != null) {
                clickListener.onClick(target);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * getCompoundDrawables orders left, top, right, bottom. Right is tested first and the first
     * match wins, so a corner tap with both right and bottom drawables reports RIGHT.
     */
    private DrawableClickListener.DrawablePosition tappedDrawable(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        // Compound padding includes the drawable's width, e.g. a 400 px wide view with 60 px right
        // compound padding counts x >= 340 as the right drawable.
        if (drawables[2] != null && x >= getWidth() - getCompoundPaddingRight()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[0] != null && x <= getCompoundPaddingLeft()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[1] != null && y <= getCompoundPaddingTop()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getCompoundPaddingBottom()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
