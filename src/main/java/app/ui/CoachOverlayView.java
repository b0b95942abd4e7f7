/*
 * Dims the screen with a scrim, cuts a circular hole around targetView and rectangular holes
 * around exclusion views, and draws a ring that grows and fades as progress goes from 0 to 1, with
 * OverlayAnimatorListener supplying progress. A tooltip with a title and a button sits just above
 * the circle. Gestures that start on an exclusion view fall through; every other gesture is
 * consumed, and lifting the finger dismisses the overlay, reporting whether the lift landed inside
 * the circle.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.uninstaller.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class CoachOverlayView extends FrameLayout {
    /**
     * padding and ringGrowth are dp values converted to pixels: at density 2 they are 16 px and 24
     * px.
     */
    public final float padding;
    public final float ringGrowth;
    public final Paint scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect targetRect = new Rect();
    public final Rect exclusionRect = new Rect();
    /**
     * Shared scratch array for getLocationOnScreen; updateTargetRect and updateExclusionRect both
     * overwrite it, so its contents are valid only inside the call that filled it.
     */
    public final int[] locationBuffer = new int[2];
    public final ArrayList<View> exclusionViews = new ArrayList<>();
    public final CoachTooltipLayout contentLayout;
    public final TextView titleView;
    public final Button button;
    /**
     * While targetView is null, onDraw paints nothing and radius stays 0, which also keeps
     * onLayout from moving the tooltip.
     */
    public View targetView;
    public float centerX;
    public float centerY;
    public float radius;
    public float progress;
    public ValueAnimator animator;
    public RemoteConfigListener listener;
    /**
     * Set by the first dismiss, so later calls from the button or another touch do nothing.
     */
    public boolean dismissed;

    public CoachOverlayView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        this.padding = 8.0f * density;
        this.ringGrowth = 12.0f * density;
        // Software layer so the CLEAR xfermode cuts holes into the scrim.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // FrameLayout skips onDraw by default; clearing the will-not-draw flag lets the scrim and
        // holes paint.
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
        this.scrimPaint.setColor(Color.parseColor("#CC000000"));
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setColor(Color.WHITE);
        this.ringPaint.setStrokeWidth(2.0f * density);
        this.titleView = new TextView(context);
        this.titleView.setText(2131820675);
        this.titleView.setTextColor(Color.WHITE);
        this.titleView.setTextSize(18.0f);
        this.titleView.setGravity(Gravity.END);
        this.button = new Button(context);
        this.button.setText(2131820677);
        this.button.setTextColor(Color.WHITE);
        this.button.setBackgroundColor(Color.TRANSPARENT);
        this.button.setOnClickListener(new ViewClickListener(this, 0));
        int dp = (int) (24.0f * density);
        CoachTooltipLayout tooltipLayout = new CoachTooltipLayout(context);
        tooltipLayout.setOrientation(LinearLayout.VERTICAL);
        tooltipLayout.setGravity(Gravity.END);
        tooltipLayout.setPadding(dp, dp, dp, dp);
        tooltipLayout.addView(this.titleView);
        tooltipLayout.addView(this.button);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom edge; onLayout then raises it with bottomMargin until it sits
        // above the circle.
        params.gravity = Gravity.BOTTOM | Gravity.END;
        addView(tooltipLayout, params);
        this.contentLayout = tooltipLayout;
    }

    /**
     * Runs at most once. It stops the pulse and detaches the view, then, if a listener is set,
     * clears the activity's coachMarkController and sends the dismissal source. For a lift inside
     * the circle it also clicks counterFab.
     */
    public final void dismiss(boolean targetClicked) {
        if (!this.dismissed) {
            this.dismissed = true;
            if (this.animator != null) {
                this.animator.cancel();
                this.animator = null;
            }
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            if (this.listener != null) {
                MainActivity activity = this.listener.activity;
                activity.coachMarkController = null;
                Bundle bundle = new Bundle();
                bundle.putString("dismissed_by", targetClicked ? "target" : "button");
                activity.analytics.a(bundle, "onboarding_coach_dismissed");
                if (targetClicked) {
                    activity.counterFab.performClick();
                }
            }
        }
    }

    public final boolean updateExclusionRect(View view) {
        // Converts screen coordinates to overlay coordinates: a view at screen (300, 900) with the
        // overlay at (0, 80) gives a rect starting at (300, 820). Hidden, detached or zero-size
        // views return false and leave exclusionRect unchanged, so callers must check the result.
        if (view.getVisibility() == VISIBLE && view.isAttachedToWindow() && view.getWidth() != 0 && view.getHeight() != 0) {
            int[] loc = this.locationBuffer;
            view.getLocationOnScreen(loc);
            int viewLeft = loc[0];
            int viewTop = loc[1];
            getLocationOnScreen(loc);
            this.exclusionRect.set(viewLeft - loc[0], viewTop - loc[1], (viewLeft - loc[0]) + view.getWidth(), (viewTop - loc[1]) + view.getHeight());
            return true;
        }
        return false;
    }

    public final void updateTargetRect() {
        if (this.targetView != null) {
            int[] loc = this.locationBuffer;
            this.targetView.getLocationOnScreen(loc);
            int viewLeft = loc[0];
            int viewTop = loc[1];
            getLocationOnScreen(loc);
            this.targetRect.set(viewLeft - loc[0], viewTop - loc[1], (viewLeft - loc[0]) + this.targetView.getWidth(), (viewTop - loc[1]) + this.targetView.getHeight());
            this.centerX = this.targetRect.exactCenterX();
            this.centerY = this.targetRect.exactCenterY();
            // Example: a 56 by 40 px target at density 2 gives radius 56 / 2 + 16 = 44.
            this.radius = (Math.max(this.targetRect.width(), this.targetRect.height()) / 2.0f) + this.padding;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.targetView != null) {
            updateTargetRect();
            // The scrim goes first, then the CLEAR paint erases the circle and the exclusion rects
            // from it; the ring is drawn last so it shows on top.
            canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.scrimPaint);
            canvas.drawCircle(this.centerX, this.centerY, this.radius, this.clearPaint);
            Iterator<View> it = this.exclusionViews.iterator();
            while (it.hasNext()) {
                View v = it.next();
                if (updateExclusionRect(v)) {
                    canvas.drawRect(this.exclusionRect, this.clearPaint);
                }
            }
            float ringRadius = this.radius + (this.ringGrowth * this.progress);
            // Example at density 2 with progress 0.5: the ring radius is radius + 12 px and alpha
            // is 100; at progress 1 it reaches radius + 24 px with alpha 0.
            this.ringPaint.setAlpha((int) (200.0f * (1.0f - this.progress)));
            canvas.drawCircle(this.centerX, this.centerY, ringRadius, this.ringPaint);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTargetRect();
        if (this.contentLayout != null && this.radius > 0.0f) {
            // The tooltip is bottom-anchored, so this margin puts its bottom edge 16 px above the
            // top of the circle: height 2000, centerY 1800 and radius 44 give 2000 - 1756 + 16 =
            // 260.
            int desiredMargin = (int) (((getHeight() - (this.centerY - this.radius)) + 16.0f));
            LayoutParams params = (LayoutParams) this.contentLayout.getLayoutParams();
            // setLayoutParams requests another layout, so params change only when the margin
            // differs; this stops onLayout from looping.
            if (params.bottomMargin != desiredMargin) {
                params.bottomMargin = desiredMargin;
                this.contentLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float dx;
        float dy;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();
            float touchY = event.getY();
            // Touches on exclusion views pass through to the views beneath.
            Iterator<View> it = this.exclusionViews.iterator();
            while (it.hasNext()) {
                View v = it.next();
                if (updateExclusionRect(v) && this.exclusionRect.contains((int) touchX, (int) touchY)) {
                    // Returning false on the down event means the overlay receives none of this
                    // gesture's later events, so its up event can't dismiss.
                    return false;
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dx = event.getX() - this.centerX;
            dy = event.getY() - this.centerY;
            // Squared distances avoid a square root: a lift 30 px right of and 30 px below the
            // centre gives 1800, under 44 squared (1936), so it counts as a target tap.
            dismiss((dx * dx) + (dy * dy) <= this.radius * this.radius);
        }
        return true;
    }

    /**
     * Replaces the whole set: a null array clears it and null entries are skipped. invalidate
     * redraws the holes to match.
     */
    public void setExclusionViews(View... views) {
        this.exclusionViews.clear();
        if (views != null) {
            for (View v : views) {
                if (v != null) {
                    this.exclusionViews.add(v);
                }
            }
        }
        invalidate();
    }
}
