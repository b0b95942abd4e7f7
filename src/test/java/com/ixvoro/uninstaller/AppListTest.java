/*
 * Checks the app grid on the simulated device. It covers which installed apps appear, their order
 * and size text, and whether the icons loaded in the background replace the placeholder. It also
 * checks the empty state when no user app exists, and that refreshList swaps the adapter only when
 * the list content changed.
 */
package com.ixvoro.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;

public class AppListTest extends AppTestBase {

    @Test
    public void gridShowsUserAppsNewestFirstWithSizeAndIcon() throws Exception {
        install("com.example.old", "Old", 2_000_000, 1_000L, -1, false);
        install("com.example.newest", "Newest", 300_000, 3_000L, -1, false);
        install("com.example.middle", "Middle", 1_000_000, 2_000L, -1, false);
        // The system app has the latest install time, so its absence from a newest-first list
        // shows it is filtered out rather than sorted away.
        install("com.example.system", "System", 1_000_000, 4_000L, -1, true);
        markOnboardingSeen();
        MainActivity activity = start();

        // The size text follows the APK lengths: 300_000 bytes shows as 300 kB and 2_000_000 as
        // 2.0 MB, so the expected text uses units of 1000.
        assertEquals(Arrays.asList("Newest 300 kB", "Middle 1.0 MB", "Old 2.0 MB"), shownRows(activity));
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());
        // Icons load in the background and replace the placeholder.
        View first = activity.recyclerView.getChildAt(0);
        // The icon arrives from another thread, so the loop waits in steps of 20 ms, at most 50
        // times, about one second, draining the main looper so the posted result reaches the row.
        for (int i = 0; i < 50 && !(((ImageView) first.findViewById(R.id.icon)).getDrawable() instanceof ColorDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ColorDrawable icon = (ColorDrawable) ((ImageView) first.findViewById(R.id.icon)).getDrawable();
        // install gives each package an opaque color from its name's hash, so a matching color
        // proves the newest app's own icon was bound.
        assertEquals(0xFF000000 | "com.example.newest".hashCode(), icon.getColor());
    }

    @Test
    public void noUserAppShowsTheEmptyView() {
        markOnboardingSeen();
        MainActivity activity = start();

        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        assertEquals("No apps in All apps", ((TextView) activity.findViewById(R.id.empty_title)).getText().toString());
        assertEquals("Apps of the All apps filter will show here.", activity.emptySubtitle.getText().toString());
        assertEquals(R.drawable.ic_sort, shadowOf(activity.emptyIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reloadKeepsTheAdapterUnlessTheListChanged() throws Exception {
        install("com.example.one", "One", 1_000, 1_000L, -1, false);
        markOnboardingSeen();
        MainActivity activity = start();
        RecyclerView.Adapter<?> adapter = activity.recyclerView.getAdapter();

        activity.refreshList(null);
        settle();
        assertSame(adapter, activity.recyclerView.getAdapter());

        // A new package changes the list, so the next refresh must bring a new adapter with Two
        // first as the newer install.
        install("com.example.two", "Two", 1_000, 2_000L, -1, false);
        activity.refreshList(null);
        settle();
        assertNotSame(adapter, activity.recyclerView.getAdapter());
        assertEquals(Arrays.asList("Two 1.0 kB", "One 1.0 kB"), shownRows(activity));
    }
}
