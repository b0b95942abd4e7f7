/*
 * Looks up a page's image, title and description views once, when the holder is created, so
 * binding only sets their content.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.uninstaller.R;

public final class OnboardingViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView descriptionView;

    public OnboardingViewHolder(View view) {
        super(view);
        // These ids must exist in the inflated layout; otherwise findViewById returns null and
        // binding fails at setImageResource or setText.
        ImageView imgPage = (ImageView) view.findViewById(R.id.imgPage);
        this.imageView = imgPage;
        TextView txtPageTitle = (TextView) view.findViewById(R.id.txtPageTitle);
        this.titleView = txtPageTitle;
        TextView txtPageDescription = (TextView) view.findViewById(R.id.txtPageDescription);
        this.descriptionView = txtPageDescription;
    }
}
