/*
 * Executable whose execute only calls getClass on the stored record, so it fails with a
 * NullPointerException when that record is null.
 */
package app.callbacks2;

public final class DelegatingCallback implements Executable {
    public final BackStackRecord delegate;

    public DelegatingCallback(BackStackRecord backStackRecord) {
        delegate = backStackRecord;
    }

    @Override
    public final void execute() {
        delegate.getClass();
    }
}
