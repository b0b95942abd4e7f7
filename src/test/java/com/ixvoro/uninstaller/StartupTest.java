/*
 * Starts MainActivity once with one installed app, then checks both the Application's start-up
 * work and the main screen's layout. Because this start creates the Application, the test can
 * expect exactly one cold start, one saved count and some CrashReporter log output.
 */
package com.ixvoro.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andremion.counterfab.CounterFab;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

/**
 * The Application's start and the main screen it opens. The Application is created on first use,
 * after AppTestBase has cleared the log, so its own start-up logging can be read.
 */
@LazyApplication(LazyLoad.ON)
public class StartupTest extends AppTestBase {
    @Test
    public void appStartsAndMainScreenOpens() throws Exception {
        install("com.example.notes", "Notes", 1_000_000, System.currentTimeMillis(), -1, false);
        markOnboardingSeen();
        MainActivity activity = start();

        UninstallerApp app = UninstallerApp.instance;
        assertSame(app, activity.getApplication());
        // One cold start both in memory and in app_open_prefs, so the count is saved when it is
        // taken.
        assertEquals(1, app.coldStartCount);
        assertEquals(1, app.getSharedPreferences("app_open_prefs", Context.MODE_PRIVATE).getInt("cold_start_count", 0));
        // The ad manager must exist and refer back to this same Application.
        assertTrue(app.appOpenAdManager != null && app.appOpenAdManager.app == app);
        assertFalse(ShadowLog.getLogsForTag("CrashReporter").isEmpty());
        o4.b_2 config = o4.b_2.b();
        assertEquals("on_completion", config.d("interstitial_timing"));
        assertEquals("banner_bottom", config.d("ad_type"));
        assertTrue(config.a("app_open_enabled"));
        assertEquals(30L, config.c("full_screen_ad_min_gap_sec"));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertTrue(activity.getSupportActionBar() != null);
        assertTrue(activity.findViewById(R.id.drawer_container) instanceof DrawerLayout);
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // One installed app gives one grid item, and the counter starts at zero with nothing
        // selected.
        assertEquals(1, grid.getAdapter().getItemCount());
        CounterFab fab = activity.findViewById(R.id.counter_fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(0, fab.getCount());
    }
}
