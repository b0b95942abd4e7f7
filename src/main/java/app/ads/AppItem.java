/*
 * Mutable row model. It holds a title, an icon URL that doubles as the cache key, an id, and size
 * and modified time as boxed Longs, plus the icon once loaded, a loading flag and a visibility
 * flag that AppAdapter reads on each bind.
 */
package app.ads;

import android.graphics.drawable.Drawable;

public final class AppItem {
    public final String title;

    public final String imageUrl;

    public final int id;

    public Drawable image;

    // Flag to indicate loading state
    public boolean loading = false;

    /**
     * Must be non-null for binding, which unboxes it to a long.
     */
    public final Long fileSize;

    public final Long modified;

    // Visibility flag
    public boolean visible;

    public AppItem(String title, String imageUrl, int id,
                   Long size, Long modified, boolean visible) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.id = id;
        this.image = null;
        this.fileSize = size;
        this.modified = modified;
        this.visible = visible;
    }
}
