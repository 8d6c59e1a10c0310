/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.Cursor (the served package holds only native
 * libraries). It is Android's own Cursor under the library's name.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
