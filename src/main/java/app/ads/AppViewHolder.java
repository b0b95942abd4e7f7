/*
 * Holder for one app row. AppAdapter looks up its views at creation, and key holds the image URL
 * last bound, which ImageLoadCallback compares before setting an icon.
 */
package app.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public ImageView iconView;

    public TextView sizeView;

    public RelativeLayout container;

    public String key;

    public AppViewHolder(View itemView) {
        super(itemView);
    }
}
