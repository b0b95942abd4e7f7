/*
 * Runs the Play In-App Review flow and its bookkeeping. The constructor opens the review_prefs
 * file, analytics and a ReviewManager. launchReview stamps last_prompt_at, hands analytics.a a
 * bundle carrying after_ad, then calls requestReview. requestReview asks Play for a ReviewInfo
 * asynchronously and then either launches the flow or runs the caller's fallback.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * In-app review through Play In-App Review; prefs keep successful_sessions and last_prompt_at.
 */
public final class ReviewPreferenceHelper {
    public final SharedPreferences prefs;
    public final FirebaseAnalytics analytics;
    public ReviewManager reviewManager;

    public ReviewPreferenceHelper(Context context) {
        this.prefs = context.getSharedPreferences("review_prefs", Context.MODE_PRIVATE);
        this.analytics = FirebaseAnalytics.getInstance(context);
        this.reviewManager = ReviewManagerFactory.create(context);
    }

    /** The prompt after an uninstall session: records when it was asked, then asks. */
    public void launchReview(Activity activity, Boolean adShown, Runnable fallback) {
        // The stamp is written before the flow is even requested, so last_prompt_at marks the
        // attempt even when Play gives no ReviewInfo and the fallback runs instead; apply() writes
        // in the background.
        prefs.edit().putLong("last_prompt_at", System.currentTimeMillis()).apply();
        Bundle bundle = new Bundle();
        bundle.putBoolean("after_ad", adShown);
        analytics.a(bundle, "review_prompt_shown");
        requestReview(activity, adShown, fallback);
    }

    /** Starts the review flow; when Play can't give one, fallback runs instead (if any). */
    public void requestReview(final Activity activity, boolean afterAd, final Runnable fallback) {
        Log.d("ReviewPreferenceHelper", "Review flow requested (after ad: " + afterAd + ")");
        // The listener runs later with the task's result, so requestReview returns before any
        // review dialog or fallback.
        reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // A failed request runs the fallback only if one was passed; with a null fallback
                // the failure is only logged.
                if (task.isSuccessful()) {
                    reviewManager.launchReviewFlow(activity, task.getResult());
                } else {
                    Log.w("ReviewPreferenceHelper", "Review flow not available", task.getException());
                    if (fallback != null) {
                        fallback.run();
                    }
                }
            }
        });
    }
}
