/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase (the served package
 * holds only native libraries). It hands every call on to Android's own SQLite. It takes the
 * password of the library's API and does NOT encrypt: the database file is plain SQLite.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import java.io.File;

public class SQLiteDatabase {

	public interface CursorFactory {
	}

	final android.database.sqlite.SQLiteDatabase m_db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		m_db = db;
	}

	/** The library loads its native code here; Android's SQLite needs nothing. */
	public static void loadLibs(Context context) {
	}

	public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
	}

	public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
		return openOrCreateDatabase(new File(path), password, factory);
	}

	static net.sqlcipher.Cursor wrap(android.database.Cursor c) {
		return c == null ? null : new WrappedCursor(c);
	}

	public void execSQL(String sql) {
		m_db.execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		m_db.execSQL(sql, bindArgs);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return m_db.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return m_db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return m_db.delete(table, whereClause, whereArgs);
	}

	public net.sqlcipher.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return wrap(m_db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
	}

	public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
		return wrap(m_db.rawQuery(sql, selectionArgs));
	}

	public int getVersion() {
		return m_db.getVersion();
	}

	public boolean isOpen() {
		return m_db.isOpen();
	}

	public void beginTransaction() {
		m_db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		m_db.setTransactionSuccessful();
	}

	public void endTransaction() {
		m_db.endTransaction();
	}

	public void close() {
		m_db.close();
	}

	private static class WrappedCursor extends CursorWrapper implements net.sqlcipher.Cursor {
		WrappedCursor(android.database.Cursor c) {
			super(c);
		}
	}
}
