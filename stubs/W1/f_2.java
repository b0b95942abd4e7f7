// Stand-in for Google Mobile Ads' AdRequest.Builder (not available here).
package W1;

public class f_2 {
    final int kind;

    public f_2(int kind) {
        this.kind = kind;
    }
}
