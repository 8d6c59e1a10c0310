/*
 * Serves the app's SQLite database to content resolvers: a static UriMatcher gives each table in
 * ProviderMetaData.m_tableList one code for URIs ending in the table name and another for the
 * table name plus a numeric id. query, insert, update, delete and getType each match the URI, then
 * walk the same table list to find which table owns the code. They throw when no table owns it.
 * All database access goes through the lazily built DatabaseHelper, whose onCreate and onUpgrade
 * hand table creation and migration to each table's metadata, and writes notify the resolver so
 * cursors registered in query can refresh.
 */
package com.evsavo.fooddiet.database;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evsavo.fooddiet.database.ProviderMetaData.ModelTableMetaData;

public class Provider extends ContentProvider {
    private static final String TAG = "Provider";
	private static final UriMatcher m_UriMatcher;

	static {
        m_UriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
			// Each table gets two codes under one authority; '#' matches only a numeric path
			// segment, so 'table/7' maps to the single-row code and 'table/abc' to no code at all.
			m_UriMatcher.addURI("com.evsavo.fooddiet.DataProvider", table.getTableName(), table.getCollectionIndicator());
			m_UriMatcher.addURI("com.evsavo.fooddiet.DataProvider", table.getTableName() + "/#", table.getSingleIndicator());
		}
	}

	private DatabaseHelper m_OpenHelper;

	@Override
	public boolean onCreate() {

        Log.d(TAG, "main onCreate called");

        m_OpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb =  new SQLiteQueryBuilder();
	    
        String strOrderBy = "";

		boolean bSuccess = false;
		// An unmatched URI yields UriMatcher.NO_MATCH, which is still compared against every
		// table's codes; bSuccess stays false unless one table claims the code.
		int iMatch = m_UriMatcher.match(uri);
		for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
			if (iMatch == table.getCollectionIndicator()) {
				qb.setTables(table.getTableName());
				qb.setProjectionMap(table.getProjectionMap());
				// A null or empty sortOrder falls back to the table's default ordering.
				if (TextUtils.isEmpty(sortOrder)) {
					strOrderBy = table.getDefaultSortOrder();
				}
				else {
					strOrderBy = sortOrder;
				}
				bSuccess = true;
				break;
			}
			else if (iMatch == table.getSingleIndicator()) {
				qb.setTables(table.getTableName());
				qb.setProjectionMap(table.getProjectionMap());
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				if (TextUtils.isEmpty(sortOrder)) {
					strOrderBy = table.getDefaultSortOrder();
				}
				else {
					strOrderBy = sortOrder;
				}
				bSuccess = true;
				break;
			}    	
		}

    	if(!bSuccess)
    		throw new IllegalArgumentException("Unknown URI " + uri);

	    // Get the database and run the query
	    SQLiteDatabase db = m_OpenHelper.getReadableDatabase();
	    Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, strOrderBy);

	    // Tell the cursor what uri to watch, so it knows when its source data changes
	    c.setNotificationUri(getContext().getContentResolver(), uri);
	    return c;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
        String rowId;
		SQLiteDatabase db = m_OpenHelper.getWritableDatabase();
    	int count = 0;
    	boolean bSuccess = false;


		int iMatch = m_UriMatcher.match(uri);
		for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
			if (iMatch == table.getCollectionIndicator()) {
		         // On a collection URI the caller's clause applies to the whole table, and a null
		         // where deletes every row.
		         count = db.delete(
		                 table.getTableName(),
		                 where,
		                 whereArgs);
				bSuccess = true;
				break;

			}
			else if (iMatch == table.getSingleIndicator()) {
		        rowId = uri.getPathSegments().get(1);
		         // The path id is put in front of any caller clause: id 7 with where 'a=?' becomes
		         // '_id=7 AND (a=?)', and whereArgs bind only the caller's placeholders.
		         count = db.delete(
		            	 table.getTableName(),
		                 "_id=" + rowId
		                 + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
		                 whereArgs);
				bSuccess = true;
				break;

			}    	

		}


    	if(!bSuccess)
    		throw new IllegalArgumentException("Unknown URI " + uri);

    	getContext().getContentResolver().notifyChange(uri, null);

    	 return count;
	}

	@Override
	public String getType(Uri uri) {
		int iMatch = m_UriMatcher.match(uri);

		// A collection URI gets the table's directory type and a single-row URI its item type.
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

	@SuppressLint("SdCardPath")
    @Override
	public Uri insert(Uri uri, ContentValues values) {
		int iMatch = m_UriMatcher.match(uri);
		for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
			// Only collection URIs accept inserts; a single-row or unknown URI skips every table
			// and ends in the SQLException below, not IllegalArgumentException.
			if (iMatch != table.getCollectionIndicator()) 
				continue;

			if(values != null)
			{
				
				// testValues gets a copy of the caller's values, and that copy is what is
				// inserted; a false result aborts before the database is opened.
				ContentValues tmpValues = new ContentValues(values);
				
				if(table.testValues(tmpValues) == false)
					 throw new SQLException("Failed to insert row because columns empty " + uri);

				
		        SQLiteDatabase db = m_OpenHelper.getWritableDatabase();
		        long rowId = db.insert(table.getTableName(), null, tmpValues);
		        // db.insert returns -1 on failure; that case and null values both break out to the
		        // exception after the loop.
		        if (rowId > 0) {
		            // The notified and returned URI is the table's content URI plus the new row
		            // id, not the request URI.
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
		SQLiteDatabase db = m_OpenHelper.getWritableDatabase();
		int count = 0;
		boolean bSuccess = false;

		
		int iMatch = m_UriMatcher.match(uri);
		for(ModelTableMetaData table : ProviderMetaData.m_tableList) {
			if (iMatch == table.getCollectionIndicator()) {
				count = db.update(
						table.getTableName(),
						values,
						selection,
						selectionArgs);
				bSuccess = true;
				break;
			}
			else if (iMatch == table.getSingleIndicator()) {
		        String rowId = uri.getPathSegments().get(1);
		         // As in delete, the path id is ANDed with any caller selection before the update
		         // runs.
		         count = db.update(
		            	 table.getTableName(),
		            	 values,
		                 "_id=" + rowId
		                 + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
		                 selectionArgs);
				bSuccess = true;
				break;
			}    	

		}


    	if(!bSuccess)
    		throw new IllegalArgumentException("Unknown URI " + uri);

    	getContext().getContentResolver().notifyChange(uri, null);

    	return count;
	}

	/**
	 * This class helps open, create, and upgrade the database file.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {


        DatabaseHelper(Context context) {
        	// Raising this version makes SQLiteOpenHelper call onUpgrade, which each table handles
        	// in upgradeTable.
        	super(context, "fd.db", null, 5);
        }
        
        /**
         * Set only in onCreate and onUpgrade; once set, getWritableDatabase returns it instead of
         * asking the superclass.
         */
        private SQLiteDatabase mDefaultWritableDatabase = null;

        @Override
        public SQLiteDatabase getWritableDatabase() {

            // 디비가 완료 되었지만 디비를 가져 오는 중에 점검 필요

            if (mDefaultWritableDatabase != null) {
                return mDefaultWritableDatabase;
            } else {
                return super.getWritableDatabase();
            }
        }



        @Override
        public void onCreate(SQLiteDatabase db) {

            mDefaultWritableDatabase = db;

            Log.d(TAG, "inner oncreate called");

            // Tables are created in list order inside the helper's creation transaction.
            for(ModelTableMetaData table : ProviderMetaData.m_tableList) 
            	table.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            mDefaultWritableDatabase = db;

            Log.d(TAG, "inner onupgrade called");

            for(ModelTableMetaData table : ProviderMetaData.m_tableList) 
            	table.upgradeTable(db, oldVersion, newVersion);
        }
        
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The superclass throws for any downgrade, so a database with a higher version than 5
            // cannot be opened.
            super.onDowngrade(db, oldVersion, newVersion);
        }


	}


    public Cursor exeSQL(Context context, String sql, String[] selectionArgs) {

        // Builds the provider's helper on the given context only if none exists yet; later provider
        // calls use it too.
        if (m_OpenHelper == null) {
            m_OpenHelper = new DatabaseHelper(context);
        }
        // The raw cursor is not registered for change notification, and the caller must close it.
        SQLiteDatabase db = m_OpenHelper.getReadableDatabase();

        return db.rawQuery(sql, selectionArgs);
    }

}
