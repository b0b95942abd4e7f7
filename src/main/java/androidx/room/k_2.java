/*
 * Abstract base whose single method receives a SqlDatabase to act on.
 */
package androidx.room;

import sqlite.SqlDatabase;

public abstract class k_2 {
    public abstract void a(SqlDatabase database);

}
