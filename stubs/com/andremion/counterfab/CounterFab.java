// Stand-in for CounterFab (not available here): a FloatingActionButton with a small count badge.
package com.andremion.counterfab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CounterFab extends FloatingActionButton {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;

    public CounterFab(Context context) {
        this(context, null);
    }

    public CounterFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0xFFE53935);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        // Redraws at once with no badge animation, unlike the library's CounterFab, which animates
        // the badge when the count changes.
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void G() {
        setCount(count - 1);
    }

    public void H() {
        setCount(count + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count > 0) {
            float r = textPaint.getTextSize();
            float cx = getWidth() - r;
            canvas.drawCircle(cx, r, r, circlePaint);
            float y = r - (textPaint.descent() + textPaint.ascent()) / 2;
            // Draws every count in full, whereas the library's CounterFab shows 99+ for counts
            // above 99.
            canvas.drawText(String.valueOf(count), cx, y, textPaint);
        }
    }
}
