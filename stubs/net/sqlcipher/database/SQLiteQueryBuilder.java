/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteQueryBuilder, handing the work
 * on to Android's own SQLiteQueryBuilder.
 */
package net.sqlcipher.database;

import java.util.Map;

/**
 * Forwards each call to Android's SQLiteQueryBuilder and wraps query results as net.sqlcipher
 * cursors.
 */
public class SQLiteQueryBuilder {

	private final android.database.sqlite.SQLiteQueryBuilder m_builder = new android.database.sqlite.SQLiteQueryBuilder();

	public void setTables(String inTables) {
		m_builder.setTables(inTables);
	}

	public void appendWhere(CharSequence inWhere) {
		m_builder.appendWhere(inWhere);
	}

	public void setProjectionMap(Map<String, String> columnMap) {
		m_builder.setProjectionMap(columnMap);
	}

	public net.sqlcipher.Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
			String groupBy, String having, String sortOrder) {
		return SQLiteDatabase.wrap(m_builder.query(db.m_db, projectionIn, selection, selectionArgs, groupBy, having, sortOrder));
	}
}
