/*
 * Holds a value provider that may not be ready yet and lets handlers wait for it. subscribe hands
 * a handler the current provider at once unless result is still SETTLED_MARKER; in that case the
 * handler is chained onto waiter.
 */
package app.callbacks;

public final class DeferredHolder implements providers.ValueProvider {
    public static final handlers.IndexedHandler EMPTY_STUB = new handlers.IndexedHandler(1);
    public static final StubProvider SETTLED_MARKER = new StubProvider(1);
    public providers.ProviderHandler waiter;
    /**
     * Volatile so the unlocked read at the start of subscribe sees the latest provider.
     */
    public volatile providers.ValueProvider result;

    public DeferredHolder(handlers.IndexedHandler handler, providers.ValueProvider provider) {
        this.waiter = handler;
        this.result = provider;
    }

    public final void subscribe(providers.ProviderHandler handler) {
        providers.ValueProvider current = this.result;
        StubProvider marker = DeferredHolder.SETTLED_MARKER;
        if(current != marker) {
            handler.attachListener(current);
            return;
        }
        providers.ValueProvider latest;
        providers.ValueProvider available;
        // Re-checks under the lock because result may have changed after the unlocked read.
        synchronized(this) {
            latest = this.result;
            if(latest != marker) {
                available = latest;
            } else {
                // Chain the new handler after the ones already waiting.
                providers.ProviderHandler previous = this.waiter;
                this.waiter = new DispatchingCallback(0, previous, handler);
                available = null;
            }
        }
        if(available != null) {
            handler.attachListener(latest);
        }
    }

    @Override
    public final Object get() {
        // While SETTLED_MARKER is held, this returns whatever the marker's get returns.
        return this.result.get();
    }
}
