/*
 * Drives MainActivity and UninstallerApp through the ad paths and checks them by the order of log
 * lines and analytics events. It covers the startup order of consent, SDK and config fetch, and
 * where the banner or native row goes for each ad_type. It follows how the interstitials and the
 * review prompt trail an uninstall batch, and each gate that skips the app-open ad when the app
 * returns to the foreground. Behaviour is switched through the fetched and active maps of
 * o4.b_2.b() and through MobileAds.fill and showable, which AppTestBase resets before each test.
 */
package com.ixvoro.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.ads.AppAdapter;
import app.core.AppState;
import app.ui.AppOpenAdManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.E8;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Consent, ads SDK, remote config, banners / native row, interstitials, app-open ad. */
public class AdsTest extends AppTestBase {
    private static final String[] APPS = {"com.example.notes", "com.example.chess", "com.example.news", "com.example.shopper"};

    private MainActivity startWithApps() throws Exception {
        for (int i = 0; i < APPS.length; i++) {
            // Sizes are 1 to 4 MB and install times run from now back to three days ago,
            // 86_400_000 ms per day, so APPS[0] is the newest.
            install(APPS[i], "App " + i, 1_000_000 * (i + 1), System.currentTimeMillis() - 86_400_000L * i, -1, false);
        }
        markOnboardingSeen();
        return start();
    }

    /**
     * Only the message text of each log line for the tag is kept, in logging order.
     */
    private List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private boolean logged(String tag, String prefix) {
        return logs(tag).stream().anyMatch(m -> m.startsWith(prefix));
    }

    /** Index of the first analytics event with this name and these "key=value" params, or -1. */
    private int event(String name, String... params) {
        List<String> events = events();
        // The name must be followed by a space, so a longer event name that shares the prefix does
        // not match; each param only has to appear somewhere in the line.
        return IntStream.range(0, events.size()).filter(i -> events.get(i).startsWith(name + " ")
                && Arrays.stream(params).allMatch(events.get(i)::contains)).findFirst().orElse(-1);
    }

    private View banner(MainActivity activity, int containerId) {
        // Gives the container's first child, or null when nothing was added to it.
        return ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
    }

    private boolean hasEvent(String name, String... params) {
        return event(name, params) >= 0;
    }

    /** Selects pkg, starts the batch, lets the app be removed (or not) and comes back. */
    private void runBatch(MainActivity activity, String pkg, boolean removed) {
        // The package goes into the static pendingUninstalls before the FAB click, which must then
        // start ACTION_DELETE for exactly that package.
        MainActivity.pendingUninstalls.add(pkg);
        activity.counterFab.performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + pkg, delete.getDataString());
        if (removed) {
            // Leaving the package installed is what the completion test later sees as confirmed=0,
            // cancelled=1.
            shadowOf(activity.getPackageManager()).deletePackage(pkg);
        }
        // pause().resume() brings MainActivity back as after the uninstall dialog closes; settle
        // then lets the end of the batch run.
        controller.pause().resume();
        settle();
    }

    @Test
    public void consentThenSdkThenRemoteConfigPutsTheDefaultBottomBanner() throws Exception {
        MainActivity activity = startWithApps();

        assertFalse(AppState.consentPending);
        List<String> main = logs("MainActivity");
        // indexOf finds each message's first occurrence; all three must exist, with adapter status
        // first, then the fetch, then the banner.
        int sdk = main.indexOf("===== Mediation adapter status =====");
        // With nothing put in the fetched map the fetch logs Activated: false;
        // bannerTopGoesToTheTopContainer adds a value and expects true.
        int fetched = main.indexOf("Remote Config fetched successfully. Activated: false");
        int banner = main.indexOf("Bottom adaptive banner loaded");
        assertTrue(main.toString(), sdk >= 0 && fetched > sdk && banner > fetched);
        assertTrue(banner(activity, R.id.banner_bottom) instanceof AdView);
        assertNull(banner(activity, R.id.banner_top));
        // on_completion is the interstitial_timing default, and with it no interstitial is
        // preloaded at start.
        assertTrue(logs("FirebaseAnalytics").contains("user property interstitial_timing=on_completion"));
        assertNull(activity.interstitialAd);
    }

    @Test
    public void bannerTopGoesToTheTopContainer() throws Exception {
        // Set before start() so that the first fetch already carries the value.
        o4.b_2.b().fetched.put("ad_type", "banner_top");
        MainActivity activity = startWithApps();

        assertTrue(logged("MainActivity", "Remote Config fetched successfully. Activated: true"));
        assertTrue(banner(activity, R.id.banner_top) instanceof AdView);
        assertNull(banner(activity, R.id.banner_bottom));
        assertTrue(logged("MainActivity", "Top adaptive banner loaded successfully"));
    }

    @Test
    public void unknownAdTypeFallsBackToTheBottomBanner() throws Exception {
        // A value outside the handled ones still gives the bottom banner, logged as the fallback.
        o4.b_2.b().fetched.put("ad_type", "interstitial_only");
        MainActivity activity = startWithApps();

        assertTrue(banner(activity, R.id.banner_bottom) instanceof AdView);
        assertTrue(logged("MainActivity", "Fallback: Bottom banner loaded"));
    }

    @Test
    public void nativeAdTypePutsAFullWidthAdRowAfterTheFirstRow() throws Exception {
        o4.b_2.b().fetched.put("ad_type", "native");
        MainActivity activity = startWithApps();

        AppAdapter adapter = (AppAdapter) activity.recyclerView.getAdapter();
        int spans = activity.gridLayoutManager.getSpanCount();
        // With 3 spans the ad row is at adapter position 3, after the first full row, and spans
        // all 3 columns, while positions 0 and 4 take 1; the item count is four apps plus the ad.
        assertEquals(3, spans);
        assertEquals(activity.computeAdItemCount(), adapter.nativeAdPosition);
        assertEquals(APPS.length + 1, adapter.getItemCount());
        assertEquals(spans, activity.gridLayoutManager.getSpanSizeLookup().getSpanSize(spans));
        assertEquals(1, activity.gridLayoutManager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, activity.gridLayoutManager.getSpanSizeLookup().getSpanSize(spans + 1));
        TextView headline = activity.recyclerView.findViewHolderForAdapterPosition(spans).itemView.findViewById(R.id.ad_headline);
        assertEquals("Test ad", headline.getText().toString());
        assertTrue(hasEvent("ad_impression"));
        assertNull(banner(activity, R.id.banner_bottom));
    }

    @Test
    public void nativeAdThatFailsToLoadRemovesItsRow() throws Exception {
        o4.b_2.b().fetched.put("ad_type", "native");
        // fill false makes ad loads fail with No fill, so the adapter drops the row:
        // nativeAdPosition is -1 and only app rows remain.
        MobileAds.fill = false;
        MainActivity activity = startWithApps();

        AppAdapter adapter = (AppAdapter) activity.recyclerView.getAdapter();
        assertEquals(-1, adapter.nativeAdPosition);
        assertEquals(APPS.length, adapter.getItemCount());
        // The position the ad would have had now holds an app and gets span 1.
        assertEquals(1, activity.gridLayoutManager.getSpanSizeLookup().getSpanSize(activity.computeAdItemCount()));
        assertTrue(logged("AppAdapter", "Native ad failed to load: No fill."));
    }

    @Test
    public void onActionInterstitialIsPreloadedAndShownWhenTheBatchEnds() throws Exception {
        o4.b_2.b().fetched.put("interstitial_timing", "on_action");
        MainActivity activity = startWithApps();
        assertTrue(logs("FirebaseAnalytics").contains("user property interstitial_timing=on_action"));
        // Kept to show below that the interstitial shown during the batch has been replaced by a
        // newly loaded one.
        h2.a_2 preloaded = activity.interstitialAd;
        assertNotNull(preloaded);

        runBatch(activity, APPS[0], true);

        List<String> main = logs("MainActivity");
        int shown = main.indexOf("The ad was shown.");
        assertTrue(main.toString(), shown >= 0 && main.indexOf("The ad was dismissed.") > shown);
        assertTrue(events().toString(), hasEvent("uninstall_session_complete", "requested=1", "confirmed=1", "cancelled=0"));
        assertTrue(AppState.lastFullScreenAdShownAt > 0);
        assertNotNull(activity.interstitialAd);
        assertNotSame(preloaded, activity.interstitialAd);
        assertFalse(hasEvent("completion_interstitial_shown"));
        // This path reports after_ad=false even though an interstitial was shown, unlike the
        // completion path.
        assertTrue(hasEvent("review_prompt_shown", "after_ad=false"));
    }

    @Test
    public void completionInterstitialShowsAfterTheBatchThenTheReviewPrompt() throws Exception {
        MainActivity activity = startWithApps();

        runBatch(activity, APPS[1], true);

        // event gives the first index of each, so session before ad before review shows the
        // completion interstitial came after the batch ended and the prompt after the ad.
        int session = event("uninstall_session_complete", "requested=1", "confirmed=1", "cancelled=0");
        int ad = event("completion_interstitial_shown", "preloaded=true");
        int review = event("review_prompt_shown", "after_ad=true");
        assertTrue(events().toString(), session >= 0 && ad > session && review > ad);
        assertTrue(logged("ReviewPreferenceHelper", "Review flow requested (after ad: true)"));
        assertFalse(AppState.duringUninstall);
        assertEquals(1, activity.interstitialCount);
        assertNull(activity.completionInterstitialAd);
    }

    @Test
    public void completionInterstitialIsSkippedWhenItCannotLoadOrShow() throws Exception {
        MainActivity activity = startWithApps();

        // fill goes off only after startup, so only the completion interstitial's load fails; the
        // package is not removed, hence cancelled=1.
        MobileAds.fill = false;
        runBatch(activity, APPS[0], false);
        assertTrue(events().toString(), hasEvent("interstitial_skipped", "reason=load_failed"));
        assertTrue(hasEvent("uninstall_session_complete", "requested=1", "confirmed=0", "cancelled=1"));
        assertEquals(0, activity.interstitialCount);
        assertFalse(AppState.duringUninstall);

        MobileAds.fill = true;
        // With loads filling again but shows failing, the skip reason becomes show_failed, and the
        // review prompt still runs, with after_ad=false.
        MobileAds.showable = false;
        runBatch(activity, APPS[2], true);
        assertTrue(events().toString(), hasEvent("interstitial_skipped", "reason=show_failed"));
        assertTrue(hasEvent("review_prompt_shown", "after_ad=false"));
        assertFalse(hasEvent("completion_interstitial_shown"));
        assertEquals(0, activity.interstitialCount);
    }

    /** A return to the foreground: the one event it logs. */
    private String skipReason(UninstallerApp app) {
        // Clearing the log first leaves events() with only what this onStart logged.
        ShadowLog.clear();
        app.onStart(ProcessLifecycleOwner.get());
        assertEquals(events().toString(), 1, events().size());
        return events().get(0);
    }

    @Test
    public void appOpenAdGatesSkipInOrder() throws Exception {
        MainActivity activity = startWithApps();
        UninstallerApp app = UninstallerApp.instance;
        o4.b_2 cfg = o4.b_2.b();

        // Each step makes the previous gate pass and trips a new one, so the expected reason shows
        // which gate comes next in order.
        app.currentActivity = null;
        assertEquals("app_open_ad_skipped {reason=no_activity}", skipReason(app));
        app.currentActivity = activity;
        cfg.active.put("app_open_enabled", false);
        assertEquals("app_open_ad_skipped {reason=disabled}", skipReason(app));
        cfg.active.remove("app_open_enabled");
        // coldStartCount 1 with firstStart true counts as a first launch.
        app.coldStartCount = 1;
        app.firstStart = true;
        assertEquals("app_open_ad_skipped {reason=first_launch}", skipReason(app));
        app.currentActivity = Robolectric.buildActivity(OnboardingActivity.class).get();
        assertEquals("app_open_ad_skipped {reason=onboarding}", skipReason(app));
        app.currentActivity = activity;
        AppState.consentPending = true;
        assertEquals("app_open_ad_skipped {reason=consent}", skipReason(app));
        AppState.consentPending = false;
        AppState.duringUninstall = true;
        assertEquals("app_open_ad_skipped {reason=uninstall_flow}", skipReason(app));
        // With the uninstall-flow block off, duringUninstall alone no longer skips, and one
        // app-open ad already shown in the chain meets the default app_open_max_per_chain of 1.
        cfg.active.put("app_open_gate_uninstall_flow_block", false);
        AppState.appOpenShownDuringUninstall = 1;
        assertEquals("app_open_ad_skipped {reason=chain_cap}", skipReason(app));
        AppState.duringUninstall = false;
        // A full-screen ad closed just now lies within the default gap of 30 seconds.
        AppState.lastFullScreenAdShownAt = System.currentTimeMillis();
        assertEquals("app_open_ad_skipped {reason=gap}", skipReason(app));
    }

    @Test
    public void appOpenAdShowsOnReturnAndTheNextOneLoads() throws Exception {
        MainActivity activity = startWithApps();
        UninstallerApp app = UninstallerApp.instance;
        AppOpenAdManager manager = app.appOpenAdManager;
        E8 loaded = manager.ad;
        assertNotNull(loaded);
        assertEquals(activity, app.currentActivity);
        // A cold-start count of 2 gets past the first_launch gate; the activity and the ad were
        // already set up at startup.
        app.coldStartCount = 2;

        ShadowLog.clear();
        app.onStart(ProcessLifecycleOwner.get());
        // showing is true right after onStart and turns false only once settle has run the
        // dismissal.
        assertTrue(manager.showing);
        settle();

        assertEquals("[app_open_ad_shown {during_uninstall=false}]", events().toString());
        assertFalse(manager.showing);
        assertTrue(AppState.lastAppOpenShownAt > 0);
        assertTrue(app.prefs.getLong("last_app_open_shown_at", 0) > 0);
        assertNotNull(manager.ad);
        // After the dismissal a different ad object is loaded, so the next return has one ready.
        assertNotSame(loaded, manager.ad);
        assertTrue(logs("AppOpenAdManager").contains("Ad dismissed fullscreen content."));
    }
}
