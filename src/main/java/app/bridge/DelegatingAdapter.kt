/*
 * Packs many unrelated roles into one class: the constructor picks a kind code and one untyped
 * target object, and each method casts target to the type its role expects. The roles include
 * forwarding ad and video events, proxying WebView provider factory calls, building reflected
 * instances or EnumMaps, resuming coroutines from finished tasks, sending a binder request,
 * keeping a consent source map, updating a compare-and-set state holder, allocating counters in a
 * database transaction, and managing analytics sessions. A method called on an adapter built for
 * another role fails at its cast, so each caller must pair the right constructor with the right
 * methods. resumeSessionIfExpired and updateSessionTime both lead into startSession, which clears
 * the persisted new-session flag they set.
 */
package app.bridge

import adevents.AdEventCallback
import adsinit.MobileAdsInitializer
import adsinit.ReadyAdapterStatus
import analyticsevents.EventReceiver
import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkDatabase
import apierrors.ApiFailure
import appset.AppSetFetcher
import appsetclient.AppSetService
import appsetclient.AppSetServiceClient
import binder.BaseProxy
import breadcrumbs.BreadcrumbOrigin
import callbacks.HostCallback
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.internal.ads.Ce
import com.google.android.gms.internal.ads.fm
import com.vungle.ads.nativead.NativeVideoListener
import coroutines.JobHandle
import coroutines.ResumableContinuation
import crashreport.BreadcrumbSink
import crashreport.CrashController
import crashreport.LogBreadcrumbTask
import datastore.DataState
import datastore.FinalState
import datastore.ReadFailureState
import datastore.StoreState
import datastore.UninitializedState
import errors.UnmatchedBranchException
import flows.StateHolder
import flows.StateHolders
import geometry.BoundsJson
import gmsbase.BaseClient
import gmsbase.Checks
import gmsbase.ParcelableRequest
import gsonerrors.JsonFailure
import gsonimpl.InstanceAllocator
import gsonimpl.InstanceFactory
import injection.ConstantSource
import injection.InstanceSource
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import measurement.ConnectionPoolImpl
import measurement.ConsentSource
import measurement.ConsentType
import measurement.HostOptions
import measurement.MeasurementHost
import measurement.SessionComponent
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.json.JSONException
import org.json.JSONObject
import pageraccess.PagerAccessibility
import pangleads.PangleNativeAd
import remote.RemoteInvocation
import results.ResultFactory
import scheduling.TaskScheduler
import settings.AppSettings
import taskutil.TaskResults
import tasks.CompletionListener
import tasks.SuccessStep
import tasks.TaskContinuation
import tasks.TaskHandle
import tasks.TaskImpl
import tasks.TaskSource
import timing.ClockVariant
import transport.ContextFactory
import viewactions.ViewAction
import vungleads.VungleNativeAd
import webkitcompat.BoundaryProxy
import webkitfactory.ProviderFactoryAdapter
import workprefs.PreferenceEntry
import workprefs.PreferenceStore

/**
 * Multi-purpose adapter; [kind] selects which of the implemented roles the [target] object serves.
 */
class DelegatingAdapter : InstanceFactory, PAGNativeAdInteractionListener, ProviderFactoryAdapter, NativeVideoListener, ViewAction, HostCallback, RemoteInvocation, BreadcrumbOrigin, EventReceiver, TaskContinuation, InstanceSource, SuccessStep, CompletionListener, InitializationStatus {

    /**
     * Role code fixed at construction; only the int constructor, createInstance and toString
     * branch on it, and every other method relies on the caller having built the matching role.
     */
    @JvmField
    val kind: Int

    /**
     * Role payload, mutable; registerAnalyticsReceiver replaces it after construction, and each
     * method casts it to the type its role needs.
     */
    @JvmField
    var target: Any? = null

    /**
     * Stores any target with an explicit kind; nothing checks that the target's type fits the
     * kind.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 19 wraps the measurement host that isDebugLoggingEnabled reads; options is accepted but
     * not stored.
     */
    constructor(b: MeasurementHost, options: HostOptions) {
        this.kind = 19
        this.target = b
    }

    /**
     * Kind 20 wraps the session component that resumeSessionIfExpired, updateSessionTime and
     * startSession cast target to.
     */
    constructor(b: SessionComponent) {
        this.kind = 20
        this.target = b
    }

    /**
     * Kind 21 keeps the service's application context, not the service itself, after null-checking
     * both.
     */
    constructor(service: Service) {
        this.kind = 21
        Checks.checkNotNull(service)
        val applicationContext = service.getApplicationContext()
        Checks.checkNotNull(applicationContext)
        this.target = applicationContext
    }

    /**
     * Kind 17 copies the entries into a new map, so later changes to sources do not reach this
     * adapter; putSource, putSourceForCode and toString all work on the copy.
     */
    constructor(sources: EnumMap<ConsentType, ConsentSource>) {
        this.kind = 17
        val copy = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        this.target = copy
        copy.putAll(sources)
    }

    constructor(flag: Boolean) {
        this.kind = 25
        this.target = AtomicBoolean(flag)
    }

    /**
     * Builds a fresh target for kinds that need one: a two-int buffer (14) that getViewBoundsJson
     * fills, an empty consent map (17), a state holder starting at UninitializedState (22), or a
     * connection pool (26). Any other kind leaves target null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            14 -> target = IntArray(2)
            17 -> target = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
            22 -> target = StateHolders.create(UninitializedState.INSTANCE)
            26 -> target = ConnectionPoolImpl(TaskScheduler.INSTANCE)
        }
    }

    constructor(job: JobHandle) {
        this.kind = 15
        this.target = job
    }

    /**
     * Replaces target with the sink that logAnalyticsEvent uses; passing null makes later events
     * get dropped. The debug message is written only when the tag is loggable at DEBUG (level 3).
     */
    override fun registerAnalyticsReceiver(handler: BreadcrumbSink?) {
        target = handler
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * The previous index comes from the view passed in, but the page change is applied to the
     * pager held by target, and only when pager.r is true. Example: current item 3 gives 2;
     * current item 0 passes -1.
     */
    override fun scrollToPreviousPage(view: View) {
        val previousItem = (view as ViewPager2).getCurrentItem() - 1
        val pager = (target as PagerAccessibility).pager as ViewPager2
        if (pager.r) {
            pager.b(previousItem)
        }
    }

    override fun getSupportedFeatures2(): Array<String> {
        return (target as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * The raw provider from the wrapped factory goes through BoundaryProxy.cast with the interface
     * class before it is returned; getProfileStore, getStatics and getWebkitToCompatConverter
     * follow the same pattern.
     */
    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface {
        return BoundaryProxy.cast(WebViewProviderBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).createWebView(view)) as WebViewProviderBoundaryInterface
    }

    /**
     * Returns the view's on-screen x, y, width and height; a null view gives all zeros.
     * getLocationOnScreen writes x to index 0 and y to index 1 of the shared target array, which
     * therefore needs two ints. Example: a 300 by 50 view at (40, 120) gives create(40, 120, 300,
     * 50).
     */
    fun getViewBoundsJson(view: View?): JSONObject {
        if (view == null) {
            return BoundsJson.create(0, 0, 0, 0)
        }
        val width = view.getWidth()
        val height = view.getHeight()
        val location = target as IntArray
        view.getLocationOnScreen(location)
        return BoundsJson.create(location[0], location[1], width, height)
    }

    /**
     * With null settings it logs and returns a completed task without sending anything. Otherwise
     * it calls CrashController.ensureReady on the owner's controller, sends stored reports on the
     * background worker's executor, and marks unsent reports as handled. Either way the returned
     * task completes with null.
     */
    override fun handleAppSettings(settings: Any?): TaskImpl {
        if ((settings as AppSettings?) == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return TaskResults.forResult(null)
        }
        val owner = target as Ce
        CrashController.ensureReady(owner.c_4 as CrashController)
        val controller = owner.c_4 as CrashController
        controller.reportSender.sendReports(null, controller.backgroundWorker.executor)
        controller.unsentReportsHandled.trySetResult(null)
        return TaskResults.forResult(null)
    }

    /**
     * Kind 1 asks InstanceAllocator for an instance of the stored class and wraps any failure in a
     * RuntimeException that suggests registering a creator. Every other kind treats target as an
     * EnumMap type and returns an empty map keyed by its first type argument.
     */
    override fun createInstance(): Any {
        when (kind) {
            1 -> {
                val rawType = target as Class<*>
                try {
                    return InstanceAllocator.INSTANCE.newInstance(rawType)
                } catch (e: Exception) {
                    throw RuntimeException("Unable to create instance of " + rawType + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e)
                }
            }
            else -> {
                val type = target as Type
                // A raw EnumMap type carries no type arguments, so no key class can be found.
                if (type !is ParameterizedType) {
                    throw JsonFailure("Invalid EnumMap type: " + type.toString())
                }
                val keyType = type.getActualTypeArguments()[0]
                // Example: EnumMap<ConsentType, String> yields ConsentType.class; a wildcard or
                // type variable in that position is rejected.
                if (keyType !is Class<*>) {
                    throw JsonFailure("Invalid EnumMap type: " + type.toString())
                }
                // The key type argument is erased at runtime, so the map is built for whatever enum class keyType is.
                @Suppress("UNCHECKED_CAST")
                return EnumMap<ConsentType, Any?>(keyType as Class<ConsentType>)
            }
        }
    }

    /**
     * Builds a breadcrumb from "$A$:" followed by the JSON from serializeEvent and queues it on
     * the core's common worker, stamped with milliseconds since core.startTime. Example: event
     * purchase with value=5 becomes $A$:{"name":"purchase","parameters":{"value":5}}. With no
     * registered sink, or when serialization fails, the event is dropped.
     */
    override fun logAnalyticsEvent(bundle: Bundle, name: String) {
        val handler = target as BreadcrumbSink?
        if (handler != null) {
            try {
                val breadcrumb = "\$A\$:" + serializeEvent(bundle, name)
                val core = handler.core
                val elapsed = System.currentTimeMillis() - core.startTime
                core.executors.commonWorker.submit(LogBreadcrumbTask(core, elapsed, breadcrumb, 0))
            } catch (e: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    /**
     * Each call builds a new ContextFactory from the context in the ConstantSource target and two
     * ClockVariant instances.
     */
    override fun get(): Any {
        val context = (target as ConstantSource).value as Context
        return ContextFactory(context, ClockVariant(6), ClockVariant(5))
    }

    /**
     * Always reports exactly one adapter, ready, under the MobileAds class name; a null
     * initializer target throws before the map is returned.
     */
    override fun getAdapterStatusMap(): Map<String, AdapterStatus> {
        val hashMap = HashMap<String, AdapterStatus>()
        Objects.requireNonNull(target as MobileAdsInitializer)
        hashMap.put("com.google.android.gms.ads.MobileAds", ReadyAdapterStatus())
        return hashMap
    }

    override fun getProfileStore(): ProfileStoreBoundaryInterface {
        return BoundaryProxy.cast(ProfileStoreBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).profileStore) as ProfileStoreBoundaryInterface
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryProxy.cast(StaticsBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).statics) as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryProxy.cast(WebkitToCompatConverterBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter) as WebkitToCompatConverterBoundaryInterface
    }

    /**
     * Successful or canceled tasks, and failures that are not ApiFailure, pass through unchanged.
     * Codes 43001, 43002, 43003 and 17 trigger one retry through the owner's AppSetFetcher, and
     * that new task is returned. Codes 43000 and 15 become failed tasks with readable messages.
     * Any other code returns the original failure. Example: status 15 gives the timed-out message.
     */
    override fun translateAppSetIdResult(task: TaskHandle): Any {
        var result = task
        val owner = target as fm
        if (!result.isSuccessful() && !(result as TaskImpl).canceled) {
            val exception = result.getException()
            if (exception is ApiFailure) {
                val statusCode = exception.status.statusCode
                if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                    if (statusCode == 43000) {
                        return TaskResults.forException(Exception("Failed to get app set ID due to an internal error. Please try again later."))
                    }
                    if (statusCode == 15) {
                        return TaskResults.forException(Exception("The operation to get app set ID timed out. Please try again later."))
                    }
                } else {
                    // Retry through the fallback client for these status codes.
                    result = (owner.c as AppSetFetcher).fetchInfo()
                }
            }
        }
        return result
    }

    /**
     * Reads the kind 22 holder's current value; an updateState running concurrently may replace it
     * right after the read.
     */
    fun getState(): StoreState {
        return (target as StateHolder).getValue() as StoreState
    }

    /**
     * Writes the interface token, then a presence marker: 0 for no request, or 1 followed by the
     * request's parcel form. It sends this with code 1, flags 1 and no reply parcel. The parcel is
     * recycled even if transact throws, and in that case setResult is skipped and the exception
     * propagates.
     */
    override fun transactRequest(client: Any?, completion: Any?) {
        val baseClient: BaseClient = client as AppSetServiceClient
        val taskSource = completion as TaskSource
        val service: BaseProxy = baseClient.getService() as AppSetService
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.descriptor)
        val request = target as ParcelableRequest?
        if (request == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            request.writeToParcel(parcel, 0)
        }
        try {
            service.remote.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        taskSource.setResult(null)
    }

    /**
     * Returns the counter stored for key and saves the next value in the same transaction. If
     * anything throws before setTransactionSuccessful, endTransaction discards the write. Example:
     * stored 7 returns 7 and saves 8; a missing key returns 0 and saves 1.
     */
    fun nextId(key: String): Int {
        val database = target as WorkDatabase
        database.beginTransaction()
        val current: Int
        try {
            val stored = (database.preferenceDao() as Ce).k(key)
            current = if (stored != null) stored.toInt() else 0
            // Wrap around to 0 instead of overflowing.
            val next = if (current != Int.MAX_VALUE) current + 1 else 0
            val store: PreferenceStore = database.preferenceDao()
            (store as Ce).m(PreferenceEntry(key, next))
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        return current
    }

    /**
     * Compare-and-set loop: it reads the value, chooses a replacement and retries if another
     * thread changed the value in between. ReadFailureState and UninitializedState are always
     * replaced, and any unknown state throws UnmatchedBranchException. Example: cached DataState
     * version 3 is replaced by version 5 but kept against version 3.
     */
    fun updateState(newState: StoreState) {
        var holder: StateHolder
        var expected: Any?
        var updated: StoreState
        do {
            holder = target as StateHolder
            val value = holder.getValue()
            expected = value
            updated = value as StoreState
            if (updated !is ReadFailureState && updated != UninitializedState.INSTANCE) {
                if (updated !is DataState) {
                    if (updated !is FinalState) {
                        throw UnmatchedBranchException()
                    }
                    // Writing the current value back keeps a FinalState, and the CAS still ends
                    // the loop because expected and updated are the same object.
                    continue
                }
                // Only a newer version replaces cached data.
                if (newState.version <= updated.version) {
                    continue
                }
            }
            updated = newState
        } while (!holder.compareAndSet(expected, updated))
    }

    /**
     * Must run on the worker thread. If the session has expired at the current wall-clock time, it
     * sets the new-session flag. When the memory state reports importance 100, logged as
     * foreground, it starts the session at once. Otherwise the flag stays pending for
     * updateSessionTime.
     */
    fun resumeSessionIfExpired() {
        val component = target as SessionComponent
        component.checkOnWorkerThread()
        val host = component.host as MeasurementHost
        val config = host.persistedConfig
        MeasurementHost.checkStore(config)
        if (config.hasSessionExpired(System.currentTimeMillis())) {
            val currentConfig = host.persistedConfig
            MeasurementHost.checkStore(currentConfig)
            currentConfig.startNewSession.set(true)
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            if (info.importance == 100) {
                val logger = host.logger
                MeasurementHost.checkLogger(logger)
                logger.verbose.log("Detected application was in foreground")
                startSession(System.currentTimeMillis())
            }
        }
    }

    /**
     * True when the logger's tag is loggable at DEBUG (level 3); the check runs on each call, so
     * it picks up changes to the log level.
     */
    fun isDebugLoggingEnabled(): Boolean {
        val logger = (target as MeasurementHost).logger
        MeasurementHost.checkLogger(logger)
        return Log.isLoggable(logger.getLogTag(), 3)
    }

    /**
     * A click is passed on to the callback; with no callback the event is dropped, and dismissals
     * are never forwarded.
     */
    override fun onAdClicked() {
        val callback: AdEventCallback? = (target as PangleNativeAd).callback
        if (callback != null) {
            callback.reportAdClicked()
        }
    }

    override fun onAdDismissed() {
    }

    /**
     * A shown ad is reported to the callback as an impression.
     */
    override fun onAdShowed() {
        val callback: AdEventCallback? = (target as PangleNativeAd).callback
        if (callback != null) {
            callback.reportAdImpression()
        }
    }

    /**
     * Resumes the continuation with ResultFactory.failure for a failed task, cancels it for a task
     * canceled without an exception, and otherwise resumes it with the task's result. The
     * exception is checked first, so a task that has one takes the failure path even if it is also
     * canceled.
     */
    override fun onComplete(task: TaskHandle) {
        val exception = task.getException()
        if (exception == null) {
            if ((task as TaskImpl).canceled) {
                (target as ResumableContinuation).cancel(null)
                return
            }
            (target as ResumableContinuation).resumeWith(task.getResult())
            return
        }
        (target as ResumableContinuation).resumeWith(ResultFactory.failure(exception))
    }

    /**
     * Video end, pause and play go to the ad's video callback; mute and unmute are ignored.
     */
    override fun onVideoEnd() {
        (target as VungleNativeAd).videoCallback.onVideoComplete()
    }

    override fun onVideoMute() {
    }

    override fun onVideoPause() {
        (target as VungleNativeAd).videoCallback.onVideoPause()
    }

    override fun onVideoPlay() {
        (target as VungleNativeAd).videoCallback.onVideoPlay()
    }

    override fun onVideoUnmute() {
    }

    /**
     * Unlike resumeSessionIfExpired, this also requires an initialized component and uses the
     * caller's timestamp. Expiry is checked before lastActivityTime is overwritten. An expired
     * session sets the flag and notifies the activity tracker. A session starts whenever the flag
     * is set, whether it was set now or left pending earlier.
     */
    fun updateSessionTime(timestamp: Long) {
        val component = target as SessionComponent
        component.checkOnWorkerThread()
        component.checkInitialized()
        val host = component.host as MeasurementHost
        val config = host.persistedConfig
        MeasurementHost.checkStore(config)
        val expired = config.hasSessionExpired(timestamp)
        val currentConfig = host.persistedConfig
        if (expired) {
            MeasurementHost.checkStore(currentConfig)
            currentConfig.startNewSession.set(true)
            host.activityTracker().onNewSession()
        }
        MeasurementHost.checkStore(currentConfig)
        currentConfig.lastActivityTime.set(timestamp)
        if (currentConfig.startNewSession.get()) {
            startSession(timestamp)
        }
    }

    /**
     * Maps a consent code to a source and stores it for type: -30 TCF, -20 and 0 API, -10
     * MANIFEST, 30 INITIALIZATION, and any other code UNSET. Example: code 10 stores UNSET.
     */
    fun putSourceForCode(type: ConsentType, code: Int) {
        val source = when (code) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }
        @Suppress("UNCHECKED_CAST")
        (target as EnumMap<ConsentType, ConsentSource>).put(type, source)
    }

    /**
     * Does nothing while the host is disabled. Otherwise it records the activity time, takes whole
     * seconds as the session ID (123456789 ms gives 123456) and stores it as the _sid user
     * property and as the persisted ID. It then clears the pending flag and logs _s with _sid.
     * When rollouts are stored, it also logs _ssr carrying them under _ffr.
     */
    fun startSession(timestamp: Long) {
        val component = target as SessionComponent
        component.checkOnWorkerThread()
        val host = component.host as MeasurementHost
        if (host.isEnabled()) {
            val config = host.persistedConfig
            MeasurementHost.checkStore(config)
            config.lastActivityTime.set(timestamp)
            // elapsedRealtime appears only in the log line; every stored value comes from the
            // wall-clock timestamp.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val logger = host.logger
            MeasurementHost.checkLogger(logger)
            logger.verbose.logWithArg(elapsedRealtime, "Session started, time")
            val sessionId = timestamp / 1000L
            val events = host.eventLogger
            MeasurementHost.checkEventLogger(events)
            events.setUserProperty(timestamp, sessionId, "auto", "_sid")
            MeasurementHost.checkStore(config)
            config.sessionId.set(sessionId)
            config.startNewSession.set(false)
            val params = Bundle()
            params.putLong("_sid", sessionId)
            MeasurementHost.checkEventLogger(events)
            events.logEvent(timestamp, params, "auto", "_s")
            val rollouts = config.featureRollouts.get()
            if (!TextUtils.isEmpty(rollouts)) {
                val rolloutParams = Bundle()
                rolloutParams.putString("_ffr", rollouts)
                MeasurementHost.checkEventLogger(events)
                events.logEvent(timestamp, rolloutParams, "auto", "_ssr")
            }
        }
    }

    /**
     * Overwrites any earlier entry for type, including one written by putSourceForCode.
     */
    fun putSource(type: ConsentType, source: ConsentSource) {
        @Suppress("UNCHECKED_CAST")
        (target as EnumMap<ConsentType, ConsentSource>).put(type, source)
    }

    /**
     * For kind 17 the result is "1" followed by each ConsentType's source code in enum declaration
     * order, with UNSET's code for types that have no entry. Every other kind uses the default
     * Object string.
     */
    override fun toString(): String {
        when (kind) {
            17 -> {
                val builder = StringBuilder("1")
                for (type in ConsentType.values()) {
                    var source = (target as EnumMap<*, *>).get(type) as ConsentSource?
                    if (source == null) {
                        source = ConsentSource.UNSET
                    }
                    builder.append(source.code)
                }
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun serializeEvent(bundle: Bundle, name: String): String {
            val event = JSONObject()
            val parameters = JSONObject()
            for (key in bundle.keySet()) {
                parameters.put(key, bundle.get(key))
            }
            event.put("name", name)
            event.put("parameters", parameters)
            return event.toString()
        }
    }

}
