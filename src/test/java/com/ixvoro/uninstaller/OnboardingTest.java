/*
 * Checks the first-run flow under Robolectric: MainActivity launches OnboardingActivity for a
 * result, the three-page pager moves its dot indicator and buttons, and Next, Skip and back each
 * finish with a completed extra. That result then puts a CoachOverlayView over MainActivity's
 * content. Logged analytics lines come from events() and are compared as whole strings. After any
 * click that posts work, the main looper is idled before asserting.
 */
package com.ixvoro.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.CoachOverlayView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class OnboardingTest extends AppTestBase {

    /** First run: MainActivity asks for the onboarding once; the next start does not. */
    @Test
    public void firstStartOpensOnboardingOnce() {
        // Without markOnboardingSeen, the first start must launch OnboardingActivity for a result
        // with request code 1.
        MainActivity activity = start();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(OnboardingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);

        // A second start in the same test must not launch it again, so whatever the first start
        // stored is enough to suppress it.
        MainActivity again = start();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    /**
     * On page 0 the first dot is filled, and each Next moves the filled dot one place. On the last
     * page the button reads Get started and Skip is gone, and the third click finishes as
     * completed with pages_viewed=3.
     */
    @Test
    public void nextWalksThreePagesAndCompletes() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertEquals(3, onboarding.pager.getAdapter().getItemCount());
        assertTrue(events().contains("onboarding_intro_shown {}"));
        assertEquals(List.of(true, false, false), dots(onboarding));
        assertEquals("Next", onboarding.nextButton.getText().toString());

        onboarding.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, onboarding.pager.getCurrentItem());
        assertEquals(List.of(false, true, false), dots(onboarding));
        assertEquals(View.VISIBLE, onboarding.skipButton.getVisibility());

        onboarding.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false, false, true), dots(onboarding));
        assertEquals("Get started", onboarding.nextButton.getText().toString());
        assertEquals(View.GONE, onboarding.skipButton.getVisibility());

        onboarding.nextButton.performClick();
        assertFinished(onboarding, true);
        assertTrue(events().contains("onboarding_intro_completed {pages_viewed=3}"));
    }

    /** Skip and back both end the onboarding as skipped on the page reached. */
    @Test
    public void skipAndBackFinishAsSkipped() {
        OnboardingActivity skipped = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        skipped.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        skipped.skipButton.performClick();
        assertFinished(skipped, false);
        assertTrue(events().contains("onboarding_intro_skipped {pages_viewed=2}"));

        OnboardingActivity backed = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        backed.getOnBackPressedDispatcher().onBackPressed();
        assertFinished(backed, false);
        assertTrue(events().contains("onboarding_intro_skipped {pages_viewed=1}"));
    }

    /** The onboarding's result brings the coach mark; a tap on the ring presses the counter button. */
    @Test
    public void coachMarkTapOnRingClicksCounter() {
        // center gives the counter button's centre in the overlay's frame, so the tap lands on the
        // ring's target.
        CoachOverlayView overlay = coachMarkAfterOnboarding();
        int[] fab = center(controller.get().counterFab, overlay);
        tap(overlay, fab[0], fab[1]);

        assertNull(overlay.getParent());
        assertNull(controller.get().coachMarkController);
        assertTrue(events().contains("onboarding_coach_dismissed {dismissed_by=target}"));
        // The toast shows the click reached the counter button, which reports this when nothing is
        // selected.
        assertEquals("No app to uninstall", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A tap at (10, 10), away from the counter button, and a click on the overlay's own button are
     * both logged as dismissed_by=button, with no toast. The second call reuses the saved request,
     * so dismissals() grows to two entries.
     */
    @Test
    public void coachMarkTapElsewhereOrButtonOnlyDismisses() {
        CoachOverlayView overlay = coachMarkAfterOnboarding();
        tap(overlay, 10, 10);
        assertNull(overlay.getParent());
        assertEquals(List.of("{dismissed_by=button}"), dismissals());
        assertNull(ShadowToast.getLatestToast());

        overlay = coachMarkAfterOnboarding();
        overlay.button.performClick();
        assertNull(overlay.getParent());
        assertEquals(List.of("{dismissed_by=button}", "{dismissed_by=button}"), dismissals());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Launch intent of the onboarding request, kept so later calls can answer the same
     * MainActivity again.
     */
    private Intent onboardingRequest;

    /** Delivers the onboarding's result to MainActivity (started once per test) and returns the coach mark. */
    private CoachOverlayView coachMarkAfterOnboarding() {
        // Only the first call starts MainActivity; later calls reuse the activity that controller
        // already holds.
        if (onboardingRequest == null) {
            onboardingRequest = shadowOf(start()).getNextStartedActivityForResult().intent;
        }
        MainActivity activity = controller.get();
        // Delivers RESULT_OK with completed=true as the onboarding result; idling lets the overlay
        // be added.
        shadowOf(activity).receiveResult(onboardingRequest, Activity.RESULT_OK, new Intent().putExtra("completed", true));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay must be the last child of the content view, on top of the activity's views.
        View last = content.getChildAt(content.getChildCount() - 1);
        assertTrue(last instanceof CoachOverlayView);
        assertTrue(events().contains("onboarding_coach_shown {}"));
        return (CoachOverlayView) last;
    }

    /** The centre of view in the coordinates of in. */
    private static int[] center(View view, View in) {
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(target);
        in.getLocationOnScreen(origin);
        // Both locations are on-screen, so subtracting the container's origin moves into its
        // frame. For example, a 56x56 view at (300, 900) in a container at (0, 100) centres at
        // (328, 828).
        return new int[] {target[0] - origin[0] + view.getWidth() / 2, target[1] - origin[1] + view.getHeight() / 2};
    }

    private static void tap(View view, float x, float y) {
        // A down, then an up 50 ms later at the same point, makes a complete tap; idling then runs
        // posted handling.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drops the event name and its space, leaving parameter text such as {dismissed_by=button}, in
     * logged order.
     */
    private List<String> dismissals() {
        List<String> out = new ArrayList<>();
        for (String event : events()) {
            if (event.startsWith("onboarding_coach_dismissed ")) {
                out.add(event.substring("onboarding_coach_dismissed ".length()));
            }
        }
        return out;
    }

    /**
     * circle_progress_bg marks the current dot (true), circle_track the others, and any other
     * drawable fails. Page 1 of three gives [false, true, false].
     */
    private static List<Boolean> dots(OnboardingActivity onboarding) {
        List<Boolean> current = new ArrayList<>();
        for (int i = 0; i < onboarding.dotsContainer.getChildCount(); i++) {
            int res = shadowOf(((ImageView) onboarding.dotsContainer.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertTrue(res == R.drawable.circle_progress_bg || res == R.drawable.circle_track);
            current.add(res == R.drawable.circle_progress_bg);
        }
        return current;
    }

    /**
     * Skip and back also finish with RESULT_OK; only the completed extra tells them apart. The
     * default is the opposite of the expected value, so a missing extra fails.
     */
    private static void assertFinished(OnboardingActivity onboarding, boolean completed) {
        assertTrue(onboarding.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());
        Intent result = shadowOf(onboarding).getResultIntent();
        assertEquals(completed, result.getBooleanExtra("completed", !completed));
    }
}
