/*
 * Keeps OnboardingActivity's currentPage and its dots in step with whichever page ViewPager2
 * selects, by swipe or by code.
 */
package paging;

import androidx.viewpager2.widget.ViewPager2;

import com.ixvoro.uninstaller.OnboardingActivity;

public final class OnboardingPageCallback extends ViewPager2.OnPageChangeCallback {
    public final OnboardingActivity activity;

    public OnboardingPageCallback(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        activity.updateDots(position);
    }
}
