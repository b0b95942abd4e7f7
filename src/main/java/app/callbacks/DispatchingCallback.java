/*
 * Implements many unrelated callback interfaces in one class, with kind choosing the branch and
 * target and payload carrying the objects each branch casts to its own types. A mismatch between
 * kind and the objects passed in fails with a ClassCastException only when the callback runs.
 * Branches cover ad revenue reporting, fanning one provider out to two handlers, and loading and
 * deleting stored events. Others create components with tracing or platform info, and record
 * Remote Config fetch status and real-time connection results. Exceptions thrown in continueWith
 * leave unwrapped through rethrowUnchecked.
 */
package app.callbacks;

import app.ads.AppAdapter;
import app.ui.AppOpenLoadCallback;
import app.ui.InterstitialLoadCallback;
import app.ui.MainActivityTask;
import app.ui.PreferenceStore;

import tasks.OnCompleteListener;
import tasks.RemoteConfigTask;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.os.Trace;
import android.util.Log;

import bridge.ResponseInfoBinder;

import com.ixvoro.uninstaller.MainActivity;
import com.ixvoro.uninstaller.UninstallerApp;
import com.google.android.gms.internal.ads.AppOpenAdImpl;
import com.google.android.gms.internal.ads.NativeAdImpl;
import com.google.firebase.FirebaseCommonRegistrar;
import com.tenjin.android.TenjinSDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Shared callback whose behaviour is selected by {@code kind}.
 */
public final class DispatchingCallback implements providers.ProviderHandler, sync.GuardedSection, eventstore.DatabaseFunction, adsapi.PaidEventListener, OnCompleteListener, tasks.TaskContinuation, InstanceFactory, tasks.TaskSuccessContinuation {
    /**
     * Selects the branch in the methods that switch on it; single-body methods such as apply,
     * attachListener and continueOnSuccess ignore it.
     */
    public final int kind;
    /**
     * Types of target and payload depend on kind and on which interface method is called; each
     * branch casts them.
     */
    public final Object target;
    public final Object payload;

    public DispatchingCallback(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Writes the fetch outcome to the metadata preferences: -1 plus the payload's time on success,
     * 2 for a throttled failure, 1 for any other failure. A failed task with no exception writes
     * nothing. The task is returned unchanged so the chain continues with it.
     */
    private Object recordFetchStatus(RemoteConfigTask task) {
        remoteconfig.FetchHandler configManager = (remoteconfig.FetchHandler) this.target;
        Date fetchTime = (Date) this.payload;
        remoteconfig.ConfigMetadata metadataStore;
        if (task.isSuccessful()) {
            metadataStore = configManager.metadata;
            // Each write holds the metadata lock so it cannot interleave with other code holding
            // the same lock.
            synchronized (metadataStore.lock) {
                metadataStore.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
            }
        } else {
            Exception exception = task.getException();
            if (exception != null) {
                if (exception instanceof configerrors.FetchThrottledException) {
                    metadataStore = configManager.metadata;
                    synchronized (metadataStore.lock) {
                        metadataStore.preferences.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    metadataStore = configManager.metadata;
                    synchronized (metadataStore.lock) {
                        metadataStore.preferences.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        return task;
    }

    @Override
    public void onImpression(admodel.AdRevenueValue adValue) {
        // Kinds 4 and 5 report interstitial revenue, 7 app-open, 8 native; every other kind treats
        // target as MainActivity and payload as a banner.
        switch(this.kind) {
            case 4: {
                InterstitialLoadCallback interstitialLoadCallback = (InterstitialLoadCallback) this.target;
                MainActivity mainActivity = interstitialLoadCallback.activity;
                interstitial.InterstitialAdHandle interstitialAd = (interstitial.InterstitialAdHandle) this.payload;
                revenue.RevenueTracker.trackPaidEvent(mainActivity, adValue, interstitialAd);
                analytics.AdEventLogger.logAdRevenue(mainActivity, adValue, "interstitial", interstitialAd.getAdUnitId(), interstitialAd.getResponseInfo());
                return;
            }
            case 5: {
                InterstitialLoadCallback interstitialLoadCallback = (InterstitialLoadCallback) this.target;
                MainActivity mainActivity = interstitialLoadCallback.activity;
                interstitial.InterstitialAdHandle interstitialAd = (interstitial.InterstitialAdHandle) this.payload;
                revenue.RevenueTracker.trackPaidEvent(mainActivity, adValue, interstitialAd);
                analytics.AdEventLogger.logAdRevenue(mainActivity, adValue, "interstitial", interstitialAd.getAdUnitId(), interstitialAd.getResponseInfo());
                return;
            }
            case 7: {
                AppOpenLoadCallback appOpenLoadCallback = (AppOpenLoadCallback) this.target;
                AppOpenAdImpl appOpenAd = (AppOpenAdImpl) this.payload;
                revenue.RevenueTracker.trackPaidEvent(appOpenLoadCallback.owner.application, adValue, appOpenAd);
                UninstallerApp application = appOpenLoadCallback.owner.application;
                AtomicReference adUnitIdRef = appOpenAd.adUnitId;
                ResponseInfoBinder responseInfo = null;
                String adUnitId;
                // Once the id is cached, it is read without taking the ad's lock.
                if (adUnitIdRef.get() != null) {
                    adUnitId = (String) adUnitIdRef.get();
                } else {
                    // Load the ad unit id once and cache it, empty when unavailable.
                    synchronized (appOpenAd) {
                        String loadedAdUnitId;
                        try {
                            loadedAdUnitId = appOpenAd.delegate.getAdUnitId();
                        }
                        catch(RemoteException e) {
                            adlog.AdLogger.reportRemoteFailure("#007 Could not call remote method.", e);
                            loadedAdUnitId = null;
                        }
                        // A null id is cached as an empty string, which is non-null, so later
                        // calls take the fast path instead of calling the delegate again.
                        if (loadedAdUnitId == null) {
                            appOpenAd.adUnitId.set("");
                        } else {
                            appOpenAd.adUnitId.set(loadedAdUnitId);
                        }
                        adUnitId = (String) appOpenAd.adUnitId.get();
                    }
                }
                // A failed response-info call leaves responseInfo null, which is still wrapped and
                // logged.
                try {
                    responseInfo = appOpenAd.delegate.getResponseInfo();
                }
                catch(RemoteException e) {
                    adlog.AdLogger.reportRemoteFailure("#007 Could not call remote method.", e);
                }
                analytics.AdEventLogger.logAdRevenue(application, adValue, "app_open", adUnitId, new adsapi.AdResponseInfo(responseInfo));
                return;
            }
            case 8: {
                NativeAdImpl nativeAd = (NativeAdImpl) this.payload;
                AppAdapter appAdapter = (AppAdapter) this.target;
                Context context = appAdapter.context;
                String adUnitId = appAdapter.adUnitId;
                try {
                    // Builds the impression JSON from the ad value; ad_unit_id is added only when
                    // the adapter has one.
                    JSONObject impression = new JSONObject();
                    impression.put("value_micros", adValue.valueMicros);
                    impression.put("currency_code", ((String) adValue.currencyCode));
                    impression.put("precision_type", adValue.precisionType);
                    if(adUnitId != null) {
                        impression.put("ad_unit_id", adUnitId);
                    }
                    adsapi.AdResponseInfo responseInfo = nativeAd.getResponseInfo();
                    // JSONObject.put with a null value removes the key, so response_id is absent
                    // when the binder is missing or its call fails.
                    if(responseInfo != null) {
                        String responseId = null;
                        try {
                            ResponseInfoBinder binder = responseInfo.binder;
                            if(binder != null) {
                                responseId = binder.getResponseId();
                            }
                        }
                        catch(RemoteException e) {
                            adlog.AdLogger.reportFailure("Could not forward getResponseId to ResponseInfo.", e);
                        }
                        impression.put("response_id", responseId);
                        impression.put("mediation_adapter_class_name", responseInfo.getMediationAdapterClassName());
                    }
                    TenjinSDK tenjin = TenjinSDK.getInstance(context.getApplicationContext(), "YOUR_TENJIN_API_KEY");
                    tenjin.setAppStore(TenjinSDK.AppStoreType.googleplay);
                    tenjin.eventAdImpressionAdMob(impression);
                }
                catch(Exception e1) {
                    Log.e("TenjinManager", "Tenjin native impression failed", e1);
                }
                analytics.AdEventLogger.logAdRevenue(context, adValue, "native", appAdapter.adUnitId, nativeAd.getResponseInfo());
                return;
            }
            default: {
                MainActivity mainActivity = (MainActivity) this.target;
                adsapi.BaseBannerView bannerView = (adsapi.BannerView) this.payload;
                revenue.RevenueTracker.trackPaidEvent(mainActivity, adValue, bannerView);
                analytics.AdEventLogger.logAdRevenue(mainActivity, adValue, "banner", bannerView.getAdUnitId(), bannerView.getResponseInfo());
                return;
            }
        }
    }

    /**
     * Loads up to loadBatchSize events for the context's priority, tops the batch up from the
     * other priorities, then attaches each event's rows from event_metadata. Example: batch size
     * 100 with 70 events at the context priority leaves 30 slots. The next other priority fills
     * those first, and once remaining reaches 0 the loop stops.
     */
    @Override
    public Object apply(Object object) {
        SQLiteDatabase database = (SQLiteDatabase) object;
        eventstore.EventStore eventStore = (eventstore.EventStore) this.target;
        eventstore.StoreConfig storeConfig = eventStore.config;
        int limit = storeConfig.loadBatchSize;
        transport.DeliveryContext context = (transport.DeliveryContext) this.payload;
        ArrayList events = eventStore.loadEvents(database, context, limit);
        // Fill the remaining batch with events of the other priorities.
        for(transportapi.DeliveryPriority priority : transportapi.DeliveryPriority.values()) {
            if(priority != context.priority) {
                int size = events.size();
                int remaining = storeConfig.loadBatchSize - size;
                if(remaining <= 0) {
                    break;
                }
                events.addAll(eventStore.loadEvents(database, context.withPriority(priority), remaining));
            }
        }
        HashMap metadataByEvent = new HashMap();
        // Ids are joined by commas, so ids 3, 5 and 9 give event_id IN (3,5,9).
        StringBuilder selection = new StringBuilder("event_id IN (");
        for(int i = 0; i < events.size(); ++i) {
            selection.append(((eventstore.StoredEvent) events.get(i)).id);
            if(i < events.size() - 1) {
                selection.append(',');
            }
        }
        selection.append(')');
        Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null, null, null, null);
        try {
            while(cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                // Groups metadata rows into one set per event id, created on the first row for
                // that id.
                Set entries = (Set) metadataByEvent.get(eventId);
                if(entries == null) {
                    entries = new HashSet();
                    metadataByEvent.put(eventId, entries);
                }
                entries.add(new eventstore.MetadataEntry(cursor.getString(1), cursor.getString(2)));
            }
        }
        finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        // Rebuild each event that has stored metadata with that metadata attached.
        ListIterator listIterator = events.listIterator();
        while(listIterator.hasNext()) {
            eventstore.StoredEvent storedEvent = (eventstore.StoredEvent) listIterator.next();
            // Events with no metadata rows stay as loaded.
            if(!metadataByEvent.containsKey(storedEvent.id)) {
                continue;
            }
            transport.EventBuilder builder = storedEvent.event.toBuilder();
            long eventId = storedEvent.id;
            for(eventstore.MetadataEntry entry : (Set<eventstore.MetadataEntry>) metadataByEvent.get(eventId)) {
                builder.addMetadata(entry.name, entry.value);
            }
            // set replaces the current element in place, so the batch keeps its load order.
            listIterator.set(new eventstore.StoredEvent(eventId, storedEvent.context, builder.build()));
        }
        return events;
    }

    /**
     * Passes one provider to both handlers, target first. DeferredHolder chains waiters this way,
     * so handlers added earlier are called before the newest one.
     */
    @Override
    public void attachListener(providers.ValueProvider provider) {
        ((providers.ProviderHandler) this.target).attachListener(provider);
        ((providers.ProviderHandler) this.payload).attachListener(provider);
    }

    @Override
    public Object create(bridge.ComponentLookup container) {
        String value;
        // Kind 12 builds a LibraryInfo named by target from platform data chosen by the payload
        // extractor's kind. Every other kind creates the registered component inside a Trace
        // section named by target.
        switch(this.kind) {
            case 12: {
                Context context = (Context) container.get(Context.class);
                platform.VersionExtractor extractor = (platform.VersionExtractor) this.payload;
                // Extractor kind 7 gives targetSdkVersion, 8 minSdkVersion, 9 a device type, and
                // any other kind the installer package name; missing data yields an empty string.
                switch(extractor.kind) {
                    case 7: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        value = applicationInfo == null ? "" : String.valueOf(applicationInfo.targetSdkVersion);
                        break;
                    }
                    case 8: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        value = applicationInfo == null ? "" : String.valueOf(applicationInfo.minSdkVersion);
                        break;
                    }
                    case 9: {
                        // Features are checked in the order television, watch, automotive,
                        // embedded, so a device reporting both television and watch gets tv.
                        value = context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : (context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "")));
                        break;
                    }
                    default: {
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        value = installerPackageName == null ? "" : FirebaseCommonRegistrar.safeValue(installerPackageName);
                    }
                }
                String libraryName = (String) this.target;
                return new versions.LibraryInfo(libraryName, value);
            }
            default: {
                String sectionName = (String) this.target;
                RegisteredComponent component = (RegisteredComponent) this.payload;
                try {
                    Trace.beginSection(sectionName);
                    return component.factory.create(container);
                }
                finally {
                    // Ending the section in finally keeps begin and end calls paired even if the
                    // factory throws.
                    Trace.endSection();
                }
            }
        }
    }

    @Override
    public tasks.CompletableTask continueOnSuccess(Object result) {
        remoteconfig.ConfigCache cache = (remoteconfig.ConfigCache) this.target;
        remoteconfig.ConfigSnapshot snapshot = (remoteconfig.ConfigSnapshot) this.payload;
        synchronized (cache) {
            cache.cachedTask = taskhelpers.TaskUtils.forResult(snapshot);
        }
        return taskhelpers.TaskUtils.forResult(snapshot);
    }

    @Override
    public Object continueWith(RemoteConfigTask task) {
        try {
            // Kind 11 drops the payload key from the deduplicator's pending map, 14 continues a
            // fetch with the payload map, and 15 records fetch status. Any other kind handles a
            // finished real-time connection attempt.
            switch(this.kind) {
                case 11: {
                    platform.RequestDeduplicator cache = (platform.RequestDeduplicator) this.target;
                    String s = (String) this.payload;
                    // Removes the key under the deduplicator's own lock; the finished task is
                    // passed through unchanged.
                    synchronized(cache) {
                        ((collection.ArrayBackedMap) cache.pending).remove(s);
                    }
                    return task;
                }
                case 14: {
                    HashMap subscriptions = (HashMap) this.payload;
                    return ((remoteconfig.FetchHandler) this.target).continueFetch(task, 0L, subscriptions);
                }
                case 15: {
                    return this.recordFetchStatus(task);
                }
                default: {
                    tasks.CompletableTask connectionTask = (tasks.CompletableTask) this.payload;
                    remoteconfig.RealtimeConnection realtimeClient = (remoteconfig.RealtimeConnection) this.target;
                    InputStream inputStream = null;
                    InputStream errorStream = null;
                    Integer responseCode = null;
                    try {
                        // A failed connection task becomes an IOException so it takes the same
                        // catch path as stream errors.
                        if(!connectionTask.isSuccessful()) {
                            throw new IOException(connectionTask.getException());
                        }
                        realtimeClient.httpConnection = (HttpURLConnection) connectionTask.getResult();
                        inputStream = realtimeClient.httpConnection.getInputStream();
                        errorStream = realtimeClient.httpConnection.getErrorStream();
                        responseCode = realtimeClient.httpConnection.getResponseCode();
                        // Only a 200 resets remainingRetries to 8, clears the real-time backoff
                        // and starts listening on a new config stream.
                        if(responseCode == 200) {
                            synchronized(realtimeClient) {
                                realtimeClient.remainingRetries = 8;
                            }
                            realtimeClient.metadataStore.setRealtimeBackoff(0, remoteconfig.ConfigMetadata.NO_BACKOFF_TIME);
                            (realtimeClient.configStream = realtimeClient.openConfigStream(realtimeClient.httpConnection)).listen();
                        }
                    }
                    catch(IOException iOException) {
                        // A suspended client only resets the retry budget; otherwise the error is
                        // logged. The finally block decides whether to retry.
                        if(realtimeClient.suspended) {
                            synchronized(realtimeClient) {
                                realtimeClient.remainingRetries = 8;
                            }
                        }
                        else {
                            Log.d("FirebaseRemoteConfig", "Exception connecting to real-time RC backend. Retrying the connection...", iOException);
                        }
                    }
                    finally {
                        // Streams are closed and connectionRunning cleared on every path before
                        // the retry decision.
                        realtimeClient.closeStreams(inputStream, errorStream);
                        synchronized(realtimeClient) {
                            realtimeClient.connectionRunning = false;
                        }
                        // The connection is retried unless the client is suspended or the server gave a non-retryable status.
                        boolean connectionFailed = !realtimeClient.suspended && (responseCode == null || remoteconfig.RealtimeConnection.isRetryableStatus(responseCode));
                        if(connectionFailed) {
                            realtimeClient.recordFailedConnection(new Date(System.currentTimeMillis()));
                        }
                        // A 200 also schedules a retry, so the client reconnects after the stream
                        // ends.
                        // A suspended client with no status does neither.
                        if(connectionFailed || responseCode != null && responseCode.intValue() == 200) {
                            realtimeClient.scheduleRetry();
                        }
                        else if(responseCode != null) {
                            String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", responseCode);
                            String errorMessage = responseCode.intValue() == 403 ? remoteconfig.RealtimeConnection.readErrorMessage(realtimeClient.httpConnection.getErrorStream()) : message;
                            new configerrors.ConfigServerException(responseCode.intValue(), 0, errorMessage);
                            realtimeClient.handleServerError();
                        }
                    }
                    // Cleared after each attempt so the next attempt starts without a connection
                    // or stream.
                    realtimeClient.httpConnection = null;
                    realtimeClient.configStream = null;
                    // Completes with a null result whatever the outcome of the attempt.
                    return taskhelpers.TaskUtils.forResult(null);
                }
            }
        }
        catch(Throwable throwable) {
            // Checked exceptions escape continueWith unwrapped through rethrowUnchecked.
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public Object execute() {
        // Kind 1 deletes the payload's event ids from the events table; other kinds record each
        // payload entry as a dropped-event count.
        switch(this.kind) {
            case 1: {
                eventstore.EventStore eventStore = (eventstore.EventStore) ((upload.EventUploader) this.target).eventStore;
                Iterable eventIds = (Iterable) this.payload;
                // An empty id list skips the statement, so no DELETE with an empty IN list is
                // compiled.
                if(eventIds.iterator().hasNext()) {
                    String statement = "DELETE FROM events WHERE _id in " + eventstore.EventStore.toInClause(eventIds);
                    eventStore.getDatabase().compileStatement(statement).execute();
                }
                return null;
            }
            default: {
                upload.EventUploader uploader = (upload.EventUploader) this.target;
                Set entries = ((HashMap) this.payload).entrySet();
                // Each entry maps a name to an Integer count, widened to long and recorded with
                // DropReason.INVALID_PAYLOD.
                for(Object object : entries) {
                    Map.Entry entry = (Map.Entry) object;
                    ((eventstore.EventStore) uploader.healthStore).recordDroppedEvent(((long) (((Integer) entry.getValue()).intValue())), logging.DropReason.INVALID_PAYLOD, ((String) entry.getKey()));
                }
                return null;
            }
        }
    }

    @Override
    public void onComplete(RemoteConfigTask task) {
        // Kind 6 applies the fetch outcome to the preference store, then runs the optional
        // activity task; every other kind passes the payload Intent to the target handler.
        switch(this.kind) {
            case 6: {
                PreferenceStore preferenceStore = (PreferenceStore) this.target;
                preferenceStore.applyFetchResult(task.isSuccessful());
                MainActivityTask mainActivityTask = (MainActivityTask) this.payload;
                // A null task is allowed; then only the preference update happens.
                if(mainActivityTask != null) {
                    mainActivityTask.run();
                }
                return;
            }
            default: {
                ((platform.IntentHandler) this.target).handle(((Intent) this.payload));
            }
        }
    }

    /**
     * Throws cause itself unchanged. The unchecked cast to T lets a checked Throwable pass without
     * a throws clause, and the RuntimeException return type lets callers write throw
     * rethrowUnchecked(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable cause) throws T {
        throw (T) cause;
    }
}
