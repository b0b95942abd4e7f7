// Stand-in for Google Mobile Ads' AdLoadCallback (not available here).
package Y1;

import W1.l_2;

public abstract class a_2 {
    public void b(l_2 error) {
    }

    public void d(Object ad) {
    }
}
