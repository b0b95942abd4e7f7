/*
 * Applies a dialog choice in one of two ways. Kind 0 treats target as MainActivity: it saves the
 * index as SortType in default shared preferences, sorts the activity's items in place and
 * attaches a fresh AppAdapter to the RecyclerView with a new span lookup. Kind 1 treats target as
 * an AtomicInteger and stores the chosen index in it.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ads.AdSpanSizeLookup;
import app.ads.AppAdapter;
import app.ads.AppItem;

import com.ixvoro.uninstaller.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dialog click listener whose action depends on its kind.
 */
public final class MultiActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Its runtime type must match kind, or the cast in onClick throws ClassCastException.
     */
    public final Object target;

    public MultiActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * kind=0: a sort option was chosen; the list is re-sorted and a new adapter is set.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kinds other than 0 and 1 do nothing.
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putInt("SortType", which).apply();
                activity.sortDialog.dismiss();
                ArrayList<AppItem> items = activity.items;
                Collections.sort(items, MainActivity.buildComparator(which));
                AppAdapter adapter = new AppAdapter(activity, items);
                // Unless the activity has resumed once or pendingAdFlag is set, each item's image
                // and loading state are reset and the ImageLoader instance is cleared.
                if (!activity.resumedOnce && !activity.pendingAdFlag) {
                    for (AppItem item : items) {
                        item.image = null;
                        item.loading = false;
                    }
                    images.ImageLoader.getInstance(activity).clear();
                }
                adapter.requestedKeys.clear();
                o4.b_2 config = activity.remoteConfig;
                if (config != null && "native".equals(config.d("ad_type"))) {
                    // Requested only when config.d("ad_type") returns native; a null config skips
                    // it.
                    adapter.loadNativeAd(activity.computeAdItemCount(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                }
                GridLayoutManager glm = activity.gridLayoutManager;
                if (glm != null) {
                    // The span lookup is tied to the new adapter, so it is replaced along with it;
                    // with no grid manager this step is skipped.
                    glm.setSpanSizeLookup(new AdSpanSizeLookup(adapter, glm));
                }
                activity.recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                ((AtomicInteger) target).set(which);
                break;
            }
        }
    }
}
