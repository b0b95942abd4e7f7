// Stand-in for Google Mobile Ads' AdRequest (not available here).
package W1;

public class g_2 {
    final f_2 builder;

    public g_2(f_2 builder) {
        this.builder = builder;
    }
}
