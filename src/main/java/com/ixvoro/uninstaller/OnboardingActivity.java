/*
 * Runs a three-page onboarding pager with dot indicators, a Next button and a Skip button. The
 * activity builds the dots, then hands page changes, button clicks and back presses to helper
 * callback objects that receive the activity itself. finishOnboarding is the single exit point: it
 * logs either the completed or the skipped event, then returns RESULT_OK with a "completed" extra.
 * currentPage is a public field that finishOnboarding reads when reporting how far the user got.
 */
package com.ixvoro.uninstaller;

import paging.OnboardingPageCallback;

import ui.OnboardingBackCallback;
import app.ui.OnboardingClickListener;
import app.ui.OnboardingPagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Three-page onboarding with dot indicators and Next/Skip buttons.
 * Analytics: shown / completed / skipped.
 */
public class OnboardingActivity extends AppCompatActivity {

    /**
     * These per-page resource arrays are indexed by page position. titleIds.length decides which
     * page updateDots treats as the last one.
     */
    public static final int[] indicatorIcons = {
            R.drawable.ic_bg_orange, R.drawable.ic_bg_teal, R.drawable.ic_bg_pink
    };
    public static final int[] titleIds = {
            R.string.onboarding_page1_title, R.string.onboarding_page2_title, R.string.onboarding_page3_title
    };
    public static final int[] descriptionIds = {
            R.string.onboarding_page1_description, R.string.onboarding_page2_description, R.string.onboarding_page3_description
    };

    public FirebaseAnalytics analytics;
    public int currentPage = 0;
    public ViewPager2 pager;
    public LinearLayout dotsContainer;
    public Button nextButton;
    public Button skipButton;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        analytics = FirebaseAnalytics.getInstance(this);
        pager = findViewById(R.id.onboardingPager);
        dotsContainer = findViewById(R.id.dotsContainer);
        nextButton = findViewById(R.id.onboardingNext);
        skipButton = findViewById(R.id.onboardingSkip);

        pager.setAdapter(new OnboardingPagerAdapter());

        // Create dot indicators programmatically (3 dots matching pages)
        float density = getResources().getDisplayMetrics().density;
        // Sizes are converted from dp to pixels and truncated by the int cast. For example, at
        // density 2.75 a dot is 22 px wide with 11 px margins on each side.
        int dotSizePx = (int) (8 * density);
        int dotMarginPx = (int) (4 * density);
        // The count of 3 is hard-coded and has to match the number of pages in the pager adapter
        // and the resource arrays.
        for (int i = 0; i < 3; i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSizePx, dotSizePx);
            dotParams.setMargins(dotMarginPx, 0, dotMarginPx, 0);
            dot.setLayoutParams(dotParams);
            dotsContainer.addView(dot);
        }
        // This must run after the loop above, because updateDots styles only the dots already
        // present in dotsContainer.
        updateDots(0);

        // Register the page-change callback with the pager
        OnboardingPageCallback pageCallback = new OnboardingPageCallback(this);
        pager.registerOnPageChangeCallback(pageCallback);

        nextButton.setOnClickListener(new OnboardingClickListener(this, 0));
        skipButton.setOnClickListener(new OnboardingClickListener(this, 1));

        getOnBackPressedDispatcher().addCallback(this, new OnboardingBackCallback(this, 1));

        // The "shown" event is skipped if no analytics instance was obtained.
        if (analytics == null) return;

        analytics.a(new Bundle(), "onboarding_intro_shown");
    }

    /** Records completion/skip, then finishes with RESULT_OK. */
    public final void finishOnboarding(boolean completed) {
        if (analytics != null) {
            Bundle params = new Bundle();
            // pages_viewed is one-based. For example, leaving while currentPage is 2 reports 3
            // pages.
            if (currentPage >= 0) params.putInt("pages_viewed", currentPage + 1); // +1 for display (0-based)
            analytics.a(params, completed ? "onboarding_intro_completed" : "onboarding_intro_skipped");
        }

        Intent result = new Intent();
        result.putExtra("completed", completed);
        // The result is set before finish() so the launching activity receives the completed flag.
        setResult(RESULT_OK, result);
        finish();
    }

    public final void updateDots(int activePage) {
        for (int i = 0; i < dotsContainer.getChildCount(); i++) {
            ImageView dot = (ImageView) dotsContainer.getChildAt(i);
            // Highlight the dot of the active page
            dot.setImageResource(i == activePage ? R.drawable.circle_progress_bg : R.drawable.circle_track);
        }
        // With three titles, only page index 2 counts as the last page. On that page Next becomes
        // "Get started" and Skip is hidden.
        boolean isLast = activePage == (titleIds.length - 1);
        nextButton.setText(isLast ? R.string.onboarding_get_started : R.string.onboarding_next);
        skipButton.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

}
