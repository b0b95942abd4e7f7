/*
 * Puts a freshly loaded app list on screen and closes an uninstall session. It copies the pending
 * uninstall set into the shared static set and the counter badge. It keeps the current adapter
 * when the list is unchanged and rebuilds it otherwise, then switches between the list and the
 * empty state. When a session is given, it reports the session's counts, increments the successful
 * session count and runs the review prompt, after the completion interstitial when one is due.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import app.ads.AdSpanSizeLookup;
import app.ads.AppAdapter;
import app.ads.AppItem;
import app.uninstall.UninstallSession;

import com.ixvoro.uninstaller.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Kind 0 applies a loaded app list (AppListLoader) to the screen.
 */
public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final Object context;
    public final Object data;
    public final Object pending;
    public final Object session;
    public final String label;

    /**
     * The only constructor sets kind to 0, so run always takes the first case.
     */
    public UiUpdateTask(MainActivity activity, ArrayList data, LinkedHashSet pending, UninstallSession session, String label) {
        this.kind = 0;
        this.context = activity;
        this.data = data;
        this.pending = pending;
        this.session = session;
        this.label = label;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Object data = this.data;
                String label = this.label;
                final MainActivity activity = (MainActivity) this.context;
                final int sortIconRes = activity.getSortIconRes();
                String emptyTitleText = activity.getString(2131820622, label);
                String emptySubtitleText = activity.getString(2131820621, label);
                final ArrayList<AppItem> loaded = (ArrayList) data;
                LinkedHashSet pending = (LinkedHashSet) this.pending;
                UninstallSession session = (UninstallSession) this.session;
                // pendingUninstalls is static and shared, so its contents are replaced in place
                // and the same set object is kept; the LinkedHashSet source keeps insertion order.
                MainActivity.pendingUninstalls.clear();
                MainActivity.pendingUninstalls.addAll(pending);
                int pendingCount = MainActivity.pendingUninstalls.size();
                if (activity.counterFab != null) {
                    activity.counterFab.setCount(pendingCount);
                }
                boolean skipRecreate = false;
                // Reuse needs the adapter to be an AppAdapter wrapping this same items list at the
                // same size, and every position must match on imageUrl, id, fileSize and visible.
                // A change only in other fields keeps the old adapter. Old items' imageUrl and
                // fileSize must be non-null for the equals calls.
                if (activity.recyclerView.getAdapter() instanceof AppAdapter && ((AppAdapter) activity.recyclerView.getAdapter()).items == activity.items && activity.items.size() == loaded.size()) {
                    skipRecreate = true;
                    for (int i = 0; i < activity.items.size(); i++) {
                        AppItem oldItem = (AppItem) activity.items.get(i);
                        AppItem newItem = (AppItem) loaded.get(i);
                        if (!oldItem.imageUrl.equals(newItem.imageUrl) || oldItem.id != newItem.id || !oldItem.fileSize.equals(newItem.fileSize) || oldItem.visible != newItem.visible) {
                            skipRecreate = false;
                            break;
                        }
                    }
                }
                if (skipRecreate) {
                    Log.d("MainActivity", "App list unchanged - keeping adapter, icons and scroll position");
                } else {
                    // items is refilled in place, so the new adapter wraps the same list object
                    // that the identity check above compares on the next run.
                    activity.items.clear();
                    activity.items.addAll(loaded);
                    AppAdapter adapter = new AppAdapter(activity, activity.items);
                    // Unless resumedOnce or pendingAdFlag is set, every item's cached icon and
                    // loading flag are reset and the image loader is cleared, so icons load again;
                    // MainActivityTask kind 4 and its default case clear these flags.
                    if (!activity.resumedOnce && !activity.pendingAdFlag) {
                        Iterator<app.ads.AppItem> it = activity.items.iterator();
                        while (it.hasNext()) {
                            app.ads.AppItem item = it.next();
                            item.image = null;
                            item.loading = false;
                        }
                        images.ImageLoader.getInstance(activity).clear();
                    }
                    if (activity.remoteConfig != null && "native".equals(activity.remoteConfig.d("ad_type"))) {
                        adapter.loadNativeAd(activity.computeAdItemCount(), "ca-app-pub-0000000000000000/2222222222");
                    }
                    if (activity.gridLayoutManager != null) {
                        activity.gridLayoutManager.setSpanSizeLookup(new AdSpanSizeLookup(adapter, activity.gridLayoutManager));
                    }
                    // The scroll state is saved before the adapter swap and restored afterwards,
                    // unless pendingAdFlag is set.
                    Parcelable listState = activity.gridLayoutManager.onSaveInstanceState();
                    activity.recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (!activity.pendingAdFlag && listState != null) {
                        activity.gridLayoutManager.onRestoreInstanceState(listState);
                    }
                }
                // An empty list shows the empty layout, with the sort icon and the label-formatted
                // texts, and hides the RecyclerView. Each view is null-checked, so any missing
                // view is skipped.
                if (activity.items.isEmpty()) {
                    if (activity.emptyIcon != null) {
                        activity.emptyIcon.setImageResource(sortIconRes);
                    }
                    if (activity.emptyTitle != null) {
                        activity.emptyTitle.setText(emptyTitleText);
                    }
                    if (activity.emptySubtitle != null) {
                        activity.emptySubtitle.setText(emptySubtitleText);
                    }
                    if (activity.emptyLayout != null) {
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (activity.recyclerView != null) {
                        activity.recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    if (activity.emptyLayout != null) {
                        activity.emptyLayout.setVisibility(View.GONE);
                    }
                    if (activity.recyclerView != null) {
                        activity.recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                if (session != null) {
                    Bundle bundle = new Bundle();
                    List list = (List) session.requested;
                    bundle.putInt("requested", list.size());
                    bundle.putInt("confirmed", session.confirmed);
                    // cancelled is clamped at 0: 3 requested and 2 confirmed give 1, while 2
                    // requested and 3 confirmed give 0 rather than -1.
                    bundle.putInt("cancelled", Math.max(0, list.size() - session.confirmed));
                    activity.analytics.a(bundle, "uninstall_session_complete");
                    if (session.confirmed > 0) {
                        ReviewPreferenceHelper helper = activity.reviewHelper;
                        SharedPreferences prefs = (SharedPreferences) helper.prefs;
                        // Incremented before ReviewPromptConsumer runs, so its minimum-session
                        // check counts this session.
                        int sessions = prefs.getInt("successful_sessions", 0) + 1;
                        prefs.edit().putInt("successful_sessions", sessions).apply();
                    }
                    final ReviewPromptConsumer reviewPrompt = new ReviewPromptConsumer(activity, session);
                    // The interstitial comes first only when interstitialShown is set and the
                    // timing is not "on_action" (a null remoteConfig counts as "on_completion").
                    // In that case the flag is reset and reviewPrompt goes to
                    // showCompletionInterstitial; otherwise the prompt runs at once with false.
                    if (activity.interstitialShown && !"on_action".equals(activity.remoteConfig != null ? activity.remoteConfig.d("interstitial_timing") : "on_completion")) {
                        activity.interstitialShown = false;
                        activity.showCompletionInterstitial(reviewPrompt);
                    } else {
                        reviewPrompt.accept(false);
                    }
                }
                break;
        }
    }
}
