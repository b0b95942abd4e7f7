/*
 * Orders AppItems by title with the given Collator, so sorting follows that collator's locale
 * rules instead of raw char order.
 */
package app.ui;

import app.ads.AppItem;

import java.text.Collator;
import java.util.Comparator;

public final class CollatorComparator implements Comparator {
    public final Collator collator;

    public CollatorComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        AppItem appItem = (AppItem)obj;
        AppItem appItem2 = (AppItem)obj2;
        return this.collator.compare(appItem.title, appItem2.title);
    }
}
