/*
 * Wraps a fragment manager and a flags value so that a back-stack pop can be run later through the
 * ListMatcher interface. The pop works on two lists that the caller supplies.
 */
package app.callbacks2;

import java.util.ArrayList;

public final class BackStackFilter implements ListMatcher {
    public final FragmentManagerImpl fragmentManager;
    public final int flags;

    public BackStackFilter(FragmentManagerImpl fragmentManagerImpl, int flags) {
        fragmentManager = fragmentManagerImpl;
        this.flags = flags;
    }

    @Override
    public final boolean matches(ArrayList firstList, ArrayList secondList) {
        FragmentManagerImpl fragmentManagerImpl = fragmentManager;

        BackStackRecord backStackRecord = fragmentManagerImpl.backStackRecord;
        int flagValue = flags;
        // The pop is skipped, with false returned, only when a record exists, flags is negative
        // and that record has no ops. Every other combination delegates to executePop, passing 1
        // as its last argument.
        if (backStackRecord == null || flagValue >= 0 || !backStackRecord.getOps().isEmpty()) {
            return fragmentManagerImpl.executePop(firstList, secondList, flagValue, 1);
        }
        return false;
    }
}
