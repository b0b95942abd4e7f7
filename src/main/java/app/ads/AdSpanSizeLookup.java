package app.ads;

import androidx.recyclerview.widget.GridLayoutManager;

public final class AdSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final AppAdapter adapter;
    public final GridLayoutManager layoutManager;

    public AdSpanSizeLookup(AppAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        // The native ad row (view type 1) spans all the columns. Every app row takes
        // exactly one span.
        int viewType = adapter.getItemViewType(position);
        return viewType == 1 ? layoutManager.getSpanCount() : 1;
    }
}
