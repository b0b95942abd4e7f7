package com.galdelor.uninstallerapp;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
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

import adapter.AppInfo;
import adapter.AppListAdapter;

import c.h.s.n;

import com.andremion.counterfab.CounterFab;
import com.ixvoro.uninstall.apps.uninstaller.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.b.b.a.d.d_2;

import ads.AdManager;

import utils.RecyclerTouchListener;
import utils.ShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Selection state lives in static fields, so it outlives a recreated activity and is shared by
 * every instance in the process.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    ArrayList<AppInfo> appList = new ArrayList<>();
    int appCount = 0;
    /**
     * Queue of package names waiting for an uninstall prompt. uninstallNextApp and onResume always
     * take index 0, so uninstalls run in selection order.
     */
    public static ArrayList<String> selectedPackages = new ArrayList<>();
    Boolean lastSelectionMode = false, selectionMode = false;
    public static int selectedCount = 0;

    ImageButton selectionButton;
    CheckBox selectAllCheckBox;
    AlertDialog sortDialog;
    SharedPreferences prefs;
    int sortState = 0;
    public static int scrollPosition=0;
    boolean showSystemApps,showUserApps;

    BroadcastReceiver receiver;
    IntentFilter intentFilter;
    CounterFab counterFab;

    static InterstitialAd interstitialAd;
    static d_2 adHelper;
    static int adCounter =5 , adThreshold=5;

    static TextView headerText;

    boolean resetSelection = false, uninstallPending = false;
    FirebaseAnalytics analytics;

    /**
     * Screen width in dp divided by the item width, rounded to the nearest whole number. For
     * example, 1080 px at density 2.75 is about 392.7 dp, and 392.7 / 120 = 3.27, which rounds to
     * 3 columns. A screen narrower than half an item gives 0, and GridLayoutManager rejects a span
     * count below 1.
     */
    public static int getColumnCount(Context context, float itemWidth) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float width = displayMetrics.widthPixels / displayMetrics.density;
        return (int)((width / itemWidth) +0.5);
    }

    /**
     * densityDpi / 160 is the px-per-dp scale. At 480 dpi the scale is 3, so 300 px becomes 100
     * dp.
     */
    public static float pxToDp(float px , Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    private boolean isSystemApp(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Only builds a request and loads it into interstitialAd. Nothing is shown here. onCreate must
     * have created interstitialAd before this is called.
     */
    static void showInterstitialAd()
    {
        AdRequest adRequest = new AdRequest.Builder().f();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The first call turns selection mode on, so the reload adds every listed package to the
     * queue. The next call turns it off and sets resetSelection, so the reload empties the queue.
     * The count is zeroed first because a reload in selection mode counts up once per package.
     */
    private void toggleSelectAll() {
        selectedCount =0;
        if (!selectionMode)
            this.selectionMode = true;
        else {
            this.selectionMode = false;
            resetSelection = true;
        }
        if(showSystemApps)
            loadSystemApps();
        else if(showUserApps)
            loadUserApps();
        counterFab.setCount(selectedCount);
    }

    public static void unusedHook(int position , Context context) {
    }

    /**
     * The choice is committed under "SortType" before sorting, so the next dialog preselects it.
     * The default is 0.
     */
    private void showSortDialog() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String sortData[] = getResources().getStringArray(R.array.app_sort_data);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.J(R.string.sort_by);
        builder.setSingleChoiceItems(sortData, prefs.getInt("SortType",0), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog , int which) {
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                prefsEditor.putInt("SortType",which);
                prefsEditor.commit();
                sortDialog.dismiss();
                sortApps(which);
            }
        }).r(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).a();
        sortDialog = builder.a();
        sortDialog.show();
    }

    /**
     * 0 sorts by size, largest first. 1 sorts by name with case-sensitive ordering, so uppercase
     * sorts before lowercase. 2 sorts by install time, newest first. Any other value leaves the
     * order as it is but still rebuilds the adapter.
     */
    private void sortApps(int sortBy) {
        if(sortBy==0) {
            sortState++;
            Collections.sort(appList, new Comparator<AppInfo>() {
                public int compare(AppInfo a1, AppInfo a2) {
                    return a2.getSize().compareTo(a1.getSize());
                }
            });
        }
        else if(sortBy==1) {
            sortState++;
            Collections.sort(appList, new Comparator<AppInfo>() {
                public int compare(AppInfo a1, AppInfo a2) {
                    return a1.getName().compareTo(a2.getName());
                }
            });
        }
        else if(sortBy==2) {
            sortState=0;
            Collections.sort(appList, new Comparator<AppInfo>() {
                public int compare(AppInfo a1, AppInfo a2) {
                    return a2.getInstallTime().compareTo(a1.getInstallTime());
                }
            });
        }
        RecyclerView.Adapter appAdapter = new AppListAdapter(MainActivity.this, appList);
        recyclerView.setAdapter(appAdapter);
        appAdapter.m();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.systemapp) {
            showSystemApps = true;
            showUserApps =false;
            loadSystemApps();
            Toast.makeText(this,"System Apps",Toast.LENGTH_LONG).show();
        } else if (id == R.id.userapp) {
            showSystemApps = false;
            showUserApps =true;
            loadUserApps();
            Toast.makeText(this,"User Apps",Toast.LENGTH_LONG).show();
        } else if (id == R.id.rateus) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(i);
            }

        } else if (id == R.id.sharethisapp) {
            String appLink = "the best #uninstaller application #Androidapps \n https://play.google.com/store/apps/details?id=" + getPackageName() + " \n";
            ShareHelper.shareText(appLink, this);
        } else if (id == R.id.moreapp) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString( R.string.namedev )));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString( R.string.namedev )));
                startActivity(i);
            }
        } else if (id == R.id.quit) {
            // finish() alone would leave the process alive. System.exit also ends it, which drops
            // the static selection state.
            finish();
            System.exit(0);
        } else if (id == R.id.privacy) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://policy.example/privacy" ));
                startActivity(i);
            } catch (Exception e) { }

        } else if (id == R.id.feedback) {
            try {
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:feedback@mail.example?subject=" + Uri.encode(getPackageName())));

                startActivity(i);
            } catch (Exception e) { }

        }
        // The drawer closes whatever item was picked. Returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.d(GravityCompat.START);
        return true;

    }

    /**
     * Case-insensitive substring match on the app name. An empty query matches every app. appList
     * itself is never filtered, so clearing the query restores the full list.
     */
    @Override
    public boolean i(String newText) {
        final ArrayList<AppInfo> filteredModelList = new ArrayList<>();
        for (int i = 0; i < appList.size(); i++) {
            final String text = (appList.get(i).getName()).toLowerCase();
            if (text.contains(newText.toLowerCase())) {
                filteredModelList.add(appList.get(i));
            }
        }
        RecyclerView.Adapter appAdapter = new AppListAdapter(MainActivity.this, filteredModelList);
        recyclerView.setAdapter(appAdapter);
        appAdapter.m();
        return false;
    }

    @Override
    public boolean l(String query) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An open drawer takes the back press, so the activity is not left while the drawer is
     * showing.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Handle the back button
        if (drawer.C(GravityCompat.START))
        {
            drawer.d(GravityCompat.START);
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
        // This sets the user list as the default, so the first load and every onResume reload show
        // user apps.
        showUserApps= true;

        counterFab = findViewById(R.id.counter_fab);
        counterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This flag makes onResume keep launching uninstall prompts each time the activity
                // comes back, until the queue is empty.
                uninstallPending = true;
                counterFab.setCount(0);
                if(selectedPackages.size()>0) {
                    // In the first branch, nothing is uninstalled here. The only other caller of
                    // uninstallNextApp is the listener's A().
                    if (interstitialAd.f()) {
                        adCounter = 0;
                        interstitialAd.o();
                    } else {
                        showInterstitialAd();
                        uninstallNextApp();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "No app to uninstall", Toast.LENGTH_LONG).show();
                }
            }
        });

        LinearLayout unitAd = findViewById(R.id.unitads);
        AdManager.loadBanner(MainActivity.this , unitAd);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdManager.interstitialId);
        // A() requests a new ad and then starts the uninstall chain.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void A() {
                showInterstitialAd();
                uninstallNextApp();
            }
        });

        showInterstitialAd();

        recyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        int noOfColumns = getColumnCount(this, 120);
        layoutManager = new GridLayoutManager(this, noOfColumns);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.q(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ItemClickCallback() {

            @Override
            public void onClick(View v, int position) {
                // Tapping an item toggles it. The queue, selectedCount, the item's flag and the
                // fab counter are updated together so they stay in step.
                AppInfo app = appList.get(position);
                RelativeLayout markView = (RelativeLayout) v.findViewById(R.id.selectedItems);
                if (app.isSelected()) {
                    markView.setVisibility(View.GONE);
                    selectedPackages.remove(app.getPackageName());
                    selectedCount--;
                    app.setSelected(false);
                    counterFab.G();
                } else {
                    markView.setVisibility(View.VISIBLE);
                    selectedPackages.add(app.getPackageName());
                    selectedCount++;
                    app.setSelected(true);
                    counterFab.H();
                }
            }

            @Override
            public void onLongClick(View v, int position) {
            }
        }));


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.a(toggle);
        toggle.u();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        loadUserApps();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        SearchView searchView = (SearchView) n.d(menu.findItem(R.id.action_search));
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
        // Cleared before any reload, so a reload here never re-adds every package to the queue.
        selectionMode = false;
        if(uninstallPending){
            // The queue is empty, so the chain is over. Reload so that uninstalled apps disappear
            // from the list.
            if(selectedPackages.size()==0){
                uninstallPending = false;
                if(showSystemApps)
                    loadSystemApps();
                else if(showUserApps)
                    loadUserApps();
                return;
            }
            // Continue uninstalling the remaining selected packages one by one
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + selectedPackages.get(0)));
            selectedPackages.remove(0);
            startActivity(intent);
            // Returning without a reload means the list refreshes only once, after the last
            // prompt.
            return;
        }
        if(showSystemApps)
            loadSystemApps();
        else if(showUserApps)
            loadUserApps();
    }

    /**
     * Lists non-system apps, leaving out this app itself and any package whose name starts with
     * "com.android". Selection bookkeeping runs once for each listed package.
     */
    void loadUserApps() {
        appList.clear();
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            if (!isSystemApp(p) && !p.packageName.equals(getPackageName()) && !p.packageName.startsWith("com.android")) {
                if(selectionMode) {
                    selectedPackages.add(p.packageName);
                    selectedCount++;
                }else {
                    if(resetSelection) {
                        selectedPackages.clear();
                        selectedCount = 0;
                    }else
                        selectedCount = selectedPackages.size();
                }
                // Size is the length of the APK at sourceDir. It stays 0 when the file can't be
                // read.
                Long size =  0L;
                try {
                    File f = new File(p.applicationInfo.sourceDir);
                    size = f.length();
                }catch(Exception e){}
                AppInfo app = new AppInfo(p.applicationInfo.loadLabel(getPackageManager()).toString(), p.packageName, p.versionName, p.versionCode, p.applicationInfo.loadIcon(getPackageManager()) , size , p.firstInstallTime, selectionMode);
                appList.add(app);
                appCount++;
            }
        }

        // The list always opens newest-install-first, whatever "SortType" is saved.
        Collections.sort(appList, new Comparator<AppInfo>() {
            public int compare(AppInfo a1, AppInfo a2) {
                return a2.getInstallTime().compareTo(a1.getInstallTime());
            }
        });

        RecyclerView.Adapter appAdapter = new AppListAdapter(MainActivity.this,appList);
        // Scrolls only when the saved position exists in the new list.
        if(appList.size()>scrollPosition)
            recyclerView.I1(scrollPosition);
        recyclerView.setAdapter(appAdapter);
        appAdapter.m();
    }

    /**
     * Same as loadUserApps, but only for packages with FLAG_SYSTEM set, and with no name filter.
     */
    void loadSystemApps() {
        appList.clear();
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo p = packages.get(i);
            if (isSystemApp(p)) {
                if(selectionMode) {
                    selectedPackages.add(p.packageName);
                    selectedCount++;
                }else {
                    if(resetSelection) {
                        selectedPackages.clear();
                        selectedCount = 0;
                    }else
                        selectedCount = selectedPackages.size();
                }

                Long size =  0L;
                try {
                    File f = new File(p.applicationInfo.sourceDir);
                    size = f.length();
                }catch(Exception e){}

                AppInfo app = new AppInfo(p.applicationInfo.loadLabel(getPackageManager()).toString(), p.packageName, p.versionName, p.versionCode, p.applicationInfo.loadIcon(getPackageManager()) , size , p.firstInstallTime, selectionMode);
                appList.add(app);
                appCount++;
            }
        }

        Collections.sort(appList, new Comparator<AppInfo>() {
            public int compare(AppInfo a1, AppInfo a2) {
                return a2.getInstallTime().compareTo(a1.getInstallTime());
            }
        });

        RecyclerView.Adapter appAdapter = new AppListAdapter(MainActivity.this,appList);
        if(appList.size()>scrollPosition)
            recyclerView.I1(scrollPosition);
        recyclerView.setAdapter(appAdapter);
        appAdapter.m();
    }

    /**
     * The queue must be non-empty, or get(0) throws. The head is removed before the prompt starts,
     * so the package leaves the queue whether or not the user confirms the uninstall.
     */
    void uninstallNextApp(){
        Log.v("APP","Uninstall app method called");
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + selectedPackages.get(0)));
        selectedPackages.remove(0);
        startActivity(intent);
    }
}
