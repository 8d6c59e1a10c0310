/*
 * Routes content URIs for every registered table to one SQLCipher database; the static UriMatcher
 * gives each table a collection code and a single-row code. Each CRUD method matches the URI, then
 * walks ProviderMetaData.m_tableList to find the table that owns that code. The operation then
 * runs through the DatabaseHelper, which creates or upgrades all tables in list order and, on
 * first creation, carries data over from the plain database. Writes notify the ContentResolver on
 * the request URI (insert uses the new row's URI), and query registers its cursor for those
 * notifications.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evsavo.fooddiet.database.ProviderMetaData.ModelTableMetaData;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * SQLCipher twin of Provider: serves every table listed in ProviderMetaData.m_tableList under the
 * cipher authority, from fd2.db.
 */
public class ProviderCipher extends ContentProvider {
    private static final String TAG = "ProviderCipher";
	private static final UriMatcher m_UriMatcher;

	/**
	 * No key is kept anywhere in the app, so the database is opened with an empty password.
	 */
	private static final String PASSWORD = "";

	static {
        m_UriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Should two tables share a code, every method below acts on the first of them in list
		// order.
		for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
			m_UriMatcher.addURI(ProviderMetaData.AUTHORITY_CIPHER, table.getTableName(), table.getCollectionIndicator());
			// The "#" wildcard matches only a numeric segment, so single-row codes are reached
			// only with a number as the second path segment, which the methods below read as the
			// row id.
			m_UriMatcher.addURI(ProviderMetaData.AUTHORITY_CIPHER, table.getTableName() + "/#", table.getSingleIndicator());
		}
	}

	/**
	 * Null when onCreate ran without a context, until exeReadSQLCipher builds it.
	 */
	private DatabaseHelper m_OpenHelper;

	/**
	 * Also called by hand on an instance built with new, whose context is null; the helper is then
	 * built by exeReadSQLCipher from the context it is given.
	 */
	@Override
	public boolean onCreate() {
        Log.d(TAG, "cipher onCreate called");
        if (getContext() != null) {
        	m_OpenHelper = new DatabaseHelper(getContext());
        }
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb =  new SQLiteQueryBuilder();
        String strOrderBy = "";

		boolean bSuccess = false;
		int iMatch = m_UriMatcher.match(uri);
		for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
			if (iMatch == table.getCollectionIndicator()) {
				qb.setTables(table.getTableName());
				qb.setProjectionMap(table.getProjectionMap());
				// An empty or null sortOrder falls back to the table's default order.
				strOrderBy = TextUtils.isEmpty(sortOrder) ? table.getDefaultSortOrder() : sortOrder;
				bSuccess = true;
				break;
			}
			else if (iMatch == table.getSingleIndicator()) {
				qb.setTables(table.getTableName());
				qb.setProjectionMap(table.getProjectionMap());
				// Restricts the query to the row id taken from the URI: for example, .../table/12
				// adds _id=12. The builder combines this with any caller selection.
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				strOrderBy = TextUtils.isEmpty(sortOrder) ? table.getDefaultSortOrder() : sortOrder;
				bSuccess = true;
				break;
			}
		}

    	if(!bSuccess)
    		throw new IllegalArgumentException("Unknown URI " + uri);

	    SQLiteDatabase db = m_OpenHelper.getReadableDatabase(PASSWORD);
	    Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, strOrderBy);

	    // Lets observers of this URI reload the cursor when the write methods call notifyChange on
	    // it.
	    c.setNotificationUri(getContext().getContentResolver(), uri);
	    return c;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// The database is opened before the URI is checked, so an unknown URI still opens or
		// creates the database before the exception is thrown.
		SQLiteDatabase db = m_OpenHelper.getWritableDatabase(PASSWORD);
    	int count = 0;
    	boolean bSuccess = false;

		int iMatch = m_UriMatcher.match(uri);
		for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
			if (iMatch == table.getCollectionIndicator()) {
				count = db.delete(table.getTableName(), where, whereArgs);
				bSuccess = true;
				break;
			}
			else if (iMatch == table.getSingleIndicator()) {
				String rowId = uri.getPathSegments().get(1);
				// The URI's id is put in front of any caller clause: id 7 with where "name=?"
				// becomes _id=7 AND (name=?). The parentheses keep an OR in the caller's clause
				// from escaping the id check.
				count = db.delete(table.getTableName(),
						"_id=" + rowId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
						whereArgs);
				bSuccess = true;
				break;
			}
		}

    	if(!bSuccess)
    		throw new IllegalArgumentException("Unknown URI " + uri);

    	// Observers are notified even when zero rows were deleted.
    	getContext().getContentResolver().notifyChange(uri, null);
    	return count;
	}

	@Override
	public String getType(Uri uri) {
		// Collection URIs map to the table's directory MIME type, and row URIs to its item type.
		int iMatch = m_UriMatcher.match(uri);
		for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
			if (iMatch == table.getCollectionIndicator()) {
				return table.getContentType();
			}
			else if (iMatch == table.getSingleIndicator()) {
				return table.getContentItemType();
			}
		}
    	throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int iMatch = m_UriMatcher.match(uri);
		for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
			// Only collection URIs insert. A row URI matches no collection code, so the loop runs
			// out and the SQLException below is thrown.
			if (iMatch != table.getCollectionIndicator())
				continue;

			// Null values go straight to break and the same SQLException. A copy is handed to
			// testValues, so whatever it does acts on the copy and not on the caller's values.
			if(values != null) {
				ContentValues tmpValues = new ContentValues(values);
				if(table.testValues(tmpValues) == false)
					throw new SQLException("Failed to insert row because columns empty " + uri);

		        SQLiteDatabase db = m_OpenHelper.getWritableDatabase(PASSWORD);
		        long rowId = db.insert(table.getTableName(), null, tmpValues);
		        // Insert returns -1 on failure. Only a positive id builds the new row URI;
		        // otherwise the loop breaks and the SQLException is thrown.
		        if (rowId > 0) {
		            Uri insertedUri = ContentUris.withAppendedId(table.getContentUri(db), rowId);
		            getContext().getContentResolver().notifyChange(insertedUri, null);
		            return insertedUri;
		        }
			}
			break;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = m_OpenHelper.getWritableDatabase(PASSWORD);
		int count = 0;
		boolean bSuccess = false;

		int iMatch = m_UriMatcher.match(uri);
		for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
			if (iMatch == table.getCollectionIndicator()) {
				count = db.update(table.getTableName(), values, selection, selectionArgs);
				bSuccess = true;
				break;
			}
			else if (iMatch == table.getSingleIndicator()) {
		        String rowId = uri.getPathSegments().get(1);
		        // Same id-plus-selection composition as in delete: for example, _id=3 AND (a=?).
		        count = db.update(table.getTableName(), values,
		        		"_id=" + rowId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
		        		selectionArgs);
				bSuccess = true;
				break;
			}
		}

    	if(!bSuccess)
    		throw new IllegalArgumentException("Unknown URI " + uri);

    	// As in delete, observers are notified whatever the count.
    	getContext().getContentResolver().notifyChange(uri, null);
    	return count;
	}

	/**
	 * Opens, creates and upgrades fd2.db. On creation the data of the plain fd.db, when that file
	 * exists, is moved in.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private Context m_context;

        /**
         * Sets the cipher database file and its schema version; a version higher than the stored
         * one makes the helper call onUpgrade.
         */
        DatabaseHelper(Context context) {
        	super(context, ProviderMetaData.DATABASE_NAME_CIPHER, null, ProviderMetaData.DATABASE_VERSION_CIPHER);
        	m_context = context;
        }

        /**
         * Set by onCreate and onUpgrade to the database they were given; from then on,
         * getWritableDatabase returns it.
         */
        private SQLiteDatabase mDefaultWritableDatabase = null;

        /**
         * Once onCreate or onUpgrade has run, the handle given to them is returned, so code called
         * from those callbacks (the asset re-import goes through the ContentResolver back into this
         * provider) does not reopen the helper, which is rejected as a recursive call.
         */
        @Override
        public synchronized SQLiteDatabase getWritableDatabase(String password) {
            if (mDefaultWritableDatabase != null) {
                return mDefaultWritableDatabase;
            } else {
                return super.getWritableDatabase(password);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Stored before any table is created, so writes that loop back into the provider
            // during creation reuse this handle.
            mDefaultWritableDatabase = db;
            Log.d(TAG, "inner cipher oncreate called");

            // Tables are created in list order.
            for(ModelTableMetaData table : ProviderMetaData.m_tableList)
            	table.createTable(db);

            // Resolves the plain database's file name in the app's database directory. Without
            // that file there is nothing to carry over, and creation ends here.
            File plainFile = m_context.getDatabasePath(ProviderMetaData.DATABASE_NAME);
            if (!plainFile.exists())
            	return;

            // Opened with the platform's own SQLite classes rather than SQLCipher, and read-write
            // because the special transfer steps may change its rows.
            android.database.sqlite.SQLiteDatabase plainDb = android.database.sqlite.SQLiteDatabase.openDatabase(
            		plainFile.getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
            // The plain schema version is passed to each special transfer step.
            int iPlainVersion = plainDb.getVersion();
            // The special step runs first: some tables empty their plain rows and re-import them
            // into this database, so the common copy must not see them again.
            for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
            	if (table.isTransNeedSpecHandle())
            		table.specCipherTrans(db, plainDb, iPlainVersion);
            	if (table.isTransNeedCommHandle())
            		CommonDataTransCipher.trans(table, db, plainDb);
            }
            // Closed after every table has been carried over.
            plainDb.close();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            mDefaultWritableDatabase = db;
            Log.d(TAG, "inner cipher onupgrade called");

            // Each table upgrades itself from oldVersion to newVersion, in list order.
            for(ModelTableMetaData table : ProviderMetaData.m_tableList)
            	table.upgradeTable(db, oldVersion, newVersion);
        }
	}

	/**
	 * Runs a read-only SQL statement on fd2.db. The caller closes the cursor.
	 */
	public Cursor exeReadSQLCipher(Context context, String sql, String[] selectionArgs) {
		// Builds the helper lazily, from the context given here, when onCreate left it null; later
		// calls reuse it.
		if (m_OpenHelper == null) {
			m_OpenHelper = new DatabaseHelper(context);
		}
		SQLiteDatabase db = m_OpenHelper.getReadableDatabase(PASSWORD);
		// selectionArgs bind the ? placeholders in sql.
		return db.rawQuery(sql, selectionArgs);
	}
}
