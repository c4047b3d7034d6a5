// Stand-in for lib.mozidev.me.extextview.StrikeThroughPainting (the ExTextView library, served by no
// package registry): draws a line through a TextView's text in the view's overlay, growing from left
// to right over totalTime ms. Settings chain as the app calls them:
//   cutTextEdge  true: the line spans the text only; false: the whole width of the view
//   color, strokeWidth (px)
//   mode         0: one line through each line of text; otherwise one line across the view
//   linePosition height of the line within a text line (0 top .. 1 bottom)
//   totalTime    duration of the drawing in ms (0: at once)
package lib.mozidev.me.extextview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.widget.TextView;

public class StrikeThroughPainting {

    private final TextView textView;
    private boolean cutTextEdge;
    private int color = Color.BLACK;
    private float strokeWidth = 1f;
    private int mode;
    private float linePosition = 0.5f;
    private long totalTime;
    private Line line;
    private ValueAnimator animator;

    public StrikeThroughPainting(TextView textView) {
        this.textView = textView;
    }

    public StrikeThroughPainting cutTextEdge(boolean cutTextEdge) {
        this.cutTextEdge = cutTextEdge;
        return this;
    }

    public StrikeThroughPainting color(int color) {
        this.color = color;
        return this;
    }

    public StrikeThroughPainting strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public StrikeThroughPainting mode(int mode) {
        this.mode = mode;
        return this;
    }

    public StrikeThroughPainting linePosition(float linePosition) {
        this.linePosition = linePosition;
        return this;
    }

    public StrikeThroughPainting totalTime(long totalTime) {
        this.totalTime = totalTime;
        return this;
    }

    public void strikeThrough() {
        if (line != null) {
            return;
        }
        line = new Line();
        line.setBounds(0, 0, Math.max(textView.getWidth(), 1), Math.max(textView.getHeight(), 1));
        textView.getOverlay().add(line);
        if (totalTime > 0) {
            line.progress = 0f;
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(totalTime);
            animator.addUpdateListener(a -> {
                if (line != null) {
                    line.progress = (float) a.getAnimatedValue();
                    textView.invalidate();
                }
            });
            animator.start();
        }
        textView.invalidate();
    }

    public void clearStrikeThrough() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (line != null) {
            textView.getOverlay().remove(line);
            line = null;
            textView.invalidate();
        }
    }

    private class Line extends Drawable {
        float progress = 1f;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            int width = textView.getWidth();
            Layout layout = textView.getLayout();
            if (mode != 0 || layout == null || layout.getLineCount() == 0) {
                float y = textView.getHeight() * linePosition;
                canvas.drawLine(0, y, width * progress, y, paint);
                return;
            }
            int left = textView.getCompoundPaddingLeft();
            int top = textView.getExtendedPaddingTop();
            for (int i = 0; i < layout.getLineCount(); i++) {
                float y = top + layout.getLineTop(i) + (layout.getLineBottom(i) - layout.getLineTop(i)) * linePosition;
                float start = cutTextEdge ? left + layout.getLineLeft(i) : 0;
                float end = cutTextEdge ? left + layout.getLineRight(i) : width;
                canvas.drawLine(start, y, start + (end - start) * progress, y, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
