/*
 * A single-method contract taking two lists and returning a boolean; BackStackFilter implements it
 * by attempting a pop.
 */
package app.callbacks2;

import java.util.ArrayList;

public interface ListMatcher {
    boolean matches(ArrayList firstList, ArrayList secondList);
}
