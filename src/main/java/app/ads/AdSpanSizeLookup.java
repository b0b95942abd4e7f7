package app.ads;

import androidx.recyclerview.widget.GridLayoutManager;

import grid.SpanLookup;

public final class AdSpanSizeLookup extends SpanLookup {
    public final AppAdapter adapter;
    public final GridLayoutManager layoutManager;

    public AdSpanSizeLookup(AppAdapter adapter, GridLayoutManager layoutManager) {
        super(1);
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        // The native ad row (view type 1) spans layoutManager.b columns. Every app row takes
        // exactly one span.
        int viewType = adapter.getItemViewType(position);
        return viewType == 1 ? layoutManager.b : 1;
    }
}
