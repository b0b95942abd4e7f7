/*
 * Maps each AppItem to its imageUrl field; any other input fails the cast.
 */
package app.ui;

import app.ads.AppItem;

import java.util.function.Function;

public final class GroupNameExtractor implements Function {
    @Override
    public final Object apply(Object obj) {
        return ((AppItem)obj).imageUrl;
    }
}
