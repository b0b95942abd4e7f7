// Stand-in for the UMP consent SDK's FormError (not available here).
package Q3;

public class a_2 {
    public final int a;
    public final String b;

    public a_2(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
