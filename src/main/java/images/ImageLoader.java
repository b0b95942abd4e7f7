package images;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.ImageLoadCallback;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's icon cache: loads run on executor, their results are handed out on the main thread.
 * clear() moves version on, so loads started before it are dropped.
 */
public final class ImageLoader {
    public static ImageLoader instance;
    public final Context context;
    public final ImageCache cache = new ImageCache(200);
    public final HashMap<String, List<ImageLoadCallback>> pendingCallbacks = new HashMap<>();
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile int version;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    public void clear() {
        version++;
        cache.evictAll();
        pendingCallbacks.clear();
    }
}
