/*
 * Describes the selectedDiaryDetailScan table to the data provider through the ModelTableMetaData
 * interface: name, two content URIs, MIME types, default order, columns and their types. The
 * column constants feed m_ProjectionMap, m_ItemTypeMap and the statement built in createTable,
 * which must list the same columns. Every named column here is stored as TEXT, including calories.
 * upgradeTable prunes rows for two fixed uid values when coming from version 1 or 2, and
 * specCipherTrans drops the table from the plain database.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Implements BaseColumns for the _ID column and ModelTableMetaData for the getters below.
 */
public class SelectedDiaryDetailScanTableMetaData implements
		BaseColumns, ProviderMetaData.ModelTableMetaData {

	// DataProvider:fixed section
	public static final String TABLE_NAME = "selectedDiaryDetailScan";

	// DataProvider:fixed section
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.evsavo.fooddiet.DataProvider" + "/" + TABLE_NAME);
	/**
	 * Chosen by getContentUri whenever the database object passed in is not an android
	 * SQLiteDatabase; only the authority differs from CONTENT_URI.
	 */
	public static final Uri CONTENT_URI_CIPHER = Uri.parse("content://"
			+ "com.evsavo.fooddiet.DataProviderCipher" + "/" + TABLE_NAME);
	public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet."
			+ TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet."
			+ TABLE_NAME;
	/**
	 * scanTm is TEXT, so ordering is lexical: "2" sorts after "10" unless the values share one
	 * fixed-width format.
	 */
	public static final String DEFAULT_SORT_ORDER = "scanTm ASC";

	// <uniform id>
	public static int INCOMING_COLLECTION_URI_INDICATOR = 7;
	/**
	 * The collection and single indicators are mutable statics read by getCollectionIndicator and
	 * getSingleIndicator on each call.
	 */
	public static int INCOMING_SINGLE_URI_INDICATOR = 8;
	public static final String SID = "sid";
	public static final String UID = "uid";
	public static final String DIETID = "dietId";
    public static final String MATCHDIETID = "matchDietId";
	public static final String CALORIES = "calories";
	public static final String SCANTM = "scanTm";
	public static final String MATCHDATE = "matchDate";

	// DataProvider:fixed section
	public static final String LASTSYNCTM = "lastSyncTm";
	public static final String SYNCFLG = "syncFlg";

	// DataProvider:fixed section
	public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
	static {
		// Identity mapping: each projected column keeps its own name, and _ID is included here
		// though not typed in m_ItemTypeMap.
		m_ProjectionMap.put(_ID, _ID);
		m_ProjectionMap.put(SID, SID);
		m_ProjectionMap.put(UID, UID);
		m_ProjectionMap.put(DIETID, DIETID);
		m_ProjectionMap.put(MATCHDIETID, MATCHDIETID);
		m_ProjectionMap.put(CALORIES, CALORIES);
		m_ProjectionMap.put(SCANTM, SCANTM);
		m_ProjectionMap.put(MATCHDATE, MATCHDATE);
		m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
		m_ProjectionMap.put(SYNCFLG, SYNCFLG);
	};

	// DataProvider:fixed section
	public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
	static {
		m_ItemTypeMap.put(SID, CTYPE.TEXT);
		m_ItemTypeMap.put(UID, CTYPE.TEXT);
		m_ItemTypeMap.put(DIETID, CTYPE.TEXT);
		m_ItemTypeMap.put(MATCHDIETID, CTYPE.TEXT);
		// calories is typed TEXT, as in createTable, so numeric comparisons or sums on it need a
		// conversion by the reader.
		m_ItemTypeMap.put(CALORIES, CTYPE.TEXT);
		m_ItemTypeMap.put(SCANTM, CTYPE.TEXT);
		m_ItemTypeMap.put(MATCHDATE, CTYPE.TEXT);
		m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
		m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
	};

	// DataProvider:fixed section
	public void createTable(SQLiteDatabase db) {
		String strSql = "";
		strSql += "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (";
		strSql += _ID + " INTEGER PRIMARY KEY,";
		strSql += SID + " TEXT,";
		strSql += UID + " TEXT,";
		strSql += DIETID + " TEXT,";
		strSql += MATCHDIETID + " TEXT,";
		strSql += CALORIES + " TEXT,";
		strSql += SCANTM + " TEXT,";
		strSql += MATCHDATE + " TEXT,";
		strSql += LASTSYNCTM + " TEXT,";
		// No trailing comma on the final column, so the closing ");" produces valid SQL; insert
		// new columns above with a comma.
		strSql += SYNCFLG + " TEXT";
		strSql += ");";
		db.execSQL(strSql);
	}

	// DataProvider:fixed section
	public void createTable(net.sqlcipher.database.SQLiteDatabase db) {

	}

	// DataProvider:fixed section
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		int verMin = oldVersion;

		// Maps oldVersion 1 onto 2 so both versions take the same path; oldVersion 2 runs the
		// deletes unchanged, and 3 or higher runs nothing.
		verMin = (verMin == 1) ? 2 : verMin;
		if (verMin == 2) {
			String strSql = "";

			strSql = "";
			strSql += "DELETE FROM " + SelectedDiaryDetailScanTableMetaData.TABLE_NAME + " ";
			// Compares uid as a quoted TEXT value; the DELETE removes all rows with that uid, or
			// none without error.
			strSql += "WHERE uid = '34' ";
			db.execSQL(strSql);

			strSql = "";
			strSql += "DELETE FROM " + SelectedDiaryDetailScanTableMetaData.TABLE_NAME + " ";
			strSql += "WHERE uid = '41' ";
			db.execSQL(strSql);
		}
	}

	// DataProvider:fixed section
	public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// fixed section
	@Override
	public boolean testValues(ContentValues values) {
		// Returns true for any ContentValues, so no insert or update is rejected here.
		return true;
	}

	// <uniform id>
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	// <uniform id>
	// plain SQLite database uses CONTENT_URI, anything else (including null) the cipher one
	public Uri getContentUri(Object dbInst) {
		return (dbInst != null && dbInst instanceof SQLiteDatabase) ? CONTENT_URI
				: CONTENT_URI_CIPHER;
	}

	// <uniform id>
	@Override
	public String getContentType() {
		return CONTENT_TYPE;
	}

	// <uniform id>
	@Override
	public String getContentItemType() {
		return CONTENT_ITEM_TYPE;
	}

	// <uniform id>
	@Override
	public String getDefaultSortOrder() {
		return DEFAULT_SORT_ORDER;
	}

	// <uniform id>
	public int getCollectionIndicator() {
		return INCOMING_COLLECTION_URI_INDICATOR;
	}

	// <uniform id>
	public int getSingleIndicator() {
		return INCOMING_SINGLE_URI_INDICATOR;
	}

	// <uniform id>
	public HashMap<String, String> getProjectionMap() {
		return m_ProjectionMap;
	}

	// <uniform id>
	public HashMap<String, Enum<CTYPE>> getItemTypeMap() {
		return m_ItemTypeMap;
	}

	// <uniform id>
	public boolean isTransNeedSpecHandle() {
		return false;
	}

	// <uniform id>
	public boolean isTransNeedCommHandle() {
		return false;
	}

	// <uniform id>
	// true:need proceed to common handle, false:not need
	public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher,
			SQLiteDatabase db, int oldVersion) {
		String strSql = "";

		strSql = "";
		// IF EXISTS keeps a repeated call or an already missing table from raising an error.
		strSql += "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
		db.execSQL(strSql);

		// Per the comment above, true sends the caller on to the common handling.
		return true;
	}

	// <uniform id>
	public String getPkItem() {
		// Names sid as the key item rather than _ID, which createTable declares as the primary
		// key.
		return SID;
	}
}
