/*
 * A HorizontalScrollView whose scrolling can be turned off at runtime. While enableScrolling is
 * false, both touch interception and touch handling return false, so this view neither takes nor
 * consumes gestures and they go to its children or parent.
 */
package com.dalnonia.eabacus.commanpage.scrollviewcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CHorizontalScrollView extends HorizontalScrollView {

    /**
     * Starts true, so the view behaves as a plain HorizontalScrollView until it is disabled.
     */
    private boolean enableScrolling = true;

    public CHorizontalScrollView(Context context) {
        super(context);
    }

    public CHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, returning false leaves touches with the child views instead of claiming
        // a horizontal drag.
        if (isEnableScrolling()) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Returning false while disabled marks the event as not consumed, so it passes back up to
        // the parent.
        if (isEnableScrolling()) {
            return super.onTouchEvent(evt);
        }
        return false;
    }

}
