/*
 * Keeps one active flag for a wrapped DelegatingAdapter and adds 1 to the owner's counter c on
 * turning active, or subtracts 1 on turning inactive. Passing the current value again does
 * nothing, and owner.c(this) runs only after a turn to active.
 */
package androidx.lifecycle;

import app.bridge.DelegatingAdapter;

public final class B_2 {
    public boolean b;
    public final C_2 d;
    public int c;
    public final DelegatingAdapter a;

    public B_2(C_2 owner, DelegatingAdapter callback) {
        this.d = owner;
        this.c = -1;
        this.a = callback;
    }

    public final void a(boolean newActive) {
        if (newActive != this.b) {
            this.b = newActive;
            int change;
            if (newActive) {
                change = 1;
            } else {
                change = -1;
            }

            C_2 owner = this.d;
            int previous = owner.c;
            owner.c = change + previous;
            if (!owner.d) {
                owner.d = true;
                // Re-read the counter until it no longer changes
                while (true) {
                    int current;
                    try {
                        current = owner.c;
                    } catch (Throwable e) {
                        owner.d = false;
                        throw e;
                    }
                    // With the counter at 2 and a turn to active it becomes 3. The first read
                    // gives 3, unlike 2, and the second gives 3 again, which ends the loop with d
                    // cleared.
                    if (previous == current) {
                        owner.d = false;
                        break;
                    }
                    previous = current;
                }
            }
            if (this.b) {
                owner.c(this);
            }
        }
    }
}
