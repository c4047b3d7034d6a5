/*
 * Draws an interactive soroban abacus whose columns each hold one heaven bead and four earth
 * beads, and turns bead positions into a number that a Listener receives as text. Bead positions
 * are stored as fractions of the canvas height, so onDraw and onTouchEvent scale them by the
 * canvas size recorded on the last draw. A touch starts one DragInfo per pointer, moves beads and
 * pushes neighbouring earth beads. Once all pointers lift, normalizeBeads snaps each bead to an
 * end, and updateValue recomputes the value and fires callbacks with a tick sound. In guided mode
 * a queue of target beads limits which bead may be touched, makes the head bead blink and reports
 * when the queue empties.
 */
package com.dalnonia.eabacus.soroban_tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.soroban_tool.data.ThemeData;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;

public class SorobanView extends View {
    /**
     * The configuration codes index the per-config arrays below. Column codes count from the
     * rightmost rod, and bead codes index the second dimension of beads.
     */
    public static final int CONFIG_MEDIUM = 0,
            CONFIG_LARGE = 1,
            MODE_FREE = 0,
            MODE_READ_ONLY = 1,
            MODE_GUIDED = 2,
            COLUMN_ONES = 0,
            COLUMN_TENS = 1,
            COLUMN_HUNDREDS = 2,
            COLUMN_THOUSANDS = 3,
            COLUMN_TEN_THOUSANDS = 4,
            COLUMN_HUNDRED_THOUSANDS = 5,
            COLUMN_MILLIONS = 6,
            BEAD_HEAVEN = 0, BEAD_EARTH_1 = 1, BEAD_EARTH_2 = 2, BEAD_EARTH_3 = 3, BEAD_EARTH_4 = 4;
    /**
     * Vertical positions are fractions of the canvas height, so the bottom frame bar starts at 96%
     * of the height.
     */
    static final float TOP_FRAME_BAR_POS_F = 0.0F, BOTTOM_FRAME_BAR_POS_F = 0.96F;
    /**
     * How close a bead must be to its active end, as a fraction of height, to count as active. The
     * array is indexed by config, so medium uses 0.05.
     */
    static final float[] BEAD_POS_TOLERANCE = {0.05f, 0.08f};
    public static final float CENTER_BAR_POS_F = 0.30f;
    static final float[] BEAD_HEIGHT = {0.12f, 0.12f};
    /**
     * Lowest top edge for the bottom earth bead, 0.965 minus one bead height, which is 0.845 in
     * medium. The earth beads above it each sit one bead height higher.
     */
    static final float[] EARTH_BEAD_POS_MAX = {0.965f - BEAD_HEIGHT[CONFIG_MEDIUM],
            0.965f - BEAD_HEIGHT[CONFIG_LARGE]};
    static final float[] EARTH_BEAD_POS_MIN = {0.34f, 0.34f};
    /**
     * The heaven bead rests at the min (top) and counts as active near the max, just above the
     * center bar at 0.30.
     */
    static final float[] HEAVEN_BEAD_POS_MAX = {0.185f, 0.19f},
            HEAVEN_BEAD_POS_MIN = {0.04f, 0.04f};
    /**
     * A reset swipe must start in the left 10% of the width and lift beyond 80% of it.
     */
    private static final float CLEAR_GESTURE_MAX_START_X_F = 0.1f, CLEAR_GESTURE_MIN_END_X_F = 0.8f;

    /**
     * Horizontal positions are fractions of the canvas width; the left frame bar starts slightly
     * off the canvas.
     */
    static final float LEFT_FRAME_BAR_POS_F = -0.002f, RIGHT_FRAME_BAR_POS_F = 0.984f;
    static final float HORIZONTAL_BAR_HEIGHT_FACTOR = 0.05f;
    static final float VERTICAL_BAR_WIDTH_FACTOR = 0.02f;
    static final float[] BEAD_WIDTH = {0.125f, 0.103f};
    /**
     * Column counts used when setConfig gets no positive count: 7 for medium and 9 for large.
     */
    static final int[] DEFAULT_NUM_COLUMNS = {7, 9};
    //This setups the audio sound of bead
    private final MediaPlayer tickPlayer;
    //This setups the audio sound of reset
    private final MediaPlayer
            resetPlayer;
    // internal state
    int config = CONFIG_MEDIUM, numColumns = DEFAULT_NUM_COLUMNS[CONFIG_MEDIUM], mode = MODE_FREE;
    /**
     * Set by loadBitmaps on the first draw, so the theme bitmaps are decoded only once.
     */
    boolean bitmapsLoaded = false;
    Bitmap columnBitmap = null;

    /**
     * Alternate rod bitmap, drawn only for the column whose index equals decimalColumns().
     */
    Bitmap columnBitmapO = null;
    Bitmap horizontalBarBitmap = null, verticalBarBitmap = null,
            inactiveBeadBitmap = null, activeBeadBitmap = null, focusedBeadBitmap = null,
            touchIconBitmap = null;
    Paint paint = new Paint();
    Rect destRect = new Rect();
    /**
     * Both start at 1, so the division by canvasHeight in onTouchEvent stays finite before the
     * first draw.
     */
    float canvasWidth = 1, canvasHeight = 1;
    // value (from 0 to 9...9, where the # of nines depends on the current config)
    int value = 0,
            decimalV = 0,
            nonDecimalV = 0;
    // beads, organized by [column][index], where index 0 is heaven bead and indices 1-4 are the
    // earth beads from top to bottom
    Bead[][] beads = null;
    // for tracking drags in progress. Maps pointer id -> DragInfo
    HashMap<Integer, DragInfo> dragInfoForPointerId = new HashMap<>();
    /**
     * Receives value strings and the guided-done notice; while it is null, value changes are only
     * logged.
     */
    Listener listener = null;
    /**
     * Set by an ACTION_DOWN in the left edge strip and cleared by every up event.
     */
    boolean clearGestureArmed = false;
    /**
     * Value when the first finger went down. It is compared after all fingers lift to decide
     * whether to report a change.
     */
    int gestureStartValue = 0;
    /**
     * Guide steps in FIFO order. Only the head is drawn blinking, accepted for touch and checked
     * after a drag.
     */
    Queue<GuidedBeadInfo> guidedBeads = new ArrayDeque<GuidedBeadInfo>();
    private Rect guidedBeadRect = new Rect();
    private Paint dotPaint = new Paint();
    /**
     * Picks the current theme over the default one when bitmaps are loaded.
     */
    final boolean useTheme;

    public SorobanView(Context context) {
        this(context, null);
    }

    public SorobanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SorobanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each player is created once per view and reused, and the play methods rewind it before
        // starting again.
        this.tickPlayer = MediaPlayer.create(getContext(), R.raw.tick_sound_1);
        this.resetPlayer = MediaPlayer.create(getContext(), R.raw.button_reset_sound);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ActionBar,
                0, 0);

        // Reads the first attribute of the styleable set as a boolean, true when absent, before
        // the TypedArray is recycled.
        useTheme = attributes.getBoolean(0, true);
        attributes.recycle();

        // Builds beads using the default config and column count from the field initializers.
        initBeads();
    }

    public void setConfig(int config) {
        // A count of -1 makes the two-argument setConfig use the default column count for the
        // config.
        setConfig(config, -1);
    }

    /**
     * Rebuilds every bead for the new layout and puts the previous value back on them; an
     * out-of-range config falls back to medium. resetBeads reads one digit per column from column
     * 0, so digits beyond the new column count are dropped.
     */
    public void setConfig(int config, int numColumns) {
        int oldValue = value;
        if (config < 0 || config >= DEFAULT_NUM_COLUMNS.length) config = CONFIG_MEDIUM;
        this.config = config;
        this.numColumns = numColumns <= 0 ? DEFAULT_NUM_COLUMNS[config] : numColumns;
        initBeads();
        resetBeads(oldValue);
        invalidate();
    }

    public int config() {
        return config;
    }

    /**
     * Leaving free mode drops any drags in progress. The guide queue is emptied on every call, so
     * guides must be added after switching to guided mode.
     */
    public void setMode(int mode) {
        Logger.LOGD("Soroban mode set to " + mode);
        this.mode = mode;
        if (mode != MODE_FREE) cancelDrags();
        guidedBeads.clear();
    }

    /**
     * Queues a guide step for one bead. A step the bead already satisfies is rejected through the
     * logger instead of being queued, and an out-of-range column or index makes the array access
     * throw.
     */
    public void addGuidedBead(int column, int index,
                              boolean shouldBeActive) {
        Bead bead = beads[column][index];
        if (bead.isActive() == shouldBeActive) {
            Logger.LOGE_AND_ABORT("addGuidedBead tried to add invalid guide.");
        } else guidedBeads.add(new GuidedBeadInfo(bead, shouldBeActive));
    }

    /**
     * Returns one decimal digit of the combined value, column 0 being the lowest. With value 7001,
     * index 3 divides by 10 three times to reach 7 and returns 7; indices outside the columns give
     * 0.
     */
    public int getColumnValue(int index) {
        if (index < 0 || index >= numColumns) return 0;
        int v = value;
        while (index-- > 0) v /= 10;
        return v % 10;
    }

    /**
     * Creates a fresh numColumns-by-5 bead grid at rest positions for the current config. It also
     * drops guides, since they point at the old beads.
     */
    private void initBeads() {
        guidedBeads.clear();
        beads = new Bead[numColumns][];
        for (int i = 0; i < numColumns; i++) {
            beads[i] = new Bead[5];
            for (int j = 0; j <= 4; j++) {
                beads[i][j] = new Bead(i, j, config);
            }
        }
    }

    public void setSorobanListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Draws rods, frame, center bar and then beads, so the beads paint over the bars. In guided
     * mode with steps left it requests another full redraw, which keeps the blink and the
     * touch-icon animation running.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stored for touch handling and bead geometry, which both use the size from the most
        // recent draw.
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        canvas.drawColor(Color.TRANSPARENT);
        if (!bitmapsLoaded) loadBitmaps();
        for (int x = 0; x < numColumns; ++x) {
            drawColumnBar(x, canvas, (int) (getColumnCenter(x) - calcVerticalBarWidth() * 0.5f));
        }
        drawVerticalFrameBar(canvas, (int) (canvasWidth * LEFT_FRAME_BAR_POS_F));
        drawVerticalFrameBar(canvas, (int) (canvasWidth * RIGHT_FRAME_BAR_POS_F));
        drawHorizontalFrameBar(canvas, (int) (canvasHeight * TOP_FRAME_BAR_POS_F));
        drawHorizontalFrameBar(canvas, (int) (canvasHeight * BOTTOM_FRAME_BAR_POS_F));
        drawCenterBar(canvas);
        for (int x = 0; x < numColumns; ++x) {
            for (int y = 0; y < 5; ++y) {
                drawBead(canvas, beads[x][y]);
            }
        }
        if (mode == MODE_GUIDED && !guidedBeads.isEmpty()) {
            drawGuidedBeadAnimation(canvas, guidedBeads.peek());
            invalidate(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * A bead held by any pointer uses the focused bitmap; otherwise its active state picks the
     * bitmap.
     */
    private void drawBead(Canvas canvas, Bead bead) {
        getBeadRect(bead, destRect);
        boolean focused = false;
        for (DragInfo info : dragInfoForPointerId.values()) {
            if (info.bead == bead) {
                focused = true;
                break;
            }
        }
        Bitmap beadBitmap = focused ? focusedBeadBitmap
                : bead.isActive() ? activeBeadBitmap : inactiveBeadBitmap;

        // The guide head blinks by switching to the focused bitmap whenever bit 0x200 of the clock
        // is clear, which toggles every 512 ms.
        boolean blinking = (mode == MODE_GUIDED && !guidedBeads.isEmpty() &&
                guidedBeads.peek().bead == bead && 0 == (System.currentTimeMillis() & 0x200));
        canvas.drawBitmap(blinking ? focusedBeadBitmap : beadBitmap, null, destRect, paint);
    }

    // draw an animation for a guidance touch for the bead.
    private void drawGuidedBeadAnimation(Canvas canvas, GuidedBeadInfo guide) {
        Rect r = guidedBeadRect;
        // frac runs from 0 to just under 1 over each 1024 ms of the clock, so the icon slides one
        // stroke at a time and then jumps back.
        final float frac = (System.currentTimeMillis() & 0x3ff) / 1024.0f;
        getBeadRect(guide.bead, r);
        int x = r.centerX(), y = r.centerY();
        // dy is the bead's full travel in pixels. The icon moves down when a heaven bead must be
        // activated or an earth bead released, and up otherwise, matching where the bead has to
        // go.
        int dy = (int) ((guide.bead.maxY - guide.bead.minY) * canvasHeight);
        y += (int) (((guide.bead.isHeaven() != guide.shouldBeActive) ? -1 : 1) * frac * dy);
        // The touch icon is decoded lazily on first use, separately from loadBitmaps.
        if (touchIconBitmap == null)
            touchIconBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_touch_app_white_24dp);
        canvas.drawBitmap(touchIconBitmap, x, y, paint);
    }

    /**
     * The bead is as wide as a fraction of the canvas width, centered on its column. Its top is
     * the bead's stored Y and its height is one BEAD_HEIGHT, both scaled to pixels.
     */
    private void getBeadRect(Bead bead, Rect output) {
        float centerX = getColumnCenter(bead.column);
        output.left = (int) (centerX - BEAD_WIDTH[config] * 0.5f * canvasWidth); //This is the bead left
        output.right = (int) (centerX + BEAD_WIDTH[config] * 0.5f * canvasWidth);
        output.top = (int) (bead.currentY * canvasHeight);
        output.bottom = (int) ((bead.currentY + BEAD_HEIGHT[config]) * canvasHeight);
    }

    /**
     * Spaces columns evenly over numColumns + 1 gaps, with column 0 at the right. For 7 columns
     * and width 800, column 0 is at 700 and column 6 is at 100.
     */
    private int getColumnCenter(int columnIndex) {
        return (int) ((numColumns - columnIndex) * canvasWidth / (numColumns + 1));
    }

    /**
     * The parameter is used as the bar's top edge in pixels, and the bar spans the full width.
     */
    private void drawHorizontalFrameBar(Canvas canvas, int xPos) {
        destRect.left = 0;
        destRect.top = xPos;
        destRect.right = (int) canvasWidth;
        destRect.bottom = destRect.top + calcHorizontalBarHeight();
        canvas.drawBitmap(horizontalBarBitmap, null, destRect, paint);
    }

    /**
     * Draws the center beam at 30% of the height, then white squares of side height/30 on columns
     * 1, 4, 7 and so on. With 7 columns the squares land on columns 1 and 4.
     */
    private void
    drawCenterBar(Canvas canvas) {
        destRect.left = 0;
        destRect.top = (int) (canvasHeight * CENTER_BAR_POS_F);
        destRect.right = (int) canvasWidth;
        destRect.bottom = destRect.top + calcHorizontalBarHeight();
        canvas.drawBitmap(horizontalBarBitmap, null, destRect, paint);

        // Size of the dots drawn on the center bar
        dotPaint.setColor(Color.WHITE);
        final int d = (int) (canvasHeight / 30);

        for (int i = 1; i < numColumns; i += 3) {
            int x = getColumnCenter(i);
            int y = ((int) (canvasHeight * CENTER_BAR_POS_F)) + calcHorizontalBarHeight() / 2;
            canvas.drawRect(x - d / 2, y - d / 2, x + d / 2, y + d / 2, dotPaint);
        }
    }

    /**
     * Draws one side of the frame at full height from the given left edge, using the rod bitmap.
     */
    private void drawVerticalFrameBar(Canvas canvas, int xPos) {
        destRect.left = xPos;
        destRect.right = xPos + calcVerticalBarWidth();
        destRect.top = 0;
        destRect.bottom = (int) canvasHeight;
        dotPaint.setColor(0x80FFFFFF);
        canvas.drawBitmap(verticalBarBitmap, null, destRect, paint);
    }

    /**
     * The column whose index equals decimalColumns(), which is the lowest whole-number column,
     * gets the alternate bitmap. With 7 columns that is column 3.
     */
    private void drawColumnBar(int columnNumber, Canvas canvas, int xPos) {
        destRect.left = xPos;
        destRect.right = xPos + calcVerticalBarWidth();
        destRect.top = 0;
        destRect.bottom = (int) canvasHeight;
        if (columnNumber == decimalColumns()) canvas.drawBitmap(columnBitmapO, null, destRect, paint);
        else canvas.drawBitmap(columnBitmap, null, destRect, paint);
    }

    private int calcHorizontalBarHeight() {
        return (int) (canvasHeight * HORIZONTAL_BAR_HEIGHT_FACTOR);
    }

    private int calcVerticalBarWidth() {
        return (int) (canvasWidth * VERTICAL_BAR_WIDTH_FACTOR);
    }

    /**
     * Decodes every themed bitmap from the resource ids of the chosen theme. The frame sides and
     * the rods use the same resource.
     */
    private void loadBitmaps() {
        Logger.LOGD("SorobanView now loading bitmaps.");
        ThemeManager tm = ThemeManager.instance(getContext());
        ThemeData.ThemeInfo themeInfo = useTheme ? tm.currentTheme() : tm.defaultTheme();
        columnBitmap = BitmapFactory.decodeResource(getResources(), themeInfo.vbarResId);
        columnBitmapO = BitmapFactory.decodeResource(getResources(), themeInfo.vbarResIdO);
        horizontalBarBitmap = BitmapFactory.decodeResource(getResources(), themeInfo.hbarResId);
        verticalBarBitmap = BitmapFactory.decodeResource(getResources(), themeInfo.vbarResId);
        inactiveBeadBitmap = BitmapFactory.decodeResource(getResources(), themeInfo.beadInactiveResId);
        activeBeadBitmap = BitmapFactory.decodeResource(getResources(), themeInfo.beadActiveResId);
        focusedBeadBitmap = BitmapFactory.decodeResource(getResources(), themeInfo.beadFocusedResId);
        bitmapsLoaded = true;
    }

    /**
     * Read-only mode consumes touches without moving any bead. Down events create a drag per
     * pointer and up events end it. Every event then re-applies all drags from the pointer
     * positions, so moves need no case of their own.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_READ_ONLY) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first finger of a gesture records the start value; later fingers join
                // the same gesture.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) gestureStartValue = value;
                int touchedFirstIdx = event.getActionIndex();
                int targetId = event.getPointerId(touchedFirstIdx);
                // This lookup falls back to the nearest bead, so a touch anywhere starts a drag
                // unless there are no columns.
                Bead bead = findBeadByScreenPos((int) event.getX(touchedFirstIdx),
                        (int) event.getY(touchedFirstIdx)); //This will get touched bead

                if (bead != null) {
                    // In guided mode a touch on any bead other than the head guide returns at
                    // once, which also skips arming the reset swipe.
                    if (mode == MODE_GUIDED) {
                        GuidedBeadInfo next = guidedBeads.peek();
                        if (next == null || next.bead != bead) {
                            return true; // ignore.
                        }
                    }
                    DragInfo info = new DragInfo();
                    info.bead = bead;
                    // The start positions of bead and finger are kept so that each later event
                    // moves the bead by the finger's total offset.
                    info.beadInitY = bead.currentY;
                    info.touchInitY = event.getY(touchedFirstIdx);
                    info.pointerId = targetId;
                    dragInfoForPointerId.put(targetId, info);
                }
                // should we arm the row-clearing gesture?
                if (Preferences.instance(getContext()).clearGestureEnabled()
                        && event.getActionMasked() == MotionEvent.ACTION_DOWN
                        && event.getX() < getWidth() * CLEAR_GESTURE_MAX_START_X_F) {
                    // Arms only on the first finger, and the test reads the x of pointer 0.
                    clearGestureArmed = true;
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                int upIdx = event.getActionIndex();
                targetId = event.getPointerId(upIdx);
                // Removing the drag lets the bead be snapped once no other pointer holds one.
                dragInfoForPointerId.remove(targetId);
                // should we trigger the row clearing action?
                if (clearGestureArmed && event.getActionMasked() == MotionEvent.ACTION_UP
                        && event.getX() > getWidth() * CLEAR_GESTURE_MIN_END_X_F) {
                    // The reset fires only when the last finger lifts past 80% of the width after
                    // an armed start.
                    Analytics.trackEvent(getContext(),
                            "Application", "App Swipe-Reset Soroban", "", 0L);
                    resetBeads();
                }
                // Every up event disarms, so lifting a second finger also cancels the swipe.
                clearGestureArmed = false;
                break;
        }

        for (int i = 0; i < event.getPointerCount(); ++i) {
            int pointerId = event.getPointerId(i);
            float touchX = event.getX(i), touchY = event.getY(i);
            if (dragInfoForPointerId.containsKey(pointerId)) {
                DragInfo info = dragInfoForPointerId.get(pointerId);
                // For example, a finger 100 px below its start on a 1000 px high canvas moves the
                // bead down by 0.1, clamped to the bead's range.
                info.bead.setYPreservingRange(info.beadInitY + (touchY - info.touchInitY) / canvasHeight);
                // Only earth beads push their neighbours; the heaven bead moves alone.
                if (!info.bead.isHeaven()) {
                    adjustEarthBeadsAfterMove(info.bead);
                }
            }
        }
        // Once every finger has lifted, beads snap to their ends and a changed value is reported.
        // Only then is the guided step checked.
        if (dragInfoForPointerId.isEmpty()) {
            normalizeBeads();
            if (value != gestureStartValue) {
                gestureStartValue = value;
                triggerValueChangedCallback();
            }
            if (mode == MODE_GUIDED) checkGuidedBeadsAfterDrag();
        }
        // Recomputed on every event so the value follows the beads during a drag, and its own
        // callbacks report part changes as they happen.
        updateValue();
        invalidate();
        return true;
    }

    /**
     * Drops the head guide once its bead has the wanted state, and notifies the listener when that
     * empties the queue. A step that is not met stays at the head.
     */
    private void checkGuidedBeadsAfterDrag() {
        GuidedBeadInfo guide = guidedBeads.peek();
        if (guide != null && guide.bead.isActive() == guide.shouldBeActive) {
            guidedBeads.remove();
            if (guidedBeads.isEmpty() && listener != null) listener.onSorobanGuidedBeadsDone();
        }
    }

    /**
     * Returns the first bead whose rectangle holds the point, scanning column by column. Otherwise
     * it returns the bead whose center is nearest, and on equal distances the first one found
     * wins. It returns null only when there are no columns.
     */
    private Bead findBeadByScreenPos(int x, int y) {
        // try finding an exact match
        for (int i = 0; i < numColumns; ++i) {
            for (int j = 0; j < 5; ++j) {
                getBeadRect(beads[i][j], destRect);
                if (destRect.contains(x, y)) return beads[i][j]; //getting hit box of bead
            }
        }
        // no exact match, so return the closest bead
        float minDistance = 0;
        Bead closest = null;
        for (int i = 0; i < numColumns; ++i) {
            for (int j = 0; j < 5; ++j) {
                getBeadRect(beads[i][j], destRect);
                float dx = destRect.centerX() - x, dy = destRect.centerY() - y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (closest == null ||
                        minDistance > distance) {
                    minDistance = distance;
                    closest = beads[i][j];
                }
            }
        }
        return closest;
    }

    /**
     * Keeps the earth beads in one column from overlapping after one of them moves. Lower indices
     * sit higher on screen.
     */
    private void adjustEarthBeadsAfterMove(Bead bead) {
        // if it moved up, then lower beads above it (if they are spilling over)
        for (int i = bead.index; i >= BEAD_EARTH_2; --i) { //BEAD_EARTH_2 = 2
            // Example in medium: bead 3 dragged to 0.58 overlaps bead 2 at 0.605, whose bottom is
            // 0.725, so bead 2 moves to 0.46. Bead 1 at 0.485 then has a bottom of 0.605 and moves
            // to 0.34.
            Bead upper = beads[bead.column][i], lower = beads[bead.column][i - 1];
            if (lower.getBottom() > upper.currentY)
                lower.currentY = upper.currentY - BEAD_HEIGHT[config]; //Adjusting height
        }
        // now, if it moved down, then raise beads below it (if they are spilling over)
        for (int i = bead.index; i <= BEAD_EARTH_3; ++i) {
            // BEAD_EARTH_3 = 3
            Bead upper = beads[bead.column][i], lower = beads[bead.column][i + 1];
            // The same push in the other direction: a bead whose top is overlapped by the bead
            // above it moves to sit just below it.
            if (upper.getBottom() > lower.currentY)
                lower.currentY = upper.currentY + BEAD_HEIGHT[config];
        }
    }

    /**
     * Columns below decimalColumns() give the decimal part (v), and the rest give the whole part
     * (sv). Column 0 is the lowest digit of each part. With 7 columns, columns 0-2 are decimals
     * and columns 3-6 are the whole number.
     */
    private void updateValue() {
        // Each column's digit is 5 for an active heaven bead, plus the highest index among active
        // earth beads, since active earth beads stack up from index 1.
        int v = 0;
        int m = 1, sv = 0;
        int msv = 1;       // multiplier and partial sum
        int ni = decimalColumns(); // Lower column Index like a,b,c...
        int mi = numColumns - ni;       // number of upper columns like A,B,C
        for (int i = 0; i < decimalColumns(); ++i) {
            int cv = 0;
            if (beads[i][BEAD_HEAVEN].isActive()) cv += 5;
            if (beads[i][BEAD_EARTH_4].isActive()) {
                cv += 4;
            } else if (beads[i][BEAD_EARTH_3].isActive()) {
                cv += 3;
            } else if (beads[i][BEAD_EARTH_2].isActive()) {
                cv += 2;
            } else if (beads[i][BEAD_EARTH_1].isActive()) {
                cv += 1;
            }
            v += cv * m;
            m *= 10;
            Log.e("ABACUSDBG", " --> IF " + String.valueOf(v));
        }
        // ni carries on from decimalColumns(), so this loop reads the whole-number columns from
        // the lowest upward.
        for (int u = 0; u < mi; u++) {
            int kv = 0;
            if (beads[ni][BEAD_HEAVEN].isActive()) kv += 5;
            if (beads[ni][BEAD_EARTH_4].isActive()) {
                kv += 4;
            } else if (beads[ni][BEAD_EARTH_3].isActive()) {
                kv += 3;
            } else if (beads[ni][BEAD_EARTH_2].isActive()) {
                kv += 2;
            } else if (beads[ni][BEAD_EARTH_1].isActive()) {
                kv += 1;
            }

            sv += kv * msv;
            msv *= 10;
            Log.e("ABACUSDBG", " --> NONIF " + String.valueOf(sv));
            ni++;
        }
        // m now equals 10 to the number of decimal columns, so both parts fold into one number.
        // With 7 columns, a whole part of 7 and a decimal part of 1 give 7001.
        value = sv * m + v;
        // Each part that changed fires its own callback, so a change to both parts notifies the
        // listener and plays the tick twice.
        if (v != decimalV) {
            decimalV = v;
            triggerValueChangedCallback();
        }
        if (sv != nonDecimalV) {
            nonDecimalV = sv;
            triggerValueChangedCallback();
        }
    }

    /**
     * Builds the listener string from the stored parts and plays a tick after each notice. Without
     * a listener nothing is sent and no tick plays.
     */
    private void triggerValueChangedCallback() {
        if (listener != null) {
            String ds = String.valueOf(decimalV);
            // A decimal part of 0 shows only the whole number. Otherwise it is zero padded to one
            // digit per decimal column, so with three, nonDecimalV 12 with decimalV 5 gives "12.005".
            if (!ds.equals("0")) {
                // pad the decimal part to one digit per decimal column
                while (ds.length() < decimalColumns()) {
                    ds = "0" + ds;
                }

                String correctDecimalValue = nonDecimalV + "." + ds;
                listener.onSorobanValueChanged(correctDecimalValue);
                playTickSound();
            } else {
                String correctDecimalValue = "" + nonDecimalV;
                listener.onSorobanValueChanged(correctDecimalValue);
                playTickSound();
            }
        } else {
            Log.e("ABACUSLOG", "LISTNRNULL");
        }
    }

    /**
     * Rewinds a sound that is still playing, so every tick starts from the beginning.
     */
    public void playTickSound() {
        if (this.tickPlayer.isPlaying()) {
            this.tickPlayer.pause();
            this.tickPlayer.seekTo(0);
        }
        this.tickPlayer.start();
    }


    /**
     * Uses the same rewind-and-restart steps, for the reset sound.
     */
    public void playResetSound() {
        if (this.resetPlayer.isPlaying()) {
            this.resetPlayer.pause();
            this.resetPlayer.seekTo(0);
        }
        this.resetPlayer.start();
    }

    public int value() {
        return value;
    }

    /**
     * The number of lower rods that hold the decimal part: half of them here.
     */
    protected int decimalColumns() {
        // Integer division gives 3 decimal columns for 7 columns and 4 for 9.
        return numColumns / 2;
    }

    public void resetBeads() {
        resetBeads(0);
    }

    /**
     * Sets the beads to show valueToSet, one digit per column from column 0, with negatives
     * treated as 0. For digit 7 the heaven bead goes to maxY and earth beads 1 and 2 go to minY,
     * since 7 % 5 is 2, while the others return to rest. Drags are then cancelled and the value
     * recomputed.
     */
    public void resetBeads(int valueToSet) {
        if (valueToSet < 0) valueToSet = 0;
        for (int i = 0; i < numColumns; ++i) {
            int myv = valueToSet % 10;
            valueToSet /= 10;
            beads[i][0].currentY = (myv >= 5) ? beads[i][0].maxY : beads[i][0].initY;
            for (int j = 1; j < beads[i].length; ++j) {
                beads[i][j].currentY = (myv % 5 >= j) ? beads[i][j].minY : beads[i][j].initY;
            }
        }
        cancelDrags();
        invalidate();
        updateValue();
    }

    /**
     * Snaps every bead to the end that matches its current active state, so a bead released within
     * the tolerance lands fully active and any other bead returns to rest. It also ends drags and
     * recomputes the value.
     */
    public void normalizeBeads() {
        for (int i = 0; i < numColumns; ++i) {
            for (Bead b : beads[i]) {
                if (b.isActive()) {
                    b.currentY = b.isHeaven() ? b.maxY : b.minY;
                } else {
                    b.currentY = b.isHeaven() ? b.minY : b.maxY;
                }
            }
        }
        cancelDrags();
        invalidate();
        updateValue();
    }

    /**
     * Forgets every drag, so no bead is drawn focused and the next event treats the gesture as
     * finished.
     */
    public void cancelDrags() {
        dragInfoForPointerId = new HashMap<Integer, DragInfo>();
    }

    public boolean isDragging() {
        return !dragInfoForPointerId.isEmpty();
    }

    public int numColumns() {
        return numColumns;
    }

    public interface Listener {
        void onSorobanValueChanged(String value);

        void onSorobanGuidedBeadsDone();
    }

    /**
     * Per-pointer drag state: the bead held, plus the bead's Y as a fraction and the finger's Y in
     * pixels at touch-down.
     */
    private static class DragInfo {
        Bead bead;
        float touchInitY, beadInitY;
        int pointerId;
    }

    /**
     * One guide step: a bead and the active state it must reach.
     */
    private static class GuidedBeadInfo {
        public Bead bead;
        public boolean shouldBeActive;

        public GuidedBeadInfo(Bead b, boolean active) {
            bead = b;
            shouldBeActive = active;
        }
    }

    /**
     * Y values are fractions of the canvas height for the bead's top edge, kept within minY and
     * maxY while dragging.
     */
    private static class Bead {
        int column, index, config;
        float minY, maxY, initY, currentY;

        Bead(int column, int index, int config) {
            this.column = column;
            this.index = index;
            this.config = config;
            // The heaven bead rests at its top limit and earth beads rest at their bottom limit,
            // so every bead starts inactive. In medium, earth index 1 ranges from 0.34 to 0.485
            // and index 4 from 0.70 to 0.845.
            if (isHeaven()) {
                minY = HEAVEN_BEAD_POS_MIN[config];
                initY = minY;
                currentY = initY;
                maxY = HEAVEN_BEAD_POS_MAX[config];
            } else {
                maxY = EARTH_BEAD_POS_MAX[config] - (4 - index) * BEAD_HEIGHT[config];
                initY = maxY;
                currentY = initY;
                minY = EARTH_BEAD_POS_MIN[config] + (index - 1) * BEAD_HEIGHT[config];
            }
        }

        public boolean isHeaven() {
            return index == BEAD_HEAVEN; // BEAD_HEAVEN=0
        }

        public boolean isActive1() {
            throw new UnsupportedOperationException("Method not decompiled: org.example.soroban.SorobanView.Bead.isActive():boolean");
        }

        /**
         * A heaven bead counts as active near its lower limit and an earth bead near its upper
         * limit. In medium a heaven bead at 0.135 or below stays inactive, since 0.185 minus 0.05
         * is 0.135.
         */
        public boolean isActive() {
            return isHeaven() ? currentY >= maxY - BEAD_POS_TOLERANCE[config] //Heaven Bead
                    : currentY <= minY + BEAD_POS_TOLERANCE[config];  //earth bead
        }

        /**
         * Clamps to the bead's own range, so a drag cannot move the bead past its limits.
         */
        public void setYPreservingRange(float y) {
            if (y > maxY) y = maxY;
            else if (y < minY) y = minY;
            currentY = y;
        }

        /**
         * Bottom edge as a fraction of height, used by adjustEarthBeadsAfterMove to detect
         * overlap.
         */
        public float getBottom() {
            return currentY + BEAD_HEIGHT[config];
        }
    }
}
