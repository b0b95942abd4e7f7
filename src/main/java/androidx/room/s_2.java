/*
 * Second abstract DatabaseCallback base, also adding no members of its own.
 */
package androidx.room;

import sqlite.DatabaseCallback;

public abstract class s_2 implements DatabaseCallback {
}
