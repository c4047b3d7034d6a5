package com.dalnonia.eabacus.soroban_tool;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A layout that fits an ImageView child into a centered 2:1 area and places a
 * SorobanView child over it, shifted left by a right margin.
 * Expects the SorobanView as first child and the ImageView as second child.
 */
public class SorobanTutorialLayout extends FrameLayout {
    // how much space the soroban takes up as fraction of total layout size
    private static final float SOROBAN_WIDTH_F = 0.65f, SOROBAN_MARGIN_RIGHT_F = 0.15f, SOROBAN_HEIGHT_F = 0.8f;
    private static final float IMAGE_ASPECT = 2.0f;

    public SorobanTutorialLayout(Context ctx) {
        this(ctx, null, 0);
    }

    public SorobanTutorialLayout(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public SorobanTutorialLayout(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Child order and types are checked on every layout pass, and a mismatch fails at once.
        if (getChildCount() < 2) throw new RuntimeException("SorobanTutorialLayout must have 2 children.");
        View sorobanV = getChildAt(0);
        View imageV = getChildAt(1);
        if (!(sorobanV instanceof SorobanView)) throw new RuntimeException("First child must be a SorobanView");
        if (!(imageV instanceof ImageView)) throw new RuntimeException("Second child must be an ImageView");
        int wi = getWidth(), he = getHeight();
        // With zero height the float division gives Infinity, which takes the first branch and
        // makes the width 0.
        float layoutAspect = wi / (float) he;
        // 1000x400 has aspect 2.5, so the area becomes 800x400, and the soroban gets 520x320 with
        // a 120 px right margin.
        if (layoutAspect >= IMAGE_ASPECT) {
            // layout is wider than aspect
            // (respect height)
            wi = (int) (he * IMAGE_ASPECT);
        } else {
            // (respect width)
            he = (int) (wi / IMAGE_ASPECT);
        }
        // setLayoutParams requests another layout, so the new sizes apply on the following pass.
        imageV.setLayoutParams(makeLayoutParams(wi, he, 0));
        sorobanV.setLayoutParams(makeLayoutParams((int)(wi*SOROBAN_WIDTH_F), (int)(he*SOROBAN_HEIGHT_F), (int)(wi*SOROBAN_MARGIN_RIGHT_F)));
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (isInEditMode()) {
            // The red fill appears only in the layout editor preview.
            c.drawColor(0xffff0000);
        }
    }

    private static LayoutParams makeLayoutParams(int w, int h, int marginRight) {
        // Both children are centered, and the right margin shifts the soroban left of the image's
        // center.
        LayoutParams lp = new LayoutParams(w, h, Gravity.CENTER);
        lp.rightMargin = marginRight;
        return lp;
    }
}
