// Stand-in for Google Mobile Ads' LoadAdError (not available here).
package W1;

public class l_2 extends a_2 {
    public l_2(int a, String b) {
        super(a, b);
    }
}
