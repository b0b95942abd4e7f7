/*
 * Base of the Robolectric tests. Before each test it resets the process-wide statics, and after
 * each test it puts ProcessLifecycleOwner back to a not-started state. Its helpers install fake
 * apps, start MainActivity, wait out background work, tap grid rows and read back the shown rows
 * and the analytics events. The subclasses install apps and set the onboarding flag before
 * start(), then call settle() after actions that start list loads or post work.
 */
package com.ixvoro.uninstaller;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.preference.PreferenceManager;

import app.core.AppState;

import com.google.android.gms.ads.MobileAds;

import images.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The host's part: apps on the simulated device, the app started from its manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder apks = new TemporaryFolder();

    protected ActivityController<MainActivity> controller;

    /**
     * These statics can outlive a test in the same JVM, so they are reset here; otherwise one
     * test's pending packages, timestamps, config values or ad flags would leak into the next.
     */
    @Before
    public void resetProcessState() {
        MainActivity.pendingUninstalls.clear();
        AppState.consentPending = false;
        AppState.duringUninstall = false;
        AppState.appOpenShownDuringUninstall = 0;
        AppState.lastFullScreenAdShownAt = 0;
        AppState.lastAppOpenShownAt = 0;
        AppState.lastRateClick = 0;
        ImageLoader.instance = null;
        o4.b_2.b().fetched.clear();
        o4.b_2.b().active.clear();
        MobileAds.fill = true;
        MobileAds.showable = true;
        ShadowLog.clear();
    }

    /** The next test is a new process: its process lifecycle starts over. */
    @After
    public void endProcess() throws Exception {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        // ProcessLifecycleOwner.get() returns one object for the whole run, so its private
        // counters, sent flags and LifecycleRegistry are set by reflection to the state of a
        // process that has not started.
        setField(owner, "mStartedCounter", 0);
        setField(owner, "mResumedCounter", 0);
        setField(owner, "mPauseSent", true);
        setField(owner, "mStopSent", true);
        setField(owner, "mRegistry", new LifecycleRegistry(owner));
    }

    /**
     * getDeclaredField looks only at the object's own class, so a missing or inherited field name
     * throws NoSuchFieldException and fails the test.
     */
    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A user (or system) app with an APK of sizeBytes, installed at installTime. */
    protected void install(String packageName, String label, int sizeBytes, long installTime, int category, boolean system) throws Exception {
        // Each package gets its own file of exactly sizeBytes, referenced as sourceDir;
        // TemporaryFolder.newFile refuses an existing file, so installing one package twice in a
        // test throws.
        File apk = apks.newFile(packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(sizeBytes);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.category = category;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // An opaque ColorDrawable from the package name's hash lets tests tell which app's icon a
        // row shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(0xFF000000 | packageName.hashCode()));
    }

    protected void markOnboardingSeen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("onboarding_seen", true).apply();
    }

    protected MainActivity start() {
        // Setting up the initializer attaches ProcessLifecycleOwner to the application before
        // MainActivity is built, set up and settled.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /** Lets the list loads and the main thread's posted work run out. */
    protected void settle() {
        // Each round waits for an empty task on listExecutor to finish and then idles the main
        // looper. Four rounds let work that passes between the two threads a few times run out.
        for (int i = 0; i < 4; i++) {
            try {
                MainActivity.listExecutor.submit(() -> { }).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger tap on the grid's row-th child. */
    protected void tap(MainActivity activity, int row) {
        View child = activity.recyclerView.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the centre of the child, 10 ms apart, make a single tap for a
        // GestureDetector rather than a long press.
        activity.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Label and size text of each app row the grid shows. */
    protected List<String> shownRows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            View row = activity.recyclerView.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            // Children without R.id.title are skipped, so rows that are not apps do not appear.
            if (title != null) {
                rows.add(title.getText() + " " + ((TextView) row.findViewById(R.id.sizeView)).getText());
            }
        }
        return rows;
    }

    /** The analytics events logged so far, as "name {params}". */
    protected List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("event ")) {
                // substring(6) drops the six-character "event " prefix; other FirebaseAnalytics
                // lines, such as user properties, are left out.
                events.add(item.msg.substring(6));
            }
        }
        return events;
    }
}
