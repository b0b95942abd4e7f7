// Stand-in for Google Mobile Ads' AdError (not available here).
package W1;

public class a_2 {
    public final int a;
    public final String b;

    public a_2(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
