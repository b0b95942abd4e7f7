/*
 * Main screen of an uninstaller: lists installed apps in a grid and lets the user tick apps into
 * the static pendingUninstalls queue. The counter button then walks that queue, sending one system
 * uninstall request and the next from each onResume until the queue is empty. Lists are built on
 * listExecutor by AppListLoader from currentFilter, the saved SortType and a copy of the queue;
 * the drawer, search and sort dialog all end in such a reload. Ads start only after the consent
 * step in onCreate, and remote config then picks the ad layout and whether the batch interstitial
 * runs on_action or on_completion.
 */
package com.ixvoro.uninstaller;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdSpanSizeLookup;
import app.ads.AppAdapter;
import app.ads.AppItem;
import app.core.AppState;
import app.ui.AdCallback;
import app.ui.AdLoadErrorHandler;
import app.ui.AppListLoader;
import app.ui.BannerAdListener;
import app.ui.CoachOverlayView;
import app.ui.CollatorComparator;
import app.ui.InterstitialLoadCallback;
import app.ui.InterstitialShowCallback;
import app.ui.MainActivityTask;
import app.ui.MediationStatusLogger;
import app.ui.MultiActionClickListener;
import app.ui.NoOpClickListener;
import app.ui.OverlayAnimatorListener;
import app.ui.RemoteConfigListener;
import app.ui.ReviewPreferenceHelper;
import app.ui.ReviewPromptConsumer;
import app.uninstall.UninstallSession;

import com.andremion.counterfab.CounterFab;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.internal.consent_sdk.Y0_2;
import com.google.android.gms.internal.consent_sdk.a3_2;
import com.google.android.gms.internal.consent_sdk.c_2;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import crashreport.CrashReporter;

import utils.RecyclerTouchListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {

    /** Loads the app list off the main thread, one load after another. */
    public static final ExecutorService listExecutor = Executors.newSingleThreadExecutor();

    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    /**
     * The loaded app list; search builds filtered copies from it and computeAdItemCount reads its
     * size.
     */
    public ArrayList<AppItem> items = new ArrayList<>();
    /**
     * Static, so it outlives this activity instance. Holds each ticked app's imageUrl, which
     * uninstallNextApp uses as the package name; it consumes from the front, so apps uninstall in
     * the order they were ticked.
     */
    public static ArrayList<String> pendingUninstalls = new ArrayList<>();
    /**
     * selectionMode tells toggleSelectAll whether the next call selects or clears; onResume resets
     * it to false.
     */
    Boolean lastSelectionMode = false, selectionMode = false;

    public AlertDialog sortDialog;
    SharedPreferences prefs;
    public CounterFab counterFab;

    /**
     * Set when the counter button starts a batch; while true, onResume continues the chain instead
     * of reloading the list.
     */
    boolean uninstallPending = false;
    /**
     * A session built from a copy of the queue at batch start; handed to refreshList when the
     * chain ends, then dropped.
     */
    UninstallSession batch;
    public FirebaseAnalytics analytics;
    public o4.b_2 remoteConfig;
    public ReviewPreferenceHelper reviewHelper;
    public Y0_2 consentInfo;
    public CoachOverlayView coachMarkController;
    /**
     * Filter code passed to each load; starts at -1, the same code one of the drawer's filter
     * items sets.
     */
    public int currentFilter = -1;
    /**
     * isReady stays false until the first onResume ends, so that resume skips a reload that
     * onCreate already started; every later resume reloads.
     */
    public boolean isReady, resumedOnce, pendingAdFlag, adsStarted;

    /**
     * interstitialAd serves the on_action timing and completionInterstitialAd the on_completion
     * path; each has a loading flag that blocks a second request while one is in flight or an ad
     * is still held.
     */
    public h2.a_2 interstitialAd;
    public boolean interstitialLoading, interstitialShown;
    public long interstitialLoadedAt;
    /**
     * Raised when a batch starts on the completion path; it never goes below zero.
     */
    public int interstitialCount;
    public h2.a_2 completionInterstitialAd;
    public boolean completionAdLoading, showCompletionAdWhenLoaded;
    public long completionAdLoadedAt;
    /**
     * Held while showCompletionInterstitial waits for a load it started.
     */
    public ReviewPromptConsumer pendingCompletionCallback;

    public LinearLayout emptyLayout;
    public ImageView emptyIcon;
    public TextView emptyTitle, emptySubtitle;

    /**
     * Screen width in dp divided by the item width, rounded to nearest. A 1080 px screen at
     * density 2.625 is about 411 dp; 411 / 120 = 3.43, plus 0.5 truncates to 3 columns, while 420
     * dp gives 3.5 + 0.5 = 4.
     */
    public static int getColumnCount(Context context, float itemWidth) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float width = displayMetrics.widthPixels / displayMetrics.density;
        return (int)((width / itemWidth) +0.5);
    }

    /**
     * densityDpi / 160 is the pixels-per-dp scale: at 480 dpi it is 3, so 300 px gives 100 dp.
     */
    public static float pxToDp(float px , Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * 0 sorts by size, largest first. 1 sorts by name with the locale's collator. Any other value
     * sorts by install time, newest first.
     */
    public static Comparator<AppItem> buildComparator(int sortBy) {
        if(sortBy==0) {
            return new Comparator<AppItem>() {
                public int compare(AppItem a1, AppItem a2) {
                    // Comparing a2 against a1 reverses natural order, so larger sizes come first.
                    return a2.fileSize.compareTo(a1.fileSize);
                }
            };
        }
        else if(sortBy==1) {
            return new CollatorComparator(Collator.getInstance());
        }
        return new Comparator<AppItem>() {
            public int compare(AppItem a1, AppItem a2) {
                // Same reversal here, on modified.
                return a2.modified.compareTo(a1.modified);
            }
        };
    }

    public static void logException(Exception e) {
        CrashReporter.getInstance().recordException(e);
    }

    /**
     * Goes through the application instance so it works from static code without an activity.
     */
    public static void logUserProperty(String name, String value) {
        FirebaseAnalytics.getInstance(UninstallerApp.instance).setUserProperty(name, value);
    }

    /**
     * The first call selects every listed app: the reload adds each one to the queue. The next
     * call clears the selection.
     */
    private void toggleSelectAll() {
        if (!selectionMode) {
            this.selectionMode = true;
            loadList(null, false, true);
        } else {
            this.selectionMode = false;
            loadList(null, true, false);
        }
    }

    public static void unusedHook(int position , Context context) {
    }

    /**
     * The choice is committed under "SortType" before sorting, so the next dialog preselects it.
     * The default is 2, the order the list first opens in.
     */
    private void showSortDialog() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String sortData[] = getResources().getStringArray(R.array.app_sort_data);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sort_by);
        // The tapped index goes to MultiActionClickListener kind 0.
        builder.setSingleChoiceItems(sortData, prefs.getInt("SortType",2), new MultiActionClickListener(this, 0))
                .setNegativeButton(R.string.cancel, new NoOpClickListener());
        sortDialog = builder.create();
        sortDialog.show();
    }

    /** Reloads the list for currentFilter; a finished batch is counted on the way. */
    public void refreshList(UninstallSession batch) {
        loadList(batch, false, false);
    }

    /**
     * The sort type is read at call time and the queue is copied into a LinkedHashSet, so the
     * background loader gets a fixed snapshot in tick order without duplicates while the UI keeps
     * changing pendingUninstalls. listExecutor has one thread, so loads run one at a time in call
     * order. clearSelection and keepSelection are both false for plain refreshes; toggleSelectAll
     * sets one of them.
     */
    void loadList(UninstallSession batch, boolean clearSelection, boolean keepSelection) {
        int sortType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("SortType", 2);
        listExecutor.execute(new AppListLoader(this, batch, clearSelection, new LinkedHashSet<>(pendingUninstalls), currentFilter, keepSelection, sortType));
    }

    /** Sets isReady and the filter code, refreshes the list and names the filter in the title. */
    void showFilter(int filter, int titleRes) {
        isReady = true;
        currentFilter = filter;
        refreshList(null);
        setActionBarTitle(titleRes);
    }

    public void setActionBarTitle(int titleRes) {
        getSupportActionBar().setTitle(titleRes);
    }

    public int getSortIconRes() {
        return R.drawable.ic_sort;
    }

    /** The native ad row comes after the first row of apps. */
    public int computeAdItemCount() {
        // With 3 columns and 10 apps the ad goes at 3; with only 2 apps it goes at 2, after all of
        // them.
        return Math.min(gridLayoutManager.getSpanCount(), items.size());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Set for every drawer choice, filters and actions alike, before the delayed task at the
        // end runs.
        pendingAdFlag = true;

        // Each list filter has a filter code (ApplicationInfo.category, -3 for none) and a title.
        if (i == 2131296582) {
            showFilter(-1, 2131820871);
        } else if (i == 2131296399) {
            showFilter(-3, 2131820589);
        } else if (i == 2131296475) {
            showFilter(8, 2131820591);
        } else if (i == 2131296522) {
            showFilter(5, 2131820593);
        } else if (i == 2131296387) {
            showFilter(0, 2131820588);
        } else if (i == 2131296445) {
            showFilter(7, 2131820590);
        } else if (i == 2131296512) {
            showFilter(-2, 2131820592);
        } else if (i == 2131296480) { // rate_us
            analytics.a(new Bundle(), "rate_us_tapped");
            // The review request gets MainActivityTask kind 3 as its follow-up.
            reviewHelper.requestReview(this, false, new MainActivityTask(this, 3));
        } else if (i == 2131296511) { // share
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The share text is a formatted string resource filled with the store page for this
            // app's own package name.
            intent.putExtra(Intent.EXTRA_TEXT, getString(2131820704, "https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        } else if (i == 2131296436) { // other_apps
            try {
                // The market scheme needs a store app; without one, startActivity throws
                // ActivityNotFoundException and the same query opens on the web.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(2131820655))));
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(2131820655))));
            }
        } else if (i == 2131296478) { // quit
            // Both calls run, so the process ends too and static state such as pendingUninstalls
            // is discarded.
            finish();
            System.exit(0);
        } else if (i == 2131296474) { // privacy_policy
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://policy.example/privacy/home"));
                startActivity(intent);
            } catch (Exception exception) {
                // A missing browser is recorded instead of crashing the screen.
                logException(exception);
            }
        } else if (i == 2131296391) { // contact_us
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("mailto:support@mail.example?" + "subject=" + Uri.encode(getString(2131820635))));
                startActivity(sendIntent);
            } catch (Exception ex) {
                // Same for a device with no mail app.
                logException(ex);
            }
        }
        // Runs for every choice: MainActivityTask kind 4 runs after 500 ms, and the drawer closes
        // at once.
        new Handler(Looper.getMainLooper()).postDelayed(new MainActivityTask(this, 4), 500L);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_container);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    /**
     * Case-insensitive substring match on the app name. An empty query matches every app. items
     * itself is never filtered, so clearing the query restores the full list.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        final ArrayList<AppItem> filteredModelList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            final String text = (items.get(i).title).toLowerCase();
            if (text.contains(newText.toLowerCase())) {
                filteredModelList.add(items.get(i));
            }
        }
        // A new adapter is made on each keystroke; the span lookup is rebuilt too because it is
        // tied to that adapter and the grid.
        AppAdapter appAdapter = new AppAdapter(MainActivity.this, filteredModelList);
        gridLayoutManager.setSpanSizeLookup(new AdSpanSizeLookup(appAdapter, gridLayoutManager));
        recyclerView.setAdapter(appAdapter);
        appAdapter.notifyDataSetChanged();
        // false leaves the SearchView's own handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /** Back from the onboarding: the coach mark shows the counter button. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one showOnboardingIfNeeded uses; a cancelled onboarding gets no
        // coach mark.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showCoachMark();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_container);
        // Handle the back button
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        analytics = FirebaseAnalytics.getInstance(this);
        reviewHelper = new ReviewPreferenceHelper(this);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyIcon = findViewById(R.id.empty_icon);
        emptyTitle = findViewById(R.id.empty_title);
        emptySubtitle = findViewById(R.id.empty_subtitle);

        counterFab = findViewById(R.id.counter_fab);
        counterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing starts on an empty queue. Otherwise the session copies the queue before
                // the first request removes its head, and the AppState flags are set for this
                // batch, with appOpenShownDuringUninstall restarting at 0.
                if(pendingUninstalls.size()>0) {
                    uninstallPending = true;
                    counterFab.setCount(0);
                    batch = new UninstallSession(new ArrayList<>(pendingUninstalls));
                    AppState.duringUninstall = true;
                    AppState.appOpenShownDuringUninstall = 0;
                    if (!isOnAction()) {
                        // The completion interstitial counts for this batch and loads meanwhile.
                        interstitialShown = true;
                        interstitialCount++;
                        loadCompletionInterstitial(false);
                    }
                    // With 3 queued, this sends the first request and leaves 2; each onResume
                    // sends the next, and the resume that finds 0 ends the batch.
                    uninstallNextApp();
                }else{
                    Toast.makeText(getApplicationContext(), "No app to uninstall", Toast.LENGTH_LONG).show();
                }
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        // Item changes never change the RecyclerView's own size, so it skips relayout of itself.
        recyclerView.setHasFixedSize(true);

        // 120 dp per item sets the column count for this screen width.
        int noOfColumns = getColumnCount(this, 120);
        gridLayoutManager = new GridLayoutManager(this, noOfColumns);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ItemClickCallback() {

            @Override
            public void onClick(View v, int position) {
                // Tapping an item toggles it. The queue, the item's flag and the fab counter are
                // updated together so they stay in step. The ad row takes no selection.
                AppAdapter adapter = (AppAdapter) recyclerView.getAdapter();
                if (position < 0 || adapter.getItemViewType(position) == 1) {
                    return;
                }
                // adapter.items has no ad entry, so positions after the ad move back one: with the
                // ad at 3, a tap at 5 reads items[4]; taps before the ad map directly.
                if (adapter.nativeAdPosition >= 0 && position > adapter.nativeAdPosition)
                    position--;
                AppItem app = adapter.items.get(position);
                RelativeLayout markView = (RelativeLayout) v.findViewById(R.id.item_container);
                if (app.visible) {
                    markView.setVisibility(View.GONE);
                    // remove by value drops the first matching imageUrl.
                    pendingUninstalls.remove(app.imageUrl);
                    app.visible = false;
                    counterFab.G();
                } else {
                    markView.setVisibility(View.VISIBLE);
                    pendingUninstalls.add(app.imageUrl);
                    app.visible = true;
                    counterFab.H();
                }
            }

            @Override
            public void onLongClick(View v, int position) {
            }
        }));


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_container);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // First load, before consent or ads; isReady is still false, so the following onResume
        // does not reload again.
        refreshList(null);

        // Ads wait for consent; AdLoadErrorHandler starts them once it is settled.
        AppState.consentPending = true;
        consentInfo = (Y0_2) ((a3_2) c_2.q(this).h).d();
        final AdLoadErrorHandler consentHandler = new AdLoadErrorHandler(this);
        consentInfo.requestConsent(this, consentHandler::handleError);
        // If a() is already true right after the request is made, MainActivityTask kind 0 is
        // posted to the main looper without waiting.
        if (consentInfo.a()) {
            new Handler(Looper.getMainLooper()).post(new MainActivityTask(this, 0));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Search text changes go to onQueryTextChange.
        searchView.setOnQueryTextListener(this);

        MenuItem sortItem = menu.findItem(R.id.action_sorting);
        MenuItem selectAllItem = menu.findItem(R.id.action_select_all);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sorting) {
            showSortDialog();
            return true;
        } else if (id == R.id.action_select_all) {
            toggleSelectAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen ends select-all mode, so the next select-all tap selects
        // every app again.
        selectionMode = false;
        if(uninstallPending){
            // The queue is empty, so the chain is over: an on_action interstitial first, then the
            // batch is finished.
            if(pendingUninstalls.size()==0){
                // Cleared first, so later resumes don't re-enter this branch.
                uninstallPending = false;
                // On the completion timing, or with no loaded on_action ad, the batch finishes
                // straight away; otherwise the ad shows with AdCallback attached.
                if (isOnAction() && interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(new AdCallback(this));
                    interstitialAd.show(this);
                } else {
                    onUninstallBatchFinished();
                }
                return;
            }
            // Continue uninstalling the remaining selected packages one by one
            uninstallNextApp();
            return;
        }
        // Back on the screen: apps may have come or gone. Icons are kept for this reload.
        if (isReady) {
            resumedOnce = true;
            refreshList(null);
            // MainActivityTask kind 5 runs 500 ms after the reload on return.
            new Handler(Looper.getMainLooper()).postDelayed(new MainActivityTask(this, 5), 500L);
        }
        isReady = true;
    }

    /**
     * Precondition: the queue is not empty, since get(0) throws otherwise; both callers check its
     * size first. The head is removed before the request starts, so an app whose dialog is
     * cancelled stays installed and the next resume moves on.
     */
    void uninstallNextApp(){
        Log.v("APP","Uninstall app method called");
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + pendingUninstalls.get(0)));
        pendingUninstalls.remove(0);
        startActivity(intent);
    }

    /** The list reloads with the batch, which counts the apps really gone and logs the session. */
    public void onUninstallBatchFinished() {
        // batch is cleared before the reload, so a second call passes null and the same session is
        // not counted twice.
        UninstallSession finished = batch;
        batch = null;
        refreshList(finished);
    }

    boolean isOnAction() {
        // True only when the config value is exactly on_action; before remoteConfig is set, the
        // fallback on_completion makes it false, so an early batch takes the completion path.
        return "on_action".equals(remoteConfig != null ? remoteConfig.d("interstitial_timing") : "on_completion");
    }

    /** Ads SDK start, once; then remote config (MainActivityTask kind 1). */
    public void initMobileAds() {
        // A second call returns here, so the SDK setup and task kind 1 run once per activity
        // instance.
        if (adsStarted) {
            return;
        }
        adsStarted = true;
        AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);
        // Requests from the listed test device id are served as test ads.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("TEST_DEVICE_ID_PLACEHOLDER")).build());
        Log.d("MainActivity", "AdMob test device configuration applied");
        // MediationStatusLogger receives the init completion status.
        MobileAds.initialize(this, new MediationStatusLogger());
        runOnUiThread(new MainActivityTask(this, 1));
    }

    /** ad_type: "native" puts an ad row into the grid, "banner_top" / "banner_bottom" a banner. */
    public void showAdBasedOnConfig() {
        String adType = remoteConfig.d("ad_type");
        if ("native".equals(adType)) {
            // Only when the grid already shows an AppAdapter; otherwise the native choice places
            // nothing.
            if (recyclerView.getAdapter() instanceof AppAdapter) {
                AppAdapter adapter = (AppAdapter) recyclerView.getAdapter();
                adapter.loadNativeAd(computeAdItemCount(), "ca-app-pub-0000000000000000/2222222222");
                adapter.notifyDataSetChanged();
            }
        } else if ("banner_top".equals(adType)) {
            loadBanner(R.id.banner_top, 0);
        } else if ("banner_bottom".equals(adType)) {
            loadBanner(R.id.banner_bottom, 1);
        } else {
            // Any other value, including an empty one, falls back to a bottom banner with position
            // code 2.
            loadBanner(R.id.banner_bottom, 2);
        }
    }

    void loadBanner(int containerId, int position) {
        // A new AdView is added to the container on each call; the position code goes to its
        // listener.
        AdView adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/3333333333");
        adView.setAdListener(new BannerAdListener(position));
        ((ViewGroup) findViewById(containerId)).addView(adView);
        adView.loadAd(new W1.g_2(new W1.f_2(1)));
    }

    /** The interstitial shown at the end of a batch when interstitial_timing is on_action. */
    public void loadInterstitialAd() {
        // Returns while a request is in flight or an unshown ad is held; InterstitialLoadCallback
        // kind 1 gets the result.
        if (interstitialLoading || interstitialAd != null) {
            return;
        }
        interstitialLoading = true;
        h2.a_2.load(this, "ca-app-pub-0000000000000000/4444444444", new W1.g_2(new W1.f_2(1)), new InterstitialLoadCallback(this, 1));
    }

    void loadCompletionInterstitial(boolean showWhenLoaded) {
        // Set before the guard, so a call with true also applies to a load already in flight.
        showCompletionAdWhenLoaded = showWhenLoaded;
        if (completionAdLoading || completionInterstitialAd != null) {
            return;
        }
        completionAdLoading = true;
        h2.a_2.load(this, "ca-app-pub-0000000000000000/5555555555", new W1.g_2(new W1.f_2(1)), new InterstitialLoadCallback(this, 0));
    }

    /**
     * Shows the completion interstitial, then onResult gets true; while it still loads, it shows
     * once loaded (InterstitialLoadCallback), and onResult gets false when it can't load or show.
     */
    public void showCompletionInterstitial(ReviewPromptConsumer onResult) {
        h2.a_2 ad = completionInterstitialAd;
        if (ad == null) {
            // The callback waits in pendingCompletionCallback; this load asks for the ad to show
            // as soon as it arrives.
            pendingCompletionCallback = onResult;
            loadCompletionInterstitial(true);
            return;
        }
        // Cleared before showing, so each ad shows once and the next call starts a new load.
        completionInterstitialAd = null;
        completionAdLoadedAt = 0L;
        ad.setFullScreenContentCallback(new InterstitialShowCallback(this, !showCompletionAdWhenLoaded, onResult));
        ad.show(this);
    }

    public void logInterstitialSkipped(String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("reason", reason);
        // Each skip is logged as an interstitial_skipped event carrying the reason.
        analytics.a(bundle, "interstitial_skipped");
    }

    /** The batch's interstitial did not show, so it does not count. */
    public void decrementInterstitialCount() {
        // Floors at zero, so an extra call cannot push the count negative.
        if (interstitialCount > 0) {
            interstitialCount--;
        }
    }

    /** First run only: the onboarding, and the coach mark after it. */
    public void showOnboardingIfNeeded() {
        SharedPreferences onboardingPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (onboardingPrefs.getBoolean("onboarding_seen", false)) {
            return;
        }
        // Saved before the launch, so leaving the onboarding early still keeps it from showing
        // again.
        onboardingPrefs.edit().putBoolean("onboarding_seen", true).apply();
        startActivityForResult(new Intent(this, OnboardingActivity.class), 1);
    }

    /** Rings the counter button; the banners and the native ad stay uncovered. */
    void showCoachMark() {
        ViewGroup container = findViewById(android.R.id.content);
        CoachOverlayView overlay = new CoachOverlayView(container.getContext());
        overlay.targetView = counterFab;
        // RemoteConfigListener kind 1 is attached as the overlay's listener.
        overlay.listener = new RemoteConfigListener(this, 1);
        container.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        overlay.animator = animator;
        animator.setDuration(1200L);
        // The 1200 ms cycle repeats until the animator is cancelled.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each animation update goes to OverlayAnimatorListener for this overlay.
        animator.addUpdateListener(new OverlayAnimatorListener(overlay));
        animator.start();
        // Stored on the activity so the overlay and its animator stay reachable after this method
        // returns.
        coachMarkController = overlay;
        // findViewById returns null for any of these views not in the current layout or list.
        overlay.setExclusionViews(findViewById(R.id.banner_top), findViewById(R.id.banner_bottom), recyclerView.findViewById(R.id.native_ad_view));
        analytics.a(new Bundle(), "onboarding_coach_shown");
    }
}
