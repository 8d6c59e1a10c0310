/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteOpenHelper. It opens the file
 * through Android's own SQLiteOpenHelper; the password is accepted and NOT used (no encryption).
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

	private final Helper m_helper;
	private SQLiteDatabase m_wrapped;

	/**
	 * The cursor factory is ignored here, while the library passes it on to the database it opens.
	 */
	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		m_helper = new Helper(context, name, version);
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		return wrap(m_helper.getWritableDatabase());
	}

	public synchronized SQLiteDatabase getReadableDatabase(String password) {
		return wrap(m_helper.getReadableDatabase());
	}

	public synchronized void close() {
		m_helper.close();
		m_wrapped = null;
	}

	private SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
		if (m_wrapped == null || m_wrapped.m_db != db) {
			m_wrapped = new SQLiteDatabase(db);
		}
		return m_wrapped;
	}

	private class Helper extends android.database.sqlite.SQLiteOpenHelper {
		Helper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(android.database.sqlite.SQLiteDatabase db) {
			SQLiteOpenHelper.this.onCreate(wrap(db));
		}

		@Override
		public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
			SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
		}
	}
}
