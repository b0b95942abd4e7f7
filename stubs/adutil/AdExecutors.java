// Stand-in for Google Mobile Ads' background executor (not available here).
package adutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdExecutors {
    public static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
}
