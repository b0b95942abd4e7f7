package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.recyclerview.widget.GridLayoutManager;

import app.ads.AdSpanSizeLookup;
import app.ads.AppAdapter;
import app.ads.AppItem;

import com.ixvoro.uninstaller.MainActivity;

import f2.C_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dialog click listener whose action depends on its kind.
 */
public final class MultiActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** kind=3: opens a help page with the given Context */
    public MultiActionClickListener(f2.g_2 outer, Context context) {
        this.kind = 3;
        this.target = context;
    }

    /**
     * kind=0: a sort option was chosen; the list is re-sorted and a new adapter is set.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                // The chosen index is stored as SortType and used as the comparator key, so the
                // dialog's item order must match buildComparator's sort types.
                v1.a_2.f(activity.getApplicationContext()).edit().putInt("SortType", which).apply();
                activity.sortDialog.dismiss();
                ArrayList<AppItem> items = activity.items;
                Collections.sort(items, MainActivity.buildComparator(which));
                AppAdapter adapter = new AppAdapter(activity, items);
                // Unless resumedOnce or pendingAdFlag is set, every item's image and loading flag
                // are reset before the new adapter binds them.
                if (!activity.resumedOnce && !activity.pendingAdFlag) {
                    for (AppItem item : items) {
                        item.image = null;
                        item.loading = false;
                    }
                    g5.b_2.i(activity).c();
                }
                adapter.requestedKeys.clear();
                o4.b_2 config = activity.remoteConfig;
                // Native ads load only when remote config exists and ad_type is "native". A null
                // config skips them.
                if (config != null && "native".equals(config.d("ad_type"))) {
                    adapter.loadNativeAd(activity.computeAdItemCount(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                }
                GridLayoutManager glm = activity.gridLayoutManager;
                if (glm != null) {
                    // The span lookup is rebuilt around the new adapter before it is attached, so
                    // span sizes follow the new item positions.
                    glm.g = new AdSpanSizeLookup(adapter, glm);
                }
                activity.recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                ((AtomicInteger) target).set(which);
                break;
            }
            case 2: {
                ((f2.e_2) target).b();
                break;
            }
            // Every kind other than 0 to 2 ends here and opens the fixed help URI with the target
            // Context.
            default: {
                C_2 helper = a2.k_2.C.c;
                Uri uri = Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push");
                Context context = (Context) target;
                C_2.t(context, uri);
            }
        }
    }
}
