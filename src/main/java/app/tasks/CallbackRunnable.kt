/*
 * Runs one of many small deferred actions against a single target object, chosen by the integer
 * kind fixed at construction; each branch casts the target to the type it needs. The same Runnable
 * type carries work for snapshotting and writing changed metadata keys, a guarded bootstrap step,
 * lifecycle event dispatch, running a stored runnable once, joining a deque into a preference
 * string, a message-processing timeout, activity recreation and several library callbacks. Each
 * branch reads only its target, plus static reflection handles for recreation. A target whose type
 * does not match its kind fails with ClassCastException.
 */
package app.tasks

import app.activity.DrawnReportExecutor
import app.callbacks.IndexedAction
import app.guard.CriticalSectionGuard
import app.holder.FieldHolder
import app.lambdas.NullaryCallback
import app.messaging.IntentRequest
import app.metadata.AttributeMap
import app.metadata.MetadataWriter
import app.metadata.SerializableKeys
import app.recreate.RecreateReflection
import app.recreate.RecreateTracker
import app.reports.SessionRecorder
import app.scheduling.WorkBootstrap
import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.util.Log
import androidx.lifecycle.G
import androidx.lifecycle.n_2
import androidx.lifecycle.y_2
import com.google.android.gms.internal.ads.AO
import com.google.android.gms.internal.ads.TO
import com.tenjin.android.params.AttributionParams
import com.tenjin.android.store.TenjinDatasource
import com.tenjin.android.utils.TenjinStartup
import com.tiktok.appevents.DeeplinkCallbackWrapper
import com.tiktok.appevents.TTAppEventLogger
import com.unity3d.ads.InitializationListener
import com.unity3d.ads.core.domain.InternalLoadListener
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.core.properties.SdkProperties
import com.vungle.ads.internal.ui.z_2
import com.vungle.ads.internal.v2_2
import java.io.File
import java.lang.reflect.Method
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/**
 * Both fields are exposed to Java callers through JvmField and fixed at construction; kinds 0 to
 * 19 pick a named branch, and any other value, negatives included, treats target as an Activity to
 * recreate.
 */
class CallbackRunnable(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Only checks the target's type.
                target as com.google.android.gms.internal.consent_sdk.a_2
            }
            1 -> {
                // The pending-write reference is cleared first. The attributes are copied only if
                // the marked reference says they changed, so a run with nothing marked writes
                // nothing.
                val keysHolder = target as SerializableKeys
                (keysHolder.pendingWrite as AtomicReference<Any?>).set(null)
                val snapshot: Map<*, *>? = synchronized(keysHolder) {
                    val marked = keysHolder.keys as AtomicMarkableReference<AttributeMap>
                    if (marked.isMarked) {
                        val attributes = marked.reference
                        // The copy is taken under the attribute map's own lock and wrapped as
                        // unmodifiable, so the write below works on a stable snapshot while other
                        // code may keep editing data.
                        val copy: Map<*, *> = synchronized(attributes) {
                            Collections.unmodifiableMap(HashMap(attributes.data))
                        }
                        // The mark is cleared inside the holder's lock and on the same reference,
                        // so the next run skips writing unless the reference is marked again.
                        marked.set(marked.reference, false)
                        copy
                    } else {
                        null
                    }
                }
                // The write runs outside both locks and uses the recorder's session id and the
                // holder's isInternal flag.
                if (snapshot != null) {
                    val recorder = keysHolder.owner as SessionRecorder
                    (recorder.metadataWriter as MetadataWriter).writeKeys(
                        recorder.sessionId as String,
                        snapshot,
                        keysHolder.isInternal
                    )
                }
            }
            2 -> {
                val bootstrap = target as WorkBootstrap
                // Wraps the bootstrap in an IndexedAction with index 12 and runs it through the
                // bootstrap's guard rather than calling it directly.
                val action = IndexedAction(
                    bootstrap,
                    12
                )
                (bootstrap.guard as CriticalSectionGuard).runCritical(action)
            }
            // This kind and kinds 4, 5, 7, 9 and 11 to 17 only cast the target and pass it to a
            // single static call, kind 9 with true as an extra argument; their behaviour lives in
            // the callee.
            3 -> {
                v2_2.a(
                    target as v2_2
                )
            }
            4 -> {
                com.vungle.ads.internal.load.i.i(
                    target as com.vungle.ads.internal.load.i
                )
            }
            5 -> {
                com.vungle.ads.internal.omsdk.c_2.a(
                    target as com.vungle.ads.internal.omsdk.c_2
                )
            }
            6 -> {
                // ON_PAUSE is dispatched only when owner.b is zero, after owner.c is set. ON_STOP
                // additionally needs owner.a at zero and owner.c already set, either here or by an
                // earlier run, and owner.d then records that stop was sent. Within one run, pause
                // always comes before stop.
                val owner = target as G
                val resumedCount = owner.b
                val registry: y_2 = owner.f
                if (resumedCount == 0) {
                    owner.c = true
                    registry.e(n_2.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.e(n_2.ON_STOP)
                    owner.d = true
                }
            }
            7 -> {
                com.vungle.ads.internal.session.b_2.b(
                    target as File
                )
            }
            8 -> {
                val executor = target as DrawnReportExecutor
                // The stored runnable runs at most once per store. The field is cleared only after
                // run() returns, so an exception leaves it set.
                val pending = executor.pendingRunnable
                if (pending != null) {
                    pending.run()
                    executor.pendingRunnable = null
                }
            }
            9 -> {
                z_2.a(
                    true,
                    target as z_2
                )
            }
            10 -> {
                AttributionParams.a(
                    target as CountDownLatch
                )
            }
            11 -> {
                TenjinDatasource.a(
                    target as TenjinDatasource
                )
            }
            12 -> {
                TenjinStartup.c(
                    target as TenjinStartup
                )
            }
            13 -> {
                TTAppEventLogger.g(
                    target as DeeplinkCallbackWrapper
                )
            }
            14 -> {
                UnityAdsImplementation.a(
                    target as InternalLoadListener
                )
            }
            15 -> {
                SdkProperties.e(target as InitializationListener)
            }
            16 -> {
                com.vungle.ads.internal.ui.view.g_2.a(
                    target as com.vungle.ads.internal.ui.view.g_2
                )
            }
            17 -> {
                com.vungle.ads.internal.util.y_2.b(
                    target as NullaryCallback
                )
            }
            18 -> {
                val holder = target as FieldHolder
                // Locks the deque so its entries cannot change while they are joined and
                // committed.
                synchronized(holder.fourth as ArrayDeque<*>) {
                    val editor = (holder.third as SharedPreferences).edit()
                    val key = holder.first as String
                    val builder = StringBuilder()
                    // Each entry is followed by the separator in holder.second, including the last
                    // one; entries a and b with separator ; give a;b; stored under the key in
                    // holder.first.
                    for (entry in holder.fourth as ArrayDeque<String>) {
                        builder.append(entry)
                        builder.append(holder.second as String)
                    }
                    // commit() writes synchronously, and its boolean result is not checked.
                    editor.putString(
                        key,
                        builder.toString()
                    ).commit()
                }
            }
            19 -> {
                // Logs the timed-out intent's action, then finishes the completion with null so
                // anything waiting on it is released.
                val request = target as IntentRequest
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: ".plus(request.intent.action).plus(" finishing.")
                )
                request.completion.finish(null)
            }
            else -> {
                val activity = target as Activity
                // A finishing activity is left alone. Otherwise API 28 and later call recreate()
                // directly.
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= 28) {
                        val threadClass = RecreateReflection.activityThreadClass
                        activity.recreate()
                    } else {
                        val threadClass = RecreateReflection.activityThreadClass
                        // On API 26 and 27 the relaunch must go through the reflective relaunch
                        // method, so that method has to be present. Below 26, recreate() is called
                        // inside the tracked block instead. Both paths also need at least one of
                        // the two stop methods.
                        val needsRelaunch = sdkInt == 26 || sdkInt == 27
                        val relaunchMethod: Method? = RecreateReflection.relaunchMethod
                        // Falls back to a plain recreate() when the reflective relaunch is unavailable or fails.
                        var recreated = false
                        if ((!needsRelaunch || relaunchMethod != null) &&
                            (RecreateReflection.stopActivityLegacyMethod != null || RecreateReflection.stopActivityMethod != null)
                        ) {
                            try {
                                // The token and the main-thread object are read reflectively from
                                // the activity. If either is null, the tracked path is skipped and
                                // the plain recreate below runs.
                                val token = RecreateReflection.tokenField.get(activity)
                                val activityThread = if (token != null) RecreateReflection.mainThreadField.get(activity) else null
                                if (token != null && activityThread != null) {
                                    val application: Application = activity.application
                                    // The tracker is registered for lifecycle callbacks, and a
                                    // task holding the tracker and token is queued on the main
                                    // handler before the relaunch. The task holding the
                                    // application and tracker is queued in finally, so it is
                                    // posted even when the relaunch throws. Posted tasks run
                                    // later, after the current main-thread message.
                                    val tracker = RecreateTracker(activity)
                                    application.registerActivityLifecycleCallbacks(tracker)
                                    val mainHandler: Handler = RecreateReflection.mainHandler
                                    mainHandler.post(AO(16, tracker, token))
                                    try {
                                        if (needsRelaunch) {
                                            // Invoked on the activity thread object with nine
                                            // arguments, the token first.
                                            relaunchMethod!!.invoke(
                                                activityThread, token, null, null, 0, false, null, null, false, false
                                            )
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        mainHandler.post(TO(15, application, tracker))
                                    }
                                    // This is set only after the inner block completes. Any
                                    // Throwable from reflection or relaunch is swallowed and
                                    // leaves it false.
                                    recreated = true
                                }
                            } catch (e: Throwable) {
                            }
                        }
                        if (!recreated) {
                            activity.recreate()
                        }
                    }
                }
            }
        }
    }
}
