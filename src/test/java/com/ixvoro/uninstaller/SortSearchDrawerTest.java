/*
 * Exercises MainActivity's list controls against five installed apps with distinct sizes, install
 * ages and categories. Covered are the sort dialog and its saved SortType, buildComparator, the
 * toolbar search, the category drawer with its empty state, and the drawer's share, link and rate
 * actions. Results are read as the title texts of the grid's rows, so each check depends on the
 * order and filtering MainActivity applies. Drawer items go through onNavigationItemSelected, and
 * the looper and the drawer's slide are run out before asserting.
 */
package com.ixvoro.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import app.ads.AppItem;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SortSearchDrawerTest extends AppTestBase {
    /**
     * One day in milliseconds, used to set install times relative to now.
     */
    private static final long DAY = 86_400_000L;
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.ixvoro.uninstaller";
    /**
     * Started in startWithApps only after the apps are installed and onboarding is marked seen.
     */
    private MainActivity activity;

    @Before
    public void startWithApps() throws Exception {
        // Install ages are Shopper 1 day, Chess 2, Friends 5, Daily News 10 and Essential Notes
        // 30, which gives the newest-first order the grid starts in.
        long now = System.currentTimeMillis();
        install("com.example.notes", "Essential Notes", 3_500_000, now - DAY * 30, ApplicationInfo.CATEGORY_UNDEFINED, false);
        install("com.example.chess", "Chess", 12_000_000, now - DAY * 2, ApplicationInfo.CATEGORY_GAME, false);
        install("com.example.news", "Daily News", 800_000, now - DAY * 10, ApplicationInfo.CATEGORY_NEWS, false);
        install("com.example.friends", "Friends", 2_000_000, now - DAY * 5, ApplicationInfo.CATEGORY_SOCIAL, false);
        install("com.example.deals", "Shopper", 5_200_000, now - DAY, ApplicationInfo.CATEGORY_UNDEFINED, false);
        markOnboardingSeen();
        activity = start();
    }

    /** Sort: the dialog preselects the saved SortType; a choice is saved and re-sorts, cancel changes nothing. */
    @Test
    public void sortChoiceIsSavedAndResortsTheGrid() {
        // bySize is size descending: 12 MB, 5.2 MB, 3.5 MB, 2 MB, 0.8 MB. At start the saved
        // SortType is 2, newest install first, which is why position 2 is checked.
        List<String> bySize = List.of("Chess", "Shopper", "Essential Notes", "Friends", "Daily News");
        assertEquals(List.of("Shopper", "Chess", "Friends", "Daily News", "Essential Notes"), labels());
        ListView choices = openSortDialog().getListView();
        assertEquals(2, choices.getCheckedItemPosition());
        // Clicking position 0 picks size. The dialog closes, 0 is saved and the grid re-sorts with
        // no separate confirm.
        choices.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.sortDialog.isShowing());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("SortType", -1));
        assertEquals(bySize, labels());

        AlertDialog again = openSortDialog();
        assertEquals(0, again.getListView().getCheckedItemPosition());
        // Cancel must leave both the preference and the order as they were.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("SortType", -1));
        assertEquals(bySize, labels());
    }

    /** Size largest first, name by the locale's collator, anything else install time newest first. */
    @Test
    public void comparatorsOrderBySizeNameAndInstallTime() {
        // Per the expected lists, the fourth argument drives size order and the fifth install-time
        // order.
        List<AppItem> apps = Arrays.asList(
                new AppItem("zebra", "p.z", 1, 10L, 300L, false),
                new AppItem("Écran", "p.e", 1, 30L, 100L, false),
                new AppItem("apple", "p.a", 1, 20L, 400L, false),
                new AppItem("Banana", "p.b", 1, 40L, 200L, false));
        assertEquals(List.of("Banana", "Écran", "apple", "zebra"), sorted(apps, 0));
        // The collator orders by letter before case or accent, giving apple, Banana, Écran. A
        // plain String compareTo would put Banana before apple and Écran after zebra.
        assertEquals(List.of("apple", "Banana", "Écran", "zebra"), sorted(apps, 1));
        assertEquals(List.of("apple", "zebra", "Banana", "Écran"), sorted(apps, 2));
    }

    /** Search: the action view keeps labels containing the query in any case, a tap picks the shown app; clearing shows all. */
    @Test
    public void searchFiltersLabelsIgnoringCase() {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // EsS matches Chess and Essential Notes in any case. Row 1 of the filtered grid is then
        // Essential Notes, so the tap must queue its package and not Chess, which is row 1
        // unfiltered.
        search.setQuery("EsS", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Chess", "Essential Notes"), labels());
        tap(activity, 1);
        assertEquals(List.of("com.example.notes"), MainActivity.pendingUninstalls);
        // An empty query restores all five rows.
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, labels().size());
    }

    /** Filter drawer: an item sets the filter, reloads the list and names it in the title. */
    @Test
    public void gamesFilterReloadsWithGamesOnly() {
        selectDrawerItem(R.id.nav_games);
        assertEquals(ApplicationInfo.CATEGORY_GAME, activity.currentFilter);
        assertEquals("Games", activity.getSupportActionBar().getTitle().toString());
        assertEquals(List.of("Chess"), labels());
    }

    /** Each filter keeps its apps: news by category, undefined, other by shopping keywords. */
    @Test
    public void filtersMatchCategoryOrKeywords() {
        // Each case holds a drawer item, a title and the expected rows, run in sequence on one
        // activity and ending on All apps. Shopper is CATEGORY_UNDEFINED yet also appears under
        // Other, so that filter must match it by keyword.
        Object[][] cases = {
                {R.id.nav_news, "News", List.of("Daily News")},
                {R.id.nav_undefined, "Undefined", List.of("Shopper", "Essential Notes")},
                {R.id.nav_other, "Other", List.of("Shopper")},
                {R.id.nav_all_apps, "All apps", List.of("Shopper", "Chess", "Friends", "Daily News", "Essential Notes")},
        };
        for (Object[] c : cases) {
            selectDrawerItem((Integer) c[0]);
            assertEquals(c[1], activity.getSupportActionBar().getTitle().toString());
            assertEquals(c[2], labels());
        }
    }

    @Test
    public void emptyFilterShowsEmptyViewNamingIt() {
        // No installed app is in the accessibility category, so the empty view shows and the grid
        // hides; All apps must reverse both.
        selectDrawerItem(R.id.nav_accessibility);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        assertEquals("No apps in Accessibility", ((TextView) activity.findViewById(R.id.empty_title)).getText().toString());
        selectDrawerItem(R.id.nav_all_apps);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
    }

    /** Drawer action: share sends the store link, and the drawer closes. */
    @Test
    public void shareSendsStoreLinkAndClosesDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_container);
        // Opened without animation so it is open at once; selecting share must close it.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        selectDrawerItem(R.id.nav_share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("The best uninstaller app: " + STORE_PAGE, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerLinksOpenTheirPages() {
        // Each item is checked by the action and data of the next started intent; contact uses
        // ACTION_SENDTO.
        selectDrawerItem(R.id.nav_other_apps);
        assertEquals("market://search?q=pub:Ixvoro", startedView(Intent.ACTION_VIEW));
        selectDrawerItem(R.id.nav_privacy_policy);
        assertEquals("https://policy.example/privacy/home", startedView(Intent.ACTION_VIEW));
        selectDrawerItem(R.id.nav_contact_us);
        assertEquals("mailto:support@mail.example?subject=Uninstaller%20feedback", startedView(Intent.ACTION_SENDTO));
    }

    /** Rate us: without Play the market page opens; a second tap within 3 s opens nothing. */
    @Test
    public void rateUsFallsBackToMarketOncePerThreeSeconds() {
        selectDrawerItem(R.id.nav_rate_us);
        assertTrue(events().contains("rate_us_tapped {}"));
        assertEquals("market://details?id=com.ixvoro.uninstaller", startedView(Intent.ACTION_VIEW));

        // No time passes between the taps, so the second falls inside the 3 s window and starts
        // nothing.
        selectDrawerItem(R.id.nav_rate_us);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Without a market app, other apps and rate us open the same pages over https. */
    @Test
    public void withoutMarketAppStoreLinksOpenOverHttps() {
        // Registers a browser activity for https views and makes the shadow application check that
        // launches resolve. With no market handler, the market URIs cannot resolve, and the same
        // pages must open over https.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, https);
        shadowOf(activity.getApplication()).checkActivities(true);

        selectDrawerItem(R.id.nav_other_apps);
        assertEquals("https://play.google.com/store/search?q=pub:Ixvoro", startedView(Intent.ACTION_VIEW));
        selectDrawerItem(R.id.nav_rate_us);
        assertEquals(STORE_PAGE, startedView(Intent.ACTION_VIEW));
    }

    @Test
    public void backClosesOpenDrawerFirst() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_container);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the open drawer, and settleDrawer runs the close slide before
        // the check. A second back with the drawer closed finishes the activity.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private AlertDialog openSortDialog() {
        // Clicks the toolbar sort item; the latest dialog must be showing.
        shadowOf(activity).clickMenuItem(R.id.action_sorting);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void selectDrawerItem(int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Calls the activity's listener directly rather than tapping the menu, then runs posted
        // work and the drawer's slide so state and any reload are final.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
        settle();
        settleDrawer();
    }

    /** Lets the drawer's slide run out frame by frame (nothing draws here to drive it). */
    private void settleDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_container);
        // 40 frames of 16 ms give 640 ms of looper time, each followed by computeScroll so the
        // drawer's scroller advances a step.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private String startedView(String action) {
        // Fails if the next started intent has another action; returns its data URI as a string.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        return started.getDataString();
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        // Only attached children are read, so only laid-out rows count; a child without a title
        // view is skipped.
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            TextView title = activity.recyclerView.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                labels.add(title.getText().toString());
            }
        }
        return labels;
    }

    private static List<String> sorted(List<AppItem> apps, int sortType) {
        // Sorts with the same comparator MainActivity builds for a SortType and keeps only the
        // titles.
        return apps.stream().sorted(MainActivity.buildComparator(sortType)).map(app -> app.title).collect(Collectors.toList());
    }
}
