/*
 * Supplies the onboarding pages to a RecyclerView-backed pager. Each page inflates
 * view_onboarding_page and is filled by position from OnboardingActivity's static icon, title and
 * description arrays.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.uninstaller.OnboardingActivity;
import com.ixvoro.uninstaller.R;

public final class OnboardingPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public final int getItemCount() {
        // Fixed at 3, so each of the three OnboardingActivity arrays needs at least three entries,
        // or binding throws ArrayIndexOutOfBoundsException.
        return 3;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OnboardingViewHolder holder = (OnboardingViewHolder) viewHolder;
        holder.imageView.setImageResource(OnboardingActivity.indicatorIcons[position]);
        int[] titles = OnboardingActivity.titleIds;
        holder.titleView.setText(titles[position]);
        int[] descriptions = OnboardingActivity.descriptionIds;
        holder.descriptionView.setText(descriptions[position]);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the view itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_onboarding_page, viewGroup, false);
        return new OnboardingViewHolder(inflate);
    }
}
