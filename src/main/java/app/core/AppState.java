package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide state shared by the app-open, interstitial and review code.
 */
public final class AppState {
    public static boolean consentPending;
    public static boolean duringUninstall;
    public static int appOpenShownDuringUninstall;
    public static long lastFullScreenAdShownAt;
    public static long lastAppOpenShownAt;
    public static long lastRateClick;

    public static Map<String, Object> remoteConfigDefaults() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("ad_type", "banner_bottom");
        defaults.put("interstitial_timing", "on_completion");
        defaults.put("app_open_enabled", true);
        defaults.put("app_open_gate_uninstall_flow_block", true);
        defaults.put("app_open_max_per_chain", 1L);
        defaults.put("full_screen_ad_min_gap_sec", 30L);
        defaults.put("review_prompt_enabled", true);
        defaults.put("review_prompt_min_sessions", 1L);
        defaults.put("review_prompt_cooldown_days", 7L);
        return defaults;
    }

    /** True once windowMs have passed since last. */
    public static boolean canRun(long last, long windowMs) {
        return System.currentTimeMillis() - last >= windowMs;
    }

    /** True when time is set and less than gapMs ago. */
    public static boolean isWithin(long time, long gapMs) {
        return time > 0 && System.currentTimeMillis() - time < gapMs;
    }

    /** The gap to the next full-screen ad counts from the close of the last one. */
    public static void onAppOpenAdClosed() {
        lastAppOpenShownAt = System.currentTimeMillis();
    }

    public static void markFullScreenAdClosed() {
        lastFullScreenAdShownAt = System.currentTimeMillis();
    }
}
