/*
 * Drives the onboarding buttons. Mode 0 moves the pager forward one page until the last of three
 * pages, then finishes onboarding with true. Any other mode finishes at once with false.
 */
package app.ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.ixvoro.uninstaller.OnboardingActivity;

public final class OnboardingClickListener implements View.OnClickListener {
    public final int mode;
    public final OnboardingActivity activity;

    public OnboardingClickListener(OnboardingActivity onboardingActivity, int mode) {
        this.mode = mode;
        this.activity = onboardingActivity;
    }

    @Override
    public final void onClick(View view) {
        OnboardingActivity onboardingActivity = activity;
        switch (mode) {
            case 0:
                int currentItem = onboardingActivity.pager.getCurrentItem();
                // Pages 0 and 1 advance; on page 2, the last of OnboardingPagerAdapter's three,
                // the tap finishes onboarding. This bound must change with the page count.
                if (currentItem < 2) {
                    ViewPager2 viewPager2 = onboardingActivity.pager;
                    viewPager2.setCurrentItem(currentItem + 1);
                    return;
                }
                onboardingActivity.finishOnboarding(true);
                return;
            default:
                onboardingActivity.finishOnboarding(false);
                return;
        }
    }
}
