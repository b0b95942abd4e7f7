/*
 * Delivers a loaded icon. It always stores the drawable on the item and clears its loading flag,
 * but sets it on the holder only while the holder still shows the same key and is still bound, not
 * at NO_POSITION.
 */
package app.ads;

import android.graphics.drawable.Drawable;

public final class ImageLoadCallback {
    public final AppItem item;
    public final String key;
    public final AppViewHolder holder;

    public ImageLoadCallback(AppItem item, String imageUrl, AppViewHolder holder) {
        this.item = item;
        this.key = imageUrl;
        this.holder = holder;
    }

    public final void onImageLoaded(Drawable drawable) {
        item.image = drawable;
        item.loading = false;
        if (key.equals(holder.key) && holder.getBindingAdapterPosition() != -1) {
            holder.iconView.setImageDrawable(drawable);
        }
    }
}
