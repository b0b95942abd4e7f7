package images;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * App icons by package name, at most maxIcons of them.
 */
public final class ImageCache extends LruCache<String, Drawable> {
    public ImageCache(int maxIcons) {
        super(maxIcons);
    }
}
