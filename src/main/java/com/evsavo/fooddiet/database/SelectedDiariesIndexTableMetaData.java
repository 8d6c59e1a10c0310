/*
 * Describes the selectedDiariesIndex table: its column names, SQL schema, upgrade steps, content
 * URIs and MIME types, and the projection and column-type maps built once in the static block.
 * Callers reach these through the ProviderMetaData.ModelTableMetaData getters. Schema creation and
 * upgrades act only on an android SQLiteDatabase, while the sqlcipher overloads do nothing.
 * specCipherTrans drops the plain table.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class SelectedDiariesIndexTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData {
	public static final String TABLE_NAME = "selectedDiariesIndex";
	/**
	 * Maps each exposed column name to itself, _id included; filled in the static block at the end
	 * of the class.
	 */
	public static final HashMap<String, String> m_ProjectionMap;
	/**
	 * Holds a CTYPE for every column except _id, and each one is TEXT.
	 */
	public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap;
	/**
	 * The first URI uses the plain provider authority and the second the cipher one; getContentUri
	 * chooses between them.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.evsavo.fooddiet.DataProvider/" + TABLE_NAME);
    public static final Uri CONTENT_URI_CIPHER = Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/" + TABLE_NAME);
	public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet." + TABLE_NAME;
	
	public static final String SID 		= "sid";
	public static final String UID 		= "uid";
	public static final String DIARYTYPE = "diaryType";
	public static final String DIARYID 	= "diaryId";
	public static final String LASTSYNCTM = "lastSyncTm";
	public static final String SYNCFLG	= "syncFlg";
	
	/**
	 * These two are non-final, unlike the other constants. This table reports 5 and 6 from its
	 * indicator getters, while the list table uses 3 and 4.
	 */
	public static int INCOMING_COLLECTION_URI_INDICATOR = 5;
	public static int INCOMING_SINGLE_URI_INDICATOR = 6;	
    public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    
	public void createTable(SQLiteDatabase db)
	{
		
		// IF NOT EXISTS makes a repeated call a no-op. Building the statement from the column
		// constants keeps the schema and both maps on the same names.
		final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS "); //$NON-NLS-1$
        sql.append(TABLE_NAME);
        // SQLite treats an INTEGER PRIMARY KEY as the rowid and fills it in when an insert leaves
        // it out; every other column is TEXT.
        sql.append(" (").append(_ID).append(" INTEGER PRIMARY KEY,"); //$NON-NLS-1$ //$NON-NLS-2$
        sql.append(SID).append(" TEXT,"); //$NON-NLS-1$
        sql.append(UID).append(" TEXT,"); //$NON-NLS-1$
        sql.append(DIARYTYPE).append(" TEXT,"); //$NON-NLS-1$
        sql.append(DIARYID).append(" TEXT,"); //$NON-NLS-1$
        sql.append(LASTSYNCTM).append(" TEXT,"); //$NON-NLS-1$
        sql.append(SYNCFLG).append(" TEXT);"); //$NON-NLS-1$

        db.execSQL(sql.toString());
	}
    /**
     * Creates nothing on a cipher database.
     */
    public void createTable(net.sqlcipher.database.SQLiteDatabase db) {
    }
    
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
    	// A database at version 1 is treated as version 2, so both get the same deletions; any
    	// other oldVersion leaves the table unchanged.
    	int upgradeVersion = oldVersion;
    	if (upgradeVersion == 1)
    		upgradeVersion = 2;
    	if (upgradeVersion == 2) {
    		// Each DELETE removes every row whose uid equals that literal text, compared as a
    		// string to match the TEXT column.
    		db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE "+UID+" = '34' ");
            db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE "+UID+" = '41' ");
    	}
	}
    
    public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
    
    @Override
    public boolean testValues(ContentValues v) {
        return true;
    }
    
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
   
    @Override
    public Uri getContentUri(Object db) {
        // Only an android.database.sqlite.SQLiteDatabase gets the plain URI; null or a sqlcipher
        // database gets the cipher URI.
        if (db != null && db instanceof SQLiteDatabase) {
            return CONTENT_URI;
        }
        return CONTENT_URI_CIPHER;
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public String getContentItemType() {
        return CONTENT_ITEM_TYPE;
    }

    @Override
    public String getDefaultSortOrder() {
        return DEFAULT_SORT_ORDER;
    }

    @Override
    public int getCollectionIndicator() {
        return INCOMING_COLLECTION_URI_INDICATOR;
    }

    @Override
    public int getSingleIndicator() {
        return INCOMING_SINGLE_URI_INDICATOR;
    }

    @Override
    public HashMap<String, String> getProjectionMap() {
        return m_ProjectionMap;
    }

    @Override
    public HashMap<String, Enum<CTYPE>> getItemTypeMap() {
        return m_ItemTypeMap;
    }

    /**
     * Both transfer flags report false for this table.
     */
    public boolean isTransNeedSpecHandle() {
        return false;
    }
    
    public boolean isTransNeedCommHandle() {
        return false;
    }

    /**
     * Ignores the cipher database and oldVersion, drops the table from the plain database and
     * reports success; no rows are copied here.
     */
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME  + ";");
        return true;
    }
    
    /**
     * Reports sid as the key item, not the _id column the schema declares as INTEGER PRIMARY KEY.
     */
    public String getPkItem() {
        return SID;
    }
    
	/**
	 * Runs once when the class loads, so both maps are filled before any getter can return them;
	 * they are public mutable HashMaps shared by every caller.
	 */
	static
    {
		m_ProjectionMap = new HashMap<String, String>();
		m_ProjectionMap.put(_ID, _ID);
		m_ProjectionMap.put(SID, SID);
		m_ProjectionMap.put(UID, UID);
		m_ProjectionMap.put(DIARYTYPE, DIARYTYPE);
		m_ProjectionMap.put(DIARYID, DIARYID);
		m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
		m_ProjectionMap.put(SYNCFLG, SYNCFLG);		
		m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
		m_ItemTypeMap.put(SID, CTYPE.TEXT);
	    m_ItemTypeMap.put(UID, CTYPE.TEXT);
	    m_ItemTypeMap.put(DIARYTYPE, CTYPE.TEXT);
	    m_ItemTypeMap.put(DIARYID, CTYPE.TEXT);
	    m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
	    m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
    }
}
