/*
 * Runs when an uninstall session ends and either launches the review flow, passing on the Boolean
 * it receives, or reports why not. Three checks run in order: the enabled flag, the successful
 * session count and the cooldown. The first check that fails sets the reason sent with
 * "review_prompt_skipped".
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;

import app.core.AppState;
import app.uninstall.UninstallSession;

import com.ixvoro.uninstaller.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.function.Consumer;

public final class ReviewPromptConsumer implements Consumer {
    public final MainActivity activity;
    public final UninstallSession session;

    public ReviewPromptConsumer(MainActivity activity, UninstallSession session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final void accept(Object obj) {
        MainActivity activity = this.activity;
        Boolean adShown = (Boolean) obj;
        // Cleared before any return, so AppOpenAdCallback stops counting shows as during an
        // uninstall even when no prompt follows.
        AppState.duringUninstall = false;
        if (session.confirmed <= 0) {
            return;
        }
        ReviewPreferenceHelper helper = activity.reviewHelper;
        Object blockReason = null;
        o4.b_2 config = o4.b_2.b();
        if (!config.a("review_prompt_enabled")) {
            blockReason = "disabled";
        } else {
            long minSessions = config.c("review_prompt_min_sessions");
            int sessions = ((SharedPreferences) helper.prefs).getInt("successful_sessions", 0);
            // UiUpdateTask increments successful_sessions before calling this, so the count
            // includes the current session: with a minimum of 3, the third successful session
            // passes.
            if (sessions < minSessions) {
                blockReason = "min_sessions";
            } else {
                long cooldownDays = config.c("review_prompt_cooldown_days");
                long lastPromptAt = ((SharedPreferences) helper.prefs).getLong("last_prompt_at", 0L);
                // A stored time of 0 means no prompt has been shown yet, and the cooldown check is
                // skipped. With 7 cooldown days and a prompt 3 days ago, the gap is under 7 days
                // and the reason is "cooldown".
                if (lastPromptAt > 0 && System.currentTimeMillis() - lastPromptAt < cooldownDays * DateUtils.DAY_IN_MILLIS) {
                    blockReason = "cooldown";
                }
            }
        }
        if (blockReason != null) {
            ReviewPreferenceHelper helper2 = activity.reviewHelper;
            Bundle bundle = new Bundle();
            bundle.putString("reason", (String) blockReason);
            ((FirebaseAnalytics) helper2.analytics).a(bundle, "review_prompt_skipped");
            return;
        }
        activity.reviewHelper.launchReview(activity, adShown, null);
    }
}
