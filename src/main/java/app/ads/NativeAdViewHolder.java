/*
 * Holder for the ad row; AppAdapter fills adView from native_ad_view once at creation and binds
 * the loaded ad into it.
 */
package app.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public NativeAdView adView;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
    }
}
