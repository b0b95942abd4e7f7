/*
 * Does the slow PackageManager lookup on the worker thread that runs it, then posts the rest to
 * the loader's main-thread handler, so this runnable touches pendingCallbacks and the cache only
 * there. version is the loader's counter captured at creation.
 */
package tasks;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.ads.ImageLoadCallback;

import images.ImageLoader;

import java.util.List;

/**
 * Loads the icon of one package off the main thread, caches it and hands it to the callbacks
 * waiting for it, unless the loader's version moved on meanwhile.
 */
public final class LoadRunnable implements Runnable {
    public final ImageLoader loader;
    public final String key;
    public final int version;
    public final int kind;

    public LoadRunnable(ImageLoader loader, String key, int version, int kind) {
        this.loader = loader;
        this.key = key;
        this.version = version;
        this.kind = kind;
    }

    @Override
    public void run() {
        Drawable icon;
        try {
            icon = loader.context.getPackageManager().getApplicationIcon(key);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives null, which later removes the waiting callbacks without
            // caching anything.
            icon = null;
        }
        final Drawable loaded = icon;
        loader.handler.post(new Runnable() {
            @Override
            public void run() {
                // clear() raises loader.version, so a load created with version 3 that finishes
                // after clear() made it 4 returns here, leaving the map and cache as clear() left
                // them.
                if (version != loader.version) {
                    return;
                }
                // Callbacks are removed before the null check, so a failed load does not leave
                // them waiting.
                List<ImageLoadCallback> callbacks = loader.pendingCallbacks.remove(key);
                if (loaded == null) {
                    return;
                }
                loader.cache.put(key, loaded);
                if (callbacks != null) {
                    for (ImageLoadCallback callback : callbacks) {
                        callback.onImageLoaded(loaded);
                    }
                }
            }
        });
    }
}
