/*
 * Covers selection and batch uninstall on MainActivity. Tapping a row toggles its mark and the
 * static pendingUninstalls list, and select-all fills or clears that list. The counter button then
 * starts ACTION_DELETE for each selected package in turn, moving on after each pause and resume.
 * After a batch, the session tally and the successful-session count are checked, and
 * ReviewPromptConsumer is called directly to show why a review prompt is skipped.
 */
package com.ixvoro.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.ui.ReviewPromptConsumer;
import app.uninstall.UninstallSession;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UninstallTest extends AppTestBase {

    private MainActivity startWithApps() throws Exception {
        // Install times 3000, 2000 and 1000 put the grid in the order Alpha, Beta, Gamma, matching
        // the package order select-all produces.
        install("com.example.a", "Alpha", 1_000, 3_000L, -1, false);
        install("com.example.b", "Beta", 1_000, 2_000L, -1, false);
        install("com.example.c", "Gamma", 1_000, 1_000L, -1, false);
        markOnboardingSeen();
        return start();
    }

    private int markVisibility(MainActivity activity, int row) {
        // Reads the item_container mark in a grid row; VISIBLE means the row is selected.
        return activity.recyclerView.getChildAt(row).findViewById(R.id.item_container).getVisibility();
    }

    private String nextDeleted(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        // The package name is the scheme-specific part of the package: URI in the delete intent.
        return intent.getData().getSchemeSpecificPart();
    }

    private void comeBack() {
        // A pause and resume moves the batch on: the next delete starts, or the session ends when
        // none is left.
        controller.pause().resume();
        settle();
    }

    @Test
    public void tapTogglesTheMarkTheSelectionAndTheCounter() throws Exception {
        MainActivity activity = startWithApps();

        tap(activity, 1);
        assertEquals(View.VISIBLE, markVisibility(activity, 1));
        assertEquals(Collections.singletonList("com.example.b"), MainActivity.pendingUninstalls);
        assertEquals(1, activity.counterFab.getCount());

        tap(activity, 1);
        assertEquals(View.GONE, markVisibility(activity, 1));
        assertTrue(MainActivity.pendingUninstalls.isEmpty());
        assertEquals(0, activity.counterFab.getCount());
    }

    @Test
    public void selectAllSelectsEveryListedAppAndAgainClearsThem() throws Exception {
        MainActivity activity = startWithApps();

        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        settle();
        assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.c"), MainActivity.pendingUninstalls);
        assertEquals(3, activity.counterFab.getCount());
        assertEquals(View.VISIBLE, markVisibility(activity, 2));

        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        settle();
        assertTrue(MainActivity.pendingUninstalls.isEmpty());
        assertEquals(0, activity.counterFab.getCount());
        assertEquals(View.GONE, markVisibility(activity, 2));
    }

    @Test
    public void batchUninstallsOneAfterAnotherThenCountsAndAsksForAReview() throws Exception {
        MainActivity activity = startWithApps();
        tap(activity, 0);
        tap(activity, 2);

        // The counter starts the first delete and resets to 0 at once, while Gamma waits its turn.
        activity.counterFab.performClick();
        assertEquals("com.example.a", nextDeleted(activity));
        assertEquals(0, activity.counterFab.getCount());
        // The user confirms the first and cancels the second.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.a");
        comeBack();
        assertEquals("com.example.c", nextDeleted(activity));
        comeBack();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Alpha was removed from the package manager, so two rows remain; 1.0 kB is the 1,000-byte
        // size as displayed.
        assertEquals(Arrays.asList("Beta 1.0 kB", "Gamma 1.0 kB"), shownRows(activity));
        List<String> events = events();
        String session = events.stream().filter(e -> e.startsWith("uninstall_session_complete")).findFirst().get();
        assertTrue(session, session.contains("requested=2") && session.contains("confirmed=1") && session.contains("cancelled=1"));
        assertEquals(1, activity.reviewHelper.prefs.getInt("successful_sessions", 0));
        // The completion interstitial shows first, then the review prompt is asked for.
        assertTrue(events.toString(), events.indexOf("completion_interstitial_shown {preloaded=true}") < indexOfPrefix(events, "review_prompt_shown"));
        assertTrue(activity.reviewHelper.prefs.getLong("last_prompt_at", 0) > 0);
    }

    @Test
    public void counterWithNothingSelectedSaysSoAndStartsNothing() throws Exception {
        MainActivity activity = startWithApps();

        activity.counterFab.performClick();

        assertEquals("No app to uninstall", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reviewPromptIsSkippedWhenDisabledTooEarlyOrCoolingDown() throws Exception {
        MainActivity activity = startWithApps();
        // One confirmed removal, reused for the first three calls so only the gate under test
        // changes.
        UninstallSession removedOne = new UninstallSession(Collections.singletonList("com.example.a"));
        removedOne.confirmed = 1;
        SharedPreferences prefs = activity.reviewHelper.prefs;

        // With review_prompt_enabled put to false, the first call is skipped as disabled.
        o4.b_2.b().active.put("review_prompt_enabled", false);
        new ReviewPromptConsumer(activity, removedOne).accept(false);
        o4.b_2.b().active.clear();
        // After clearing, there is no earlier successful session, so the skip reason is
        // min_sessions.
        new ReviewPromptConsumer(activity, removedOne).accept(false);
        // One session and a prompt one day ago leave only the cooldown gate to skip on.
        prefs.edit().putInt("successful_sessions", 1).putLong("last_prompt_at", System.currentTimeMillis() - 86_400_000L).apply();
        new ReviewPromptConsumer(activity, removedOne).accept(false);
        UninstallSession removedNone = new UninstallSession(Collections.singletonList("com.example.a"));
        // removedNone never sets confirmed; the assertion below expects it to add no skip event,
        // so the last three events are exactly the three reasons.
        new ReviewPromptConsumer(activity, removedNone).accept(false);

        assertEquals(Arrays.asList("review_prompt_skipped {reason=disabled}", "review_prompt_skipped {reason=min_sessions}",
                "review_prompt_skipped {reason=cooldown}"), events().subList(events().size() - 3, events().size()));
        assertFalse(events().stream().anyMatch(e -> e.startsWith("review_prompt_shown")));
    }

    /**
     * Finds the first event starting with prefix, because review_prompt_shown carries parameters
     * that vary; -1 if none.
     */
    private static int indexOfPrefix(List<String> events, String prefix) {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }
}
