/*
 * Runs one of many deferred actions chosen by the kind integer, pairing a target with an argument
 * and casting both to what that branch needs. The branches cover a one-shot value handoff, lazy
 * collection filling, thread setup around a wrapped runnable, and resolving futures and completion
 * sinks from callables. They also cover non-fatal crash persistence, an urgent report upload that
 * always releases a latch, onboarding overlay setup, ad SDK startup, and many forwarding calls.
 * The secondary constructor fixes kind 7 for non-fatal exceptions. A target or argument of the
 * wrong type throws ClassCastException.
 */
package app.tasks

import app.activity.BackAwareActivity
import app.activity.BackDispatcher
import app.bidding.BidTokenSource
import app.callbacks.DeferredHolder
import app.callbacks.LazyCollection
import app.channels.EventSink
import app.completion.CompletionSink
import app.crash.CrashController
import app.crash.CrashReporter
import app.events.SinkEvent
import app.futures.ResolvableResult
import app.lambdas.UnaryCallback
import app.messaging.ResultProducer
import app.metadata.EventMetadata
import app.metadata.MetadataWriter
import app.pending.PendingCall
import app.priority.DeliveryPriority
import app.providers.ProviderHandler
import app.providers.ValueProvider
import app.reports.SessionRecorder
import app.sending.ReportQueue
import app.threads.TaskFuture
import app.threads.ThreadSettings
import app.transport.DeliveryContext
import app.transport.DeliveryRuntime
import app.ui.CoachOverlayView
import app.ui.MainActivityTask
import app.ui.MediationStatusLogger
import app.ui.OverlayAnimatorListener
import app.ui.RemoteConfigListener
import com.ixvoro.uninstaller.MainActivity
import androidx.room.u_2
import android.animation.ValueAnimator
import android.app.job.JobParameters
import android.graphics.Typeface
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import com.andremion.counterfab.CounterFab
import com.facebook.ads.AdSettings
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.tenjin.android.store.TenjinDatasource
import com.tenjin.android.utils.TenjinStartup
import com.tiktok.appevents.TTAppEventLogger
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.InitializationListener
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.core.properties.SdkProperties
import com.vungle.ads.BidTokenCallback
import com.vungle.ads.internal.g1_2
import com.vungle.ads.internal.network.w_2
import com.vungle.ads.internal.persistence.FilePreferences
import com.vungle.ads.internal.ui.z_2
import com.vungle.ads.internal.y2_2
import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

/**
 * Instances carry no state beyond these three fields. Kinds 0 to 28 select named branches, and any
 * other value runs the producer-to-sink branch.
 */
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {

    /**
     * Builds a kind 7 task, whose run() persists the given exception as a non-fatal event through
     * the reporter's controller.
     */
    constructor(reporter: CrashReporter, exception: Exception) : this(7, reporter, exception) {
        val emptyAttributes = Collections.EMPTY_MAP
    }

    override fun run() {
        when (kind) {
            // This branch and kinds 5, 6, 9, 10, 12, 13, 16, 17 and 19 to 28 only cast target and
            // argument and forward them to one call; their behaviour lives in the callee.
            0 -> {
                (target as com.google.android.gms.internal.consent_sdk.a_2).b(
                    argument as Typeface
                )
            }
            1 -> {
                val holder = target as DeferredHolder
                val provider = argument as ValueProvider
                // The provider is accepted only while result still holds the settled marker.
                // Otherwise run() throws IllegalStateException before anything changes.
                if (holder.result !== DeferredHolder.SETTLED_MARKER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Taking and clearing the waiter and storing the provider happen in one locked
                // step, and the handler is then called outside the lock. With no waiter
                // registered, the !! throws NullPointerException after the provider has already
                // been stored.
                val handler: ProviderHandler? = synchronized(holder) {
                    val pending: ProviderHandler? = holder.waiter
                    holder.waiter = null
                    holder.result = provider
                    pending
                }
                handler!!.handle(provider)
            }
            2 -> {
                val collection = target as LazyCollection
                val provider = argument as ValueProvider
                // Under the collection's lock, a null values list means providers are queued for
                // later. Once values exists, each new provider is resolved at once with get() and
                // its value is added.
                synchronized(collection) {
                    if (collection.values == null) {
                        collection.pendingProviders.add(provider)
                    } else {
                        collection.values.add(provider.get())
                    }
                }
            }
            3 -> {
                val settings = target as ThreadSettings
                // The priority and the optional StrictMode policy apply to the current thread
                // before the wrapped runnable runs. Neither is restored afterwards, so both stay
                // on this thread.
                android.os.Process.setThreadPriority(settings.priority)
                val policy = settings.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
            }
            4 -> {
                val task = target as Callable<*>
                // The argument is a PendingCall whose future field is cast to TaskFuture and used
                // through the ResolvableResult interface.
                val future: ResolvableResult = (argument as PendingCall).future as TaskFuture
                // The callable's value resolves the future, and any Exception rejects it instead.
                // An Error is not caught, so it propagates out of run() and nothing here settles
                // the future.
                try {
                    future.resolve(task.call())
                } catch (e: Exception) {
                    future.reject(e)
                }
            }
            5 -> {
                (target as EventSink).accept(
                    argument as SinkEvent
                )
            }
            6 -> {
                (target as CrashController).processSession(
                    argument as String,
                    false
                )
            }
            7 -> {
                val controller = (target as CrashReporter).controller
                val thread = Thread.currentThread()
                val timestampMillis = System.currentTimeMillis()
                // Nothing is written while the monitor reports it is handling a crash; a null
                // monitor counts as not handling one.
                val monitor = controller.monitor
                if (monitor == null || !monitor.isHandlingCrash.get()) {
                    // Seconds come from integer division, so 12_999 ms becomes 12.
                    val timestampSeconds = timestampMillis / 1000L
                    val sessionId = controller.currentSessionId()
                    if (sessionId == null) {
                        Log.w(
                            "FirebaseCrashlytics",
                            "Tried to write a non-fatal exception while no session was open.",
                            null
                        )
                    } else {
                        // The event carries an empty attribute map and the seconds timestamp. It
                        // is persisted with the current thread, the type string error and false as
                        // the last flag.
                        val metadata = EventMetadata(
                            sessionId,
                            Collections.emptyMap(),
                            timestampSeconds
                        )
                        val recorder = controller.recorder
                        val message = "Persisting non-fatal event for session ".plus(sessionId)
                        // Log.v runs only when the tag is loggable at level 2, which is
                        // Log.VERBOSE.
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v(
                                "FirebaseCrashlytics",
                                message,
                                null
                            )
                        }
                        recorder.persistEvent(
                            argument as Exception,
                            thread,
                            "error",
                            metadata,
                            false
                        )
                    }
                }
            }
            8 -> {
                val recorder = target as SessionRecorder
                (recorder.metadataWriter as MetadataWriter).writeRollouts(
                    recorder.sessionId as String,
                    argument as MutableList<*>
                )
            }
            9 -> {
                val jobIndex = JobInfoSchedulerService.a
                (target as JobInfoSchedulerService).jobFinished(
                    argument as JobParameters,
                    false
                )
            }
            10 -> {
                y2_2.a(
                    target as BidTokenCallback,
                    argument as BidTokenSource
                )
            }
            11 -> {
                val queue = target as ReportQueue
                try {
                    // Takes the delivery context from the queue's holder, raises it to HIGHEST
                    // priority and uploads it through the runtime's uploader, with 1 as the second
                    // argument.
                    val holder = queue.delivery
                    val priority = DeliveryPriority.HIGHEST
                    val context = (holder.second as DeliveryContext).withPriority(priority)
                    DeliveryRuntime.instance().uploader.upload(context, 1)
                } catch (e: Exception) {
                    // Upload failures are ignored; the latch is released either way.
                }
                (argument as CountDownLatch).countDown()
            }
            12 -> {
                com.vungle.ads.internal.load.c_2.a(
                    target as com.vungle.ads.internal.load.i,
                    argument as com.vungle.ads.internal.model.b_2
                )
            }
            13 -> {
                com.vungle.ads.internal.load.k_2.a(
                    target as com.vungle.ads.internal.load.l_2,
                    argument as Throwable
                )
            }
            14 -> {
                val activity = target as MainActivity
                // The overlay targets the counter button and uses a RemoteConfigListener built
                // with 1. It shows the title only when getString returns a non-null string.
                val fab: CounterFab = activity.counterFab
                val title = activity.getString(0x7f110083)
                val listener = RemoteConfigListener(activity, 1)
                val container = argument as ViewGroup
                val overlay = CoachOverlayView(container.context)
                overlay.targetView = fab
                overlay.listener = listener
                if (title != null) {
                    overlay.titleView.text = title
                }
                // Layout params of -1 by -1 are MATCH_PARENT in both directions, so the overlay
                // covers the whole container.
                container.addView(
                    overlay,
                    ViewGroup.LayoutParams(-1, -1)
                )
                // The animator runs from 0 to 1 over 1200 ms and repeats forever, since -1 is
                // ValueAnimator.INFINITE. It is stored on the overlay and started before the
                // overlay becomes the activity's coach-mark controller.
                val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                overlay.animator = animator
                animator.duration = 1200L
                animator.repeatCount = -1
                animator.interpolator = AccelerateDecelerateInterpolator()
                animator.addUpdateListener(
                    OverlayAnimatorListener(overlay)
                )
                animator.start()
                activity.coachMarkController = overlay
                val firstExcluded = activity.findViewById<View>(0x7f090142)
                val secondExcluded = activity.findViewById<View>(0x7f090137)
                val root = activity.recyclerView
                // The third exclusion view is looked up inside the recycler view and is null when
                // that view is null. The first two come from the activity and may also be null.
                val thirdExcluded = root?.findViewById<View>(0x7f0900b9)
                overlay.setExclusionViews(
                    firstExcluded,
                    secondExcluded,
                    thirdExcluded
                )
                // Logs an analytics event with an empty bundle once the overlay is attached and
                // animating.
                activity.analytics.logEvent(
                    Bundle(),
                    "onboarding_coach_shown"
                )
            }
            15 -> {
                val uninstalls = MainActivity.pendingUninstalls
                val activity = target as MainActivity
                // The data processing options and the request configuration are set before
                // MobileAds.initialize is called. The follow-up MainActivityTask then goes through
                // runOnUiThread, which runs it immediately if this is already the UI thread and
                // posts it otherwise.
                AdSettings.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
                MobileAds.setRequestConfiguration(argument as RequestConfiguration)
                Log.d("MainActivity", "AdMob test device configuration applied")
                MobileAds.initialize(activity, MediationStatusLogger())
                activity.runOnUiThread(MainActivityTask(activity, 1))
            }
            16 -> {
                val values = argument as HashMap<*, *>
                FilePreferences.a(
                    target as File,
                    values
                )
            }
            17 -> {
                com.vungle.ads.internal.platform.c_2.a(
                    target as com.vungle.ads.internal.platform.c_2,
                    argument as w_2
                )
            }
            18 -> {
                val command = target as Runnable
                val executor = argument as u_2
                // The finally block calls executor.a() even when the command throws, and that
                // exception still propagates out of run().
                try {
                    command.run()
                } finally {
                    executor.a()
                }
            }
            19 -> {
                com.vungle.ads.internal.session.b_2.a(
                    target as File,
                    argument as String
                )
            }
            20 -> {
                val activity = target as BackAwareActivity
                val dispatcher = argument as BackDispatcher
                // Registers the back dispatcher with the activity through the activity's static
                // access helper.
                BackAwareActivity.`_access$addObserverForBackInvoker`(
                    activity,
                    dispatcher
                )
            }
            21 -> {
                z_2.a(
                    target as com.vungle.ads.internal.ui.view.n_2,
                    argument as String
                )
            }
            22 -> {
                TenjinDatasource.c(
                    target as TenjinDatasource,
                    argument as TenjinDatasource.TenjinCallback
                )
            }
            23 -> {
                TenjinStartup.a(
                    target as TenjinStartup,
                    argument as CountDownLatch
                )
            }
            24 -> {
                TTAppEventLogger.i(
                    target as TTAppEventLogger,
                    argument as TTAppEventLogger.FlushReason
                )
            }
            25 -> {
                UnityAdsImplementation.b(
                    target as IUnityAdsLoadListener,
                    argument as String
                )
            }
            26 -> {
                SdkProperties.c(
                    target as InitializationListener,
                    argument as String
                )
            }
            27 -> {
                SdkProperties.b(
                    target as IUnityAdsInitializationListener,
                    argument as String
                )
            }
            28 -> {
                com.vungle.ads.internal.util.p_2.a(
                    target as String,
                    (argument as g1_2) as UnaryCallback
                )
            }
            else -> {
                // The producer's value goes to setResult, and an Exception from produce() goes to
                // setException instead. The sink therefore receives one of the two unless an Error
                // escapes.
                val sink = argument as CompletionSink
                val producer = target as ResultProducer
                try {
                    sink.setResult(producer.produce())
                } catch (e: Exception) {
                    sink.setException(e)
                }
            }
        }
    }
}
