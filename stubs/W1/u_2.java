// Stand-in for Google Mobile Ads' FullScreenContentCallback (not available here).
package W1;

public abstract class u_2 {
    public void a() {
    }

    public void c(a_2 error) {
    }

    public void e() {
    }
}
