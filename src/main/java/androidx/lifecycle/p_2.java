/*
 * Abstract base with a public ValueHolder and two abstract methods that each take a v_2.
 */
package androidx.lifecycle;

import holder.ValueHolder;

public abstract class p_2 {
    public ValueHolder a;

    public abstract void a(v_2 observer);

    public abstract void b(v_2 observer);
}
