/*
 * One object serves many unrelated listener interfaces. The type field picks the behaviour where
 * an interface method is shared, and target holds the object that the callback acts on. Methods
 * that use target cast it to the class they expect, so an instance must be built with a target
 * that matches the callbacks it will receive, or a ClassCastException follows. Ad, media and menu
 * callbacks forward to a listener reached through target, and most of them tolerate that listener
 * being null. Signal-collection callbacks log events and may retry webview initialization, while
 * profile-install results are logged and stored as a result code.
 */
package app.callbacks2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.ixvoro.uninstaller.MainActivity;
import com.ixvoro.uninstaller.R;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.google.android.gms.ads.internal.client.hsdp.HsdpDeepLinkServiceWrapper;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.FD;
import com.google.android.gms.internal.ads.ba;
import com.google.android.gms.internal.ads.ga;
import com.google.android.gms.internal.ads.rb;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import actionmenu.MenuPresenter;
import adclient.AdCallback;
import config.RequestConfig;
import events.Events;
import fragments.FragmentStore;
import holders.ValueHolder;
import installer.ResultListener;
import logging.SdkLogger;
import media.MediaCallback;
import menu.MenuBuilder;
import menu.MenuBuilderCallback;
import menu.MenuPresenterCallback;
import menu.SubMenuBuilder;
import nativeads.MediaHolder;
import navigation.NavigationListener;
import plugin.PluginCallback;
import requests.ConfigWrapper;
import requests.RequestWrapper;
import requests.Response;
import results.AdEventListener;
import runtime.AdsRuntime;
import services.ServiceLocator;
import signals.SignalGenerator;
import signals.WebViewInitResult;
import tasks.OnCompleteListener;
import tasks.RemoteConfigTask;
import threading.NamedThreadFactory;
import toolbar.ToolbarWindow;
import app.ui.MainActivityTask;
import v4.ValueProvider;
import v4.ValueSupplier;
import version.VersionInfo;

public final class CallbackAdapter implements AdEventListener, ResultListener, MenuBuilderCallback, MenuPresenterCallback, FD, org.chromium.net.c_2, PluginCallback, ValueSupplier, OnCompleteListener, MediaViewListener {
    // Selects which of the merged callbacks this instance serves.
    public final int type;
    /**
     * The object the active callback works on, for example a CountDownLatch for the remote-config
     * completion, a File for g or a MenuPresenter for the submenu callbacks.
     */
    public Object target;

    public CallbackAdapter() {
        // target stays null here. The AdCallback forwarders tolerate this through their null
        // check, and onDiagnosticCompressed never reads target.
        type = 4;
    }

    /**
     * The caller must pair type with a target of the class that the intended callbacks cast to,
     * for example 13 with a ValueHolder when get will be called.
     */
    public CallbackAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public CallbackAdapter(final HsdpDeepLinkServiceWrapper hsdpDeepLinkServiceWrapper, final AdCallback adCallback) {
        type = 1;
        // The callback becomes the target read by onError, onShown and onDismissed.
        target = adCallback;
    }

    public CallbackAdapter(SignalGenerator signalGenerator) {
        type = 10;
        // Fails fast on a null generator, because r and s dereference target without a check.
        Objects.requireNonNull(signalGenerator);
        target = signalGenerator;
    }

    public CallbackAdapter(NamedThreadFactory threadFactory) {
        type = 2;
        // Builds a cached pool with no core threads, an effectively unbounded maximum and idle
        // threads dropped after 60 seconds. The SynchronousQueue hands each task straight to a
        // thread and creates a new thread when none is free.
        target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory);
    }

    private final void onMenuDismissed(final MenuBuilder menuBuilder) {
    }

    @Override
    public boolean onOpenSubMenu(SubMenuBuilder subMenuBuilder) {

        // A null submenu is reported as not opened, before target or the callback is touched.
        if (subMenuBuilder == null) {
            return false;
        }

        int id = subMenuBuilder.item.id;
        MenuPresenter menuPresenter = (MenuPresenter) target;
        // The item id is recorded on the presenter even when no callback is set to receive the
        // submenu.
        menuPresenter.selectedItemId = id;

        MenuPresenterCallback callback = menuPresenter.callback;

        // The submenu counts as opened only if a callback exists and that callback accepts it.
        return callback != null && callback.onOpenSubMenu(subMenuBuilder);
    }

    @Override
    public void onError(Bundle bundle) {
        AdCallback adCallback = (AdCallback) target;
        if (adCallback != null) {
            // A RemoteException from the callback is logged and swallowed, so an ad event failure
            // never reaches the caller. onShown and onDismissed follow the same pattern.
            try {
                adCallback.onError(bundle);
            } catch (RemoteException e) {
                SdkLogger.error("RemoteException in onError", e);
            }
        }
    }

    @Override
    public void onShown(Bundle bundle) {
        AdCallback adCallback = (AdCallback) target;
        if (adCallback != null) {
            try {
                adCallback.onShown(bundle);
            } catch (RemoteException e) {
                SdkLogger.error("RemoteException in onShown", e);
            }
        }
    }

    @Override
    public void onDismissed(Bundle bundle) {
        AdCallback adCallback = (AdCallback) target;
        if (adCallback != null) {
            try {
                adCallback.onDismissed(bundle);
            } catch (RemoteException e) {
                SdkLogger.error("RemoteException in onDismissed", e);
            }
        }
    }

    @Override
    public void onComplete(final RemoteConfigTask remoteConfigTask) {
        CountDownLatch makeRequest = (CountDownLatch) target;
        // Each completion releases one count of the latch, whatever the task's outcome, so a
        // thread waiting on the latch resumes once enough completions arrive.
        makeRequest.countDown();
    }

    @Override
    public void onComplete(MediaView mediaView) {
        // Completion is forwarded only when the holder has a media callback set.
        MediaCallback mediaCallback = ((MediaHolder) target).mediaCallback;
        if (mediaCallback != null) {
            mediaCallback.onMediaComplete();
        }
    }

    @Override
    public Object get() {
        // Type 13 wraps the holder's data as a request config. Every other type treats target as a
        // provider and wraps the response it yields, so a mismatched type fails on the cast.
        switch (type) {
            case 13:
                RequestConfig config = (RequestConfig) ((ValueHolder) target).data;
                return new ConfigWrapper(config);
            default:
                Response response = (Response) ((ValueProvider) target).get();
                return new RequestWrapper(response);
        }
    }

    @Override
    public void r(Object data) {
        WebViewInitResult result = (WebViewInitResult) data;

        int version = VersionInfo.version;

        SdkLogger.info("Initialized webview successfully for SDKCore.");

        SignalGenerator generator = (SignalGenerator) target;

        ba flagSgfHlTimeout = ga.pb;
        // The success event and the ready flag are written only when this runtime flag is on. With
        // the flag off, only the info log is written and ready is left unchanged.
        if ((Boolean) AdsRuntime.instance.flags.get(flagSgfHlTimeout)) {
            // sgi_rn carries the current counter, which s increments once per retried failure.
            Pair[] pairs = {
                    new Pair<>("se", "query_g"),
                    new Pair<>("ad_format", "BANNER"),
                    new Pair<>("rtype", Integer.toString(6)),
                    new Pair<>("scar", "true"),
                    new Pair<>("sgi_rn", Integer.toString(generator.counter.get()))
            };
            Events.log(generator.context, "sgs", pairs);
            // Once ready is true, s stops scheduling retries for any later failure.
            generator.ready.set(true);
        }
    }

    @Override
    public void s(Throwable error) {

        final SignalGenerator generator = (SignalGenerator) target;

        ServiceLocator.instance.logger.error("SignalGeneratorImpl.initializeWebViewForSignalCollection", error);

        // The failure message goes first and is null when the throwable has no message.
        Pair[] pairs = {
                new Pair<>("sgf_reason", error.getMessage()),
                new Pair<>("se", "query_g"),
                new Pair<>("ad_format", "BANNER"),
                new Pair<>("rtype", Integer.toString(6)),
                new Pair<>("scar", "true"),
                new Pair<>("sgi_rn", Integer.toString(generator.counter.get()))
        };
        Events.log(generator.context, "sgf", pairs);

        int version = VersionInfo.version;

        SdkLogger.error("Failed to initialize webview for loading SDKCore. ", error);

        AdsRuntime runtime = AdsRuntime.instance;

        ba flagSgfHlTimeout = ga.pb;
        boolean ok = (Boolean) runtime.flags.get(flagSgfHlTimeout);
        // Retries happen only while the flag is on and no success has been recorded.
        if (ok && !generator.ready.get()) {
            // getAndIncrement returns the old count. With a limit of 3, the counts 0, 1 and 2
            // retry and the fourth failure (count 3) stops, although the counter keeps growing
            // past the limit.
            int count = generator.counter.getAndIncrement();

            ba flagSgfHlRetryCountLimit = ga.qb;
            int limit = (Integer) runtime.flags.get(flagSgfHlRetryCountLimit);
            if (count < limit) {
                generator.retryInitialization();
            }
        }
    }

    @Override
    public void onPermissionsResult(Object result) {
        Map<String, Boolean> grantResults = (Map<String, Boolean>) result;
        // Index i of permissions and of results must describe the same map entry, which holds as
        // long as the map's keySet and values iterate in the same order.
        String[] permissions = grantResults.keySet().toArray(new String[0]);
        ArrayList<Boolean> values = new ArrayList<>(grantResults.values());
        int[] results = new int[values.size()];
        for (int index = 0; index < values.size(); index++) {
            // Each Boolean becomes the platform's grant or deny constant. A null value would fail
            // on unboxing.
            results[index] = values.get(index) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }

        FragmentManagerImpl fragmentManager = (FragmentManagerImpl) target;

        // Takes the oldest pending request, so results are matched to requests in first-in,
        // first-out order. The request is removed even when its fragment is no longer active.
        PendingRequest request = (PendingRequest) fragmentManager.pendingRequests.pollFirst();
        if (request == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this);
        } else {
            FragmentStore fragmentStore = fragmentManager.fragmentStore;
            String who = request.who;
            // Looks the fragment up by its who key among active fragments. A fragment that has
            // gone away since the request only produces a warning.
            Fragment fragment = fragmentStore.findActiveFragment(who);
            if (fragment == null) {
                Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
            } else {
                fragment.onRequestPermissionsResult(request.requestCode, permissions, results);
            }
        }
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {

        // Closing a submenu first closes the root of its parent menu, passing false, and only then
        // notifies the presenter's callback.
        if (menu instanceof SubMenuBuilder) {
            SubMenuBuilder subMenu = (SubMenuBuilder) menu;
            subMenu.parentMenu.getRootMenu().close(false);
        }

        MenuPresenter menuPresenter = (MenuPresenter) target;

        MenuPresenterCallback callback = menuPresenter.callback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    public void setMediaContent() {
        NativeAdView nativeAdView = (NativeAdView) target;
        // Does nothing when the view has no delegate. A RemoteException from the delegate is
        // logged, not thrown.
        if (nativeAdView.b != null) {
            try {
                nativeAdView.b.h3(null);
            } catch (RemoteException e) {
                SdkLogger.error("Unable to call setMediaContent on delegate", e);
            }
        }
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // Only type 5 reacts, with target as a toolbar window. Every other type ignores the
        // change.
        switch (type) {
            default:
                break;
            case 5:

                ToolbarWindow toolbarWindow = (ToolbarWindow) target;
                if (toolbarWindow.windowCallback != null) {

                    // If the overflow menu is showing, the panel is reported closed. Otherwise it
                    // is reported opened only when the window callback agrees to prepare the
                    // panel.
                    if (toolbarWindow.decorToolbar.toolbar.isOverflowMenuShowing()) {
                        toolbarWindow.windowCallback.onPanelClosed(108, menu);
                    }
                    else if (toolbarWindow.windowCallback.onPreparePanel(0, null, menu)) {
                        toolbarWindow.windowCallback.onMenuOpened(108, menu);
                    }
                }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // Type 5 always declines the item. Every other type treats target as a navigation view and
        // handles the item only when that view's listener is set.
        switch (type) {
            default:
                NavigationView navigationView = (NavigationView) target;

                NavigationListener listener = navigationView.f;
                if (listener != null) {

                    // The listener must be the main activity, or this cast fails.
                    MainActivity navigationViewListener = (MainActivity) listener;

                    int i = item.getItemId();
                    // Set for every selected item, before its id is matched.
                    navigationViewListener.pendingAdFlag = true;

                    // Each filter item marks the activity ready, sets a filter code, reloads the
                    // list with a null argument and changes the title. The later items start
                    // actions instead, and an unmatched id gets only the shared steps that follow
                    // the chain.
                    if (i == 2131296582) {
                        navigationViewListener.isReady = true;
                        navigationViewListener.currentFilter = -1;
                        navigationViewListener.refreshList(null);
                        navigationViewListener.setActionBarTitle(2131820871);
                    } else if (i == 2131296399) {
                        navigationViewListener.isReady = true;
                        navigationViewListener.currentFilter = 0;
                        navigationViewListener.refreshList(null);
                        navigationViewListener.setActionBarTitle(2131820589);
                    } else if (i == 2131296475) {
                        navigationViewListener.isReady = true;
                        navigationViewListener.currentFilter = 7;
                        navigationViewListener.refreshList(null);
                        navigationViewListener.setActionBarTitle(2131820591);
                    } else if (i == 2131296522) {
                        navigationViewListener.isReady = true;
                        navigationViewListener.currentFilter = 4;
                        navigationViewListener.refreshList(null);
                        navigationViewListener.setActionBarTitle(2131820593);
                    } else if (i == 2131296387) {
                        navigationViewListener.isReady = true;
                        navigationViewListener.currentFilter = 2;
                        navigationViewListener.refreshList(null);
                        navigationViewListener.setActionBarTitle(2131820588);
                    } else if (i == 2131296445) {
                        navigationViewListener.isReady = true;
                        navigationViewListener.currentFilter = 5;
                        navigationViewListener.refreshList(null);
                        navigationViewListener.setActionBarTitle(2131820590);
                    } else if (i == 2131296512) {
                        navigationViewListener.isReady = true;
                        navigationViewListener.currentFilter = -2;
                        navigationViewListener.refreshList(null);
                        navigationViewListener.setActionBarTitle(2131820592);
                    } else if (i == 2131296480) { // rate_us
                        Bundle params = new Bundle();
                        // The tap is logged with an empty parameter bundle before the review
                        // request starts.
                        navigationViewListener.analytics.logEvent(params, "rate_us_tapped");

                        navigationViewListener.reviewHelper.requestReview(navigationViewListener, false, new MainActivityTask(navigationViewListener, 3));
                    } else if (i == 2131296511) { // share
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, navigationViewListener.getString(2131820704, "https://play.google.com/store/apps/details?id=" + navigationViewListener.getPackageName()));
                        navigationViewListener.startActivity(intent);
                    } else if (i == 2131296436) { // other_apps
                        try {
                            // Tries a market URI first and falls back to the https store search
                            // only when no activity can handle the market URI.
                            navigationViewListener.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:" + navigationViewListener.getResources().getString(2131820655))));
                        } catch (ActivityNotFoundException ex) {
                            navigationViewListener.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=pub:" + navigationViewListener.getResources().getString(2131820655))));
                        }
                    } else if (i == 2131296478) { // quit
                        // Finishes the activity and then ends the whole process.
                        navigationViewListener.finish();
                        System.exit(0);
                    } else if (i == 2131296474) { // privacy_policy
                        try {
                            // Any failure to open the page is logged through the activity instead
                            // of being thrown.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://policy.example/privacy/home"));
                            navigationViewListener.startActivity(intent);
                        } catch (Exception exception) {
                            MainActivity.logException(exception);
                        }
                    } else if (i == 2131296391) { // contact_us
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                            // The subject is URI-encoded so that spaces and symbols in the string
                            // resource survive inside the mailto query.
                            sendIntent.setData(Uri.parse("mailto:support@mail.example?" + "subject=" + Uri.encode(navigationViewListener.getString(2131820635))));
                            navigationViewListener.startActivity(sendIntent);
                        } catch (Exception ex) {
                            MainActivity.logException(ex);
                        }
                    }

                    // Runs for every item once a listener exists. A task is scheduled on the main
                    // looper 500 ms later, then c is called on the drawer container, and true is
                    // returned whichever item was picked.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new MainActivityTask(navigationViewListener, 4), 500L);

                    DrawerLayout drawerLayout = navigationViewListener.findViewById(R.id.drawer_container);
                    drawerLayout.c();

                    return true;
                }
                return false;
            case 5:
                return false;
        }
    }

    /**
     * Fullscreen, playback and volume events need no handling here. Only completion, handled
     * above, is forwarded.
     */
    @Override
    public void onFullscreenBackground(MediaView mediaView) {

    }

    @Override
    public void onExitFullscreen(MediaView mediaView) {

    }

    @Override
    public void onEnterFullscreen(MediaView mediaView) {

    }

    @Override
    public void onFullscreenForeground(MediaView mediaView) {

    }

    @Override
    public void onPause(MediaView mediaView) {

    }

    @Override
    public void onPlay(MediaView mediaView) {

    }

    @Override
    public void onDiagnosticCompressed() {
        // Only logs the diagnostic; target is not read.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onVolumeChange(MediaView mediaView, float volumeLevel) {

    }

    @Override
    public void onResult(int resultCode, Serializable data) {

        String message;

        // Maps each known result code to its name. Code 9, and any code outside 1 to 11, produces
        // an empty message.
        switch (resultCode) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }

        // Codes 6, 7 and 8 are logged at error level with data as the Throwable; for example, code
        // 7 logs RESULT_IO_EXCEPTION. For those codes data must be a Throwable or null, or the
        // cast fails.
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) data);
        }

        ((ProfileInstallReceiver) target).setResultCode(resultCode);
    }

    @Override
    public FileChannel g() throws FileNotFoundException {
        // Opens a new stream on the target file for each call. A missing file throws
        // FileNotFoundException to the caller, and closing the returned channel also closes the
        // stream.
        return new FileInputStream((File) target).getChannel();
    }

}
