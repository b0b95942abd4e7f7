// Stand-in for Google Mobile Ads' AdListener (not available here).
package W1;

public abstract class c_2 {
    public void b(l_2 error) {
    }

    public void d() {
    }

    public void onAdClicked() {
    }
}
