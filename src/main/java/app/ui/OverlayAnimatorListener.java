/*
 * Copies each animated value into the overlay's progress and invalidates it so onDraw redraws the
 * ring at that progress; the animator must produce Float values or the cast throws.
 */
package app.ui;

public final class OverlayAnimatorListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final CoachOverlayView overlay;

    public OverlayAnimatorListener(CoachOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onAnimationUpdate(android.animation.ValueAnimator animation) {
        CoachOverlayView overlay = this.overlay;
        overlay.progress = (Float) animation.getAnimatedValue();
        overlay.invalidate();
    }
}
