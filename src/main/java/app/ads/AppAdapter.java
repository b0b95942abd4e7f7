/*
 * Binds a list of app entries into RecyclerView rows, optionally with one native ad row at
 * nativeAdPosition, which shifts every later app row down by one. loadNativeAd records the slot,
 * builds a loader with a success listener and AdLoadCallback, and starts the request; a failed
 * listener registration or a failed load clears the slot. App rows take their icon from the item
 * first, then from the loader's LruCache, and otherwise join or start a background load keyed by
 * image URL. Binding an app row also prefetches icons for the next five items.
 */
package app.ads;

import adclient.AdLoaderClient;
import adclient.AdRequest;
import adclient.AdRequestBuilder;
import adclient.ClientSettings;
import adclient.RequestParcels;
import adclient.VideoOptionsParcel;

import adsdk.AdLoader;
import adsdk.AdLoaderBuilder;
import adsdk.VideoOptions;

import adutil.AdExecutors;
import adutil.AdLog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.Ia;
import com.google.android.gms.internal.ads.Mb;
import com.google.android.gms.internal.ads.Pb;
import com.google.android.gms.internal.ads.ba;
import com.google.android.gms.internal.ads.fb;
import com.google.android.gms.internal.ads.ga;
import com.google.android.gms.internal.ads.ge;
import com.google.android.gms.internal.ads.he;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvoro.uninstaller.R;

import images.ImageLoader;

import jobs.DeferredTask;

import listeners.NativeAdLoadedListener;

import tasks.LoadRunnable;

import video.VideoOptionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by item position; for a row after the ad row, the adapter position is one higher
     * than the item index.
     */
    public final ArrayList<AppItem> items;
    public final Context context;
    public final ImageLoader imageLoader;
    public final FirebaseAnalytics analytics;

    /**
     * -1 means no ad row. AdLoadCallback also writes this on a failed load.
     */
    public int nativeAdPosition = -1;
    /**
     * Nothing in this class assigns it; while it is null, bound ad rows are left empty.
     */
    public he nativeAd;
    /**
     * Kept so that each ad bind can send the unit id in its analytics bundle.
     */
    public String adUnitId;

    /**
     * Image URLs already queued by prefetch. This class only adds to it, so each URL is prefetched
     * at most once per adapter.
     */
    public final HashSet<String> requestedKeys = new HashSet<>();

    public AppAdapter(Context context, ArrayList<AppItem> items) {
        this.items = items;
        this.context = context;
        this.analytics = FirebaseAnalytics.getInstance(context);
        this.imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Starts loading one native ad for the given adapter position. Success is handled by the
     * NativeAdLoadedListener registered below, and failure by AdLoadCallback.
     */
    public void loadNativeAd(int position, String adUnitId) {
        // Stored before validation; a request without an ad unit id clears the slot again, and
        // a valid one binds the row empty until an ad arrives.
        this.nativeAdPosition = position;
        this.adUnitId = adUnitId;

        // Check if the position is valid
        if (position < 0 || position > items.size()) {
            // Out-of-range positions return here without a request; a position equal to
            // items.size() passes this check.
            return;
        }

        if (this.adUnitId == null || this.adUnitId.isEmpty()) {
            Log.e("AppAdapter", "Native ad unit ID is null or empty");
            this.nativeAdPosition = -1;
            return;
        }

        Log.d("AppAdapter", "Loading native ad with unit ID: " + this.adUnitId);

        // The builder's client is used directly below to register the listener and the options
        // before build().
        AdLoaderBuilder builder = new AdLoaderBuilder(context, this.adUnitId);
        AdLoaderClient client = builder.client;
        NativeAdLoadedListener listener = new NativeAdLoadedListener(this, 15);
        try {
            // A failed listener registration clears the slot, as no ad can reach the row.
            client.addNativeAdListener(new Pb(listener, 1));
        } catch (RemoteException e) {
            AdLog.warn("Failed to add google native ad listener", e);
            this.nativeAdPosition = -1;
        }
        // Failed loads go to AdLoadCallback, which removes the ad row.
        builder.withAdListener(new AdLoadCallback(this));

        VideoOptionsBuilder videoOptionsBuilder = new VideoOptionsBuilder();
        // Video in the ad starts muted. A failure to set these options is only logged and keeps
        // the slot.
        videoOptionsBuilder.startMuted = true;
        VideoOptions options = new VideoOptions(videoOptionsBuilder);
        try {
            client.setNativeAdOptions(new fb(4, false, -1, false, 1, new VideoOptionsParcel(options), false, 0, 0, false, 0));
        } catch (RemoteException e) {
            AdLog.warn("Failed to specify native ad options", e);
        }

        AdLoader adLoader = builder.build();

        // Create request and load the ad
        AdRequestBuilder request = new AdRequestBuilder();
        request.testDeviceIds.add("TEST_DEVICE_ID_PLACEHOLDER");
        AdRequest adRequest = new AdRequest(request);
        Context loaderContext = adLoader.context;
        ga.a(loaderContext);
        // When both checks pass, the load is handed to AdExecutors.BACKGROUND and the method
        // returns, so the catch below covers only the direct load on the calling thread.
        if ((Boolean) Ia.c.r()) {
            ba flag = ga.Nc;
            if ((Boolean) ClientSettings.INSTANCE.flags.get(flag)) {
                AdExecutors.BACKGROUND.execute(new DeferredTask(16, adLoader, adRequest));
                return;
            }
        }
        try {
            adLoader.client.loadAd(RequestParcels.create(loaderContext, adRequest));
        } catch (RemoteException e) {
            // The ad slot is cleared, as on a failed load.
            AdLog.error("Failed to load ad.", e);
            this.nativeAdPosition = -1;
        }
    }

    // One extra slot when the native ad position lies within the items
    @Override
    public int getItemCount() {
        int count = items.size();
        // With 10 items and the ad at 3 this gives 11; with the slot at -1 it gives 10.
        if (nativeAdPosition >= 0 && nativeAdPosition < items.size())
            count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the ad row and 0 is every app row. onCreateViewHolder, onBindViewHolder and
        // AdSpanSizeLookup all branch on these values.
        return (nativeAdPosition >= 0 && position == nativeAdPosition) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child views are looked up once here and kept on the holder, so binding does not repeat
        // findViewById.
        if (viewType == 1) {
            View adView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_item, parent, false);
            NativeAdViewHolder holder = new NativeAdViewHolder(adView);
            holder.adView = adView.findViewById(R.id.native_ad_view);
            return holder;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        AppViewHolder h = new AppViewHolder(view);
        h.titleView = view.findViewById(R.id.title);
        h.iconView = view.findViewById(R.id.icon);
        h.sizeView = view.findViewById(R.id.sizeView);
        h.container = view.findViewById(R.id.item_container);
        CardView cv = view.findViewById(R.id.card_view);
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        int type = rawHolder.getItemViewType();
        if (type == 1) { // Native ad type
            NativeAdViewHolder holder = (NativeAdViewHolder) rawHolder;
            Log.d("AppAdapter", "Binding native ad view at position: " + position + ", nativeAd is null: " + (nativeAd == null));

            // Returns before any view is touched, so the row keeps whatever the inflated or
            // recycled view already shows.
            if (nativeAd == null) {
                Log.d("AppAdapter", "Native ad not loaded yet, view will be empty");
                return;
            }

            NativeAdView adView = holder.adView;

            // The media view is optional in the layout and is attached only when found.
            MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
            if (mediaView != null) {
                adView.setMediaView(mediaView);
            }

            // Set view references
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            // Populate the ad view
            if (adView.getHeadlineView() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.b());
            }

            if (adView.getBodyView() != null) {
                ((TextView) adView.getBodyView()).setText(nativeAd.a());
            }

            // For the call to action, price, store and advertiser, a RemoteException from the
            // asset getter is logged and the text set to null, which a TextView shows as empty.
            Mb assets = nativeAd.a;
            if (adView.getCallToActionView() != null) {
                String callToAction;
                try {
                    callToAction = assets.k();
                } catch (RemoteException e) {
                    AdLog.error("", e);
                    callToAction = null;
                }
                ((Button) adView.getCallToActionView()).setText(callToAction);
            }

            if (adView.getIconView() != null) {
                ge icon = nativeAd.c;
                // With no icon, the ImageView is left as it was.
                if (icon != null) {
                    ((ImageView) adView.getIconView()).setImageDrawable(icon.b);
                }
            }

            if (adView.getPriceView() != null) {
                String price;
                try {
                    price = assets.n();
                } catch (RemoteException e) {
                    AdLog.error("", e);
                    price = null;
                }
                ((TextView) adView.getPriceView()).setText(price);
            }

            if (adView.getStoreView() != null) {
                String store;
                try {
                    store = assets.i();
                } catch (RemoteException e) {
                    AdLog.error("", e);
                    store = null;
                }
                ((TextView) adView.getStoreView()).setText(store);
            }

            // The rating is applied only when nativeAd.e() returns a value; otherwise the bar
            // keeps its current rating.
            if (adView.getStarRatingView() != null && nativeAd.e() != null) {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.e().floatValue());
            }

            if (adView.getAdvertiserView() != null) {
                String advertiser = null;
                try {
                    advertiser = assets.h();
                } catch (RemoteException e) {
                    AdLog.error("", e);
                }
                ((TextView) adView.getAdvertiserView()).setText(advertiser);
            }

            // Register the ad with the ad view
            adView.setNativeAd(nativeAd);

            // Runs on every bind with a loaded ad, so a row bound again after scrolling passes
            // another ad_impression bundle to analytics.a.
            if (analytics != null) {
                Bundle params = new Bundle();
                params.putString("ad_type", "native");
                params.putString("ad_unit_id", adUnitId);
                analytics.a(params, "ad_impression");
            }
        }
        else { // App type
            // Adapter positions after the ad row map one lower: with the ad at 3, position 5 shows
            // items[4]. Position 3 never reaches here, since it is type 1.
            if (nativeAdPosition >= 0 && position > nativeAdPosition)
                position--;
            // An out-of-range index returns and leaves the holder's earlier contents in place.
            if (position < 0 || position >= items.size())
                return;

            AppViewHolder holder = (AppViewHolder) rawHolder;
            AppItem item = items.get(position);
            holder.titleView.setText(item.title);
            long fileSize = item.fileSize;
            String sizeFormatted = Formatter.formatShortFileSize(context, fileSize);
            holder.sizeView.setText(sizeFormatted);
            String imageKey = item.imageUrl;
            // The holder remembers which URL it now shows. ImageLoadCallback compares against it,
            // so a recycled holder ignores a load started for an earlier item.
            holder.key = imageKey;

            // The item keeps the drawable once loaded, so this first check skips the shared cache.
            if (item.image != null) {
                holder.iconView.setImageDrawable(item.image);
            } else {

                // Then check cache directly
                Drawable cachedDrawable = imageLoader.cache.get(imageKey);
                if (cachedDrawable != null) {
                    // We have a cached image - apply it directly
                    item.image = cachedDrawable;
                    item.loading = false;
                    holder.iconView.setImageDrawable(item.image);
                } else {
                    // No cached image - set placeholder and load async
                    holder.iconView.setImageResource(R.drawable.placeholder);

                    // Marks the item so that prefetch from other rows passes it over while its
                    // icon is pending.
                    item.loading = true;

                    // Create a callback that applies the loaded image to this holder
                    ImageLoadCallback onImageLoadCallback = new ImageLoadCallback(item, imageKey, holder);

                    LruCache<String, Drawable> cache = imageLoader.cache;

                    // Check cache directly first
                    Drawable drawableFromCache = cache.get(imageKey);
                    // pendingCallbacks maps a URL to the callbacks waiting on it. A key being
                    // present means a load was already submitted, even when prefetch left the list
                    // empty.
                    HashMap<String, List<ImageLoadCallback>> callbacks = imageLoader.pendingCallbacks;
                    ExecutorService executor = imageLoader.executor;
                    if (drawableFromCache != null) {
                        // Already in cache - call the callback with the cached drawable
                        onImageLoadCallback.onImageLoaded(drawableFromCache);
                    } else {
                        List<ImageLoadCallback> pendingCallbacks = callbacks.get(imageKey);
                        if (pendingCallbacks != null) {
                            // Already being loaded - just add to the callbacks list
                            pendingCallbacks.add(onImageLoadCallback);
                        } else {
                            // Not being loaded - add to callbacks and start loading
                            List<ImageLoadCallback> newCallbacks = new ArrayList<>();
                            newCallbacks.add(onImageLoadCallback);
                            callbacks.put(imageKey, newCallbacks);

                            // Start loading in background
                            int currentVersion = imageLoader.version;
                            // Only the first request for a URL reaches here; it passes the key and
                            // the loader's version at submit time to LoadRunnable.
                            executor.submit(new LoadRunnable(imageLoader, imageKey, currentVersion, 4));
                        }
                    }

                    // Prefetch images of the following items
                    ArrayList<String> toPreload = new ArrayList<>();
                    // Prefetch covers item indices position+1 to position+5, cut at the end of the
                    // list: with 10 items and position 7 it checks 8 and 9.
                    int start = Math.max(0, position + 1);
                    int end = Math.min(items.size(), position + 6);

                    for (int i = start; i < end; i++) {
                        AppItem nextItem = items.get(i);
                        String nextItemKey = nextItem.imageUrl;

                        // Skip if already loaded or being loaded
                        if (nextItem.image != null || nextItem.loading)
                            continue;

                        // Skip if already requested
                        if (requestedKeys.contains(nextItemKey))
                            continue;

                        // Add to preload list and remember it as requested
                        toPreload.add(nextItemKey);
                        // Recorded before the cache and pending checks below, so a URL skipped
                        // there is still never retried by prefetch.
                        requestedKeys.add(nextItemKey);
                    }

                    // Only process if we found images to preload
                    if (!toPreload.isEmpty()) {
                        // Each prefetch registers an empty callback list, so a later bind of that
                        // item joins it instead of submitting a second load.
                        for (String url : toPreload.toArray(new String[0])) {
                            // Check if in cache or already being loaded
                            if (cache.get(url) != null || callbacks.containsKey(url))
                                continue;

                            // Start loading this image
                            callbacks.put(url, new ArrayList<>());
                            int version = imageLoader.version;
                            executor.submit(new LoadRunnable(imageLoader, url, version, 4));
                        }
                    }
                }
            }

            // Set on every bind so a recycled holder does not keep the previous item's visibility.
            // A hidden item still takes a position, with only its container set to GONE.
            if (item.visible)
                holder.container.setVisibility(View.VISIBLE);
            else
                holder.container.setVisibility(View.GONE);
        }
    }
}
