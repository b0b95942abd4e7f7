package ui;

import androidx.activity.OnBackPressedCallback;

import app.ui.OnboardingClickListener;

import com.ixvoro.uninstaller.OnboardingActivity;

/**
 * Back does what the onboarding button of the same mode does (mode 1 is Skip).
 */
public final class OnboardingBackCallback extends OnBackPressedCallback {
    public final OnboardingActivity activity;
    public final int mode;

    public OnboardingBackCallback(OnboardingActivity activity, int mode) {
        super(true);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void handleOnBackPressed() {
        new OnboardingClickListener(activity, mode).onClick(null);
    }
}
