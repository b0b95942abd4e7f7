package app.uninstall;

import java.util.List;

/**
 * One uninstall batch: the packages the user asked to remove and how many are really gone.
 */
public final class UninstallSession {
    public final List<String> requested;
    public int confirmed;

    public UninstallSession(List<String> requested) {
        this.requested = requested;
    }
}
