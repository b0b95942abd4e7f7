/*
 * Six callbacks that each take the owner; implementers must supply onStart, and the other five
 * default to doing nothing.
 */
package androidx.lifecycle;

public interface e_2 extends v_2 {
    default void onCreate(w_2 owner) {
    }

    void onStart(w_2 owner);

    default void onResume(w_2 owner) {
    }

    default void onPause(w_2 owner) {
    }

    default void onStop(w_2 owner) {
    }

    default void onDestroy(w_2 owner) {
    }
}
