/*
 * Builds the app list as a Runnable and hands the result to the UI thread through runOnUiThread
 * with a UiUpdateTask. When a batch is given, it first counts how many of the requested packages
 * are gone and stores that count in batch.confirmed. It then walks the installed applications and
 * keeps non-system ones other than this app that pass filterType, making an AppItem for each.
 * Finally it prunes the selection set, sorts by sortType and picks a label from the activity's
 * currentFilter.
 */
package app.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.ads.AppItem;
import app.uninstall.UninstallSession;

import com.ixvoro.uninstaller.MainActivity;
import com.ixvoro.uninstaller.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class AppListLoader implements Runnable {
    public final MainActivity activity;
    public final UninstallSession batch;
    public final boolean clearSelection;
    /**
     * The caller's set, changed in place here (cleared, added to, pruned) and then passed on to
     * UiUpdateTask.
     */
    public final LinkedHashSet selectedPackages;
    public final int filterType;
    /**
     * When true, every app that passes the filter is added to the selection, so each AppItem built
     * here is marked selected.
     */
    public final boolean keepSelection;
    public final int sortType;

    public AppListLoader(MainActivity mainActivity, UninstallSession batch, boolean clearSelection, LinkedHashSet selectedPackages, int filterType, boolean keepSelection, int sortType) {
        this.activity = mainActivity;
        this.batch = batch;
        this.clearSelection = clearSelection;
        this.selectedPackages = selectedPackages;
        this.filterType = filterType;
        this.keepSelection = keepSelection;
        this.sortType = sortType;
    }

    @Override
    public final void run() {
        String filterLabel;
        MainActivity mainActivity = this.activity;
        PackageManager packageManager = mainActivity.getPackageManager();
        // With a batch, counts how many of its packages are gone. A package still found gets one
        // more check after the wait, so the count never exceeds the batch size.
        if (batch != null) {
            int removedCount = 0;
            List<String> packageNames = batch.requested;
            ArrayList stillInstalled = new ArrayList();
            for (String packageName : packageNames) {
                try {
                    packageManager.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    removedCount++;
                    continue;
                }
                stillInstalled.add(packageName);
            }
            if (!stillInstalled.isEmpty()) {
                // Packages may still be in the middle of removal; check them once more after a short wait
                try {
                    // An interrupt only ends the wait early; the recheck below still runs.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                Iterator iterator = stillInstalled.iterator();
                while (iterator.hasNext()) {
                    try {
                        packageManager.getPackageInfo((String) iterator.next(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        removedCount++;
                    }
                }
            }
            // Example: with a batch of 3, one is gone at the first check and one of the two left
            // is gone after the wait, so confirmed is 2.
            batch.confirmed = removedCount;
        }
        ArrayList items = new ArrayList();
        HashSet installedPackages = new HashSet();
        LinkedHashSet linkedHashSet = this.selectedPackages;
        if (this.clearSelection) {
            linkedHashSet.clear();
        }
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
            // Every installed package is recorded before filtering, including system and
            // filtered-out ones, so retainAll below drops only selections for packages no longer
            // on the device.
            installedPackages.add(applicationInfo.packageName);
            // Skip system apps and this app itself
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !applicationInfo.packageName.equals(mainActivity.getPackageName())) {
                // -1 keeps all user apps, -2 uses the keyword match below, and -3 keeps apps without
                // a category. Any other value must equal the app's category exactly.
                int filterType = this.filterType;
                if (filterType != -1) {
                    int category = applicationInfo.category;
                    if (filterType != -2) {
                        if (filterType == -3) {
                            if (category != ApplicationInfo.CATEGORY_UNDEFINED) {
                                continue;
                            }
                        } else if (category != filterType) {
                            continue;
                        }
                    } else {
                        // Shopping apps are recognised by keywords in the package name or label
                        String packageName = applicationInfo.packageName.toLowerCase();
                        String label = applicationInfo.loadLabel(packageManager).toString().toLowerCase();
                        // These are substring matches, so a package name that merely contains
                        // "store", such as one containing "restore", also counts.
                        if (!packageName.contains("amazon") && !packageName.contains("ebay") && !packageName.contains("shop") && !packageName.contains("store") && !packageName.contains("marketplace") && !packageName.contains("walmart") && !packageName.contains("target") && !packageName.contains("etsy") && !packageName.contains("alibaba") && !label.contains("shop") && !label.contains("store") && !label.contains("buy")) {
                            continue;
                        }
                    }
                }
                try {
                    // If the package vanished after the listing, NameNotFoundException skips it
                    // before it can be added to the selection.
                    PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
                    if (this.keepSelection) {
                        linkedHashSet.add(applicationInfo.packageName);
                    }
                    long apkSize = 0L;
                    try {
                        // File.length gives 0 for a missing file, and any exception also leaves
                        // the size at 0.
                        apkSize = new File(applicationInfo.sourceDir).length();
                    } catch (Exception e) {
                    }
                    // On API 28 and up the long version code is cast to int, which keeps only its
                    // low 32 bits. The selected flag is read after any keepSelection add.
                    items.add(new AppItem(applicationInfo.loadLabel(packageManager).toString(), packageInfo.packageName, Build.VERSION.SDK_INT >= 28 ? (int) packageInfo.getLongVersionCode() : packageInfo.versionCode, Long.valueOf(apkSize), Long.valueOf(packageInfo.firstInstallTime), linkedHashSet.contains(applicationInfo.packageName)));
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        // Removes selected packages that are no longer installed, for example ones removed by the
        // batch.
        linkedHashSet.retainAll(installedPackages);
        Collections.sort(items, MainActivity.buildComparator(this.sortType));
        // The label follows the activity's currentFilter field, not this task's filterType.
        int currentFilter = mainActivity.currentFilter;
        if (currentFilter == -1) {
            filterLabel = mainActivity.getString(R.string.filter_all_apps);
        } else if (currentFilter == -2) {
            filterLabel = mainActivity.getString(R.string.filter_other);
        } else if (currentFilter == -3) {
            filterLabel = mainActivity.getString(R.string.filter_undefined);
        } else if (currentFilter == 8) {
            filterLabel = mainActivity.getString(R.string.filter_accessibility);
        } else if (currentFilter == 5) {
            filterLabel = mainActivity.getString(R.string.filter_news);
        } else {
            // A category without its own label here, such as 1, gets the generic apps label.
            filterLabel = currentFilter == 0 ? mainActivity.getString(R.string.filter_game) : currentFilter == 7 ? mainActivity.getString(R.string.filter_productivity) : mainActivity.getString(R.string.filter_apps);
        }
        // The items list is not touched by this thread after this hand-off.
        mainActivity.runOnUiThread(new UiUpdateTask(this.activity, items, this.selectedPackages, this.batch, filterLabel));
    }
}
