/*
 * Describes the selectedDiaryDetailMood table to the data provider through the ModelTableMetaData
 * interface: its table name, two content URIs, MIME types, default order, column names and
 * per-column types. The column constants drive three places that must stay in step:
 * m_ProjectionMap, m_ItemTypeMap and the CREATE TABLE text built in createTable, so adding a
 * column means editing all three. The static maps are filled once when the class loads and are
 * shared by every instance. upgradeTable and specCipherTrans act only on the plain Android
 * SQLiteDatabase passed to them.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * BaseColumns supplies _ID, which createTable makes the INTEGER PRIMARY KEY, and the getters below
 * satisfy ModelTableMetaData.
 */
public class SelectedDiaryDetailMoodTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData {

	// DataProvider:fixed section
	public static final String TABLE_NAME = "selectedDiaryDetailMood";

	// DataProvider:fixed section
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.evsavo.fooddiet.DataProvider" + "/" + TABLE_NAME);
	/**
	 * Returned by getContentUri for any object that is not an android SQLiteDatabase; the path is
	 * the same table name as CONTENT_URI, and only the authority differs.
	 */
	public static final Uri CONTENT_URI_CIPHER = Uri.parse("content://"
			+ "com.evsavo.fooddiet.DataProviderCipher" + "/" + TABLE_NAME);
	/**
	 * Directory MIME type for multi-row results; CONTENT_ITEM_TYPE below is the single-row form,
	 * and both end in the table name.
	 */
	public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet."
			+ TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet."
			+ TABLE_NAME;
	/**
	 * pblTm is a TEXT column, so rows sort by string comparison: "10" sorts before "9" unless
	 * stored values share a fixed-width format.
	 */
	public static final String DEFAULT_SORT_ORDER = "pblTm ASC";

	// <uniform id>
	public static int INCOMING_COLLECTION_URI_INDICATOR = 11;
	/**
	 * These two indicators are public and not final, so any code can reassign them; the getters
	 * return whatever value they hold at call time.
	 */
	public static int INCOMING_SINGLE_URI_INDICATOR = 12;
	public static final String SID = "sid";
	public static final String UID = "uid";
	public static final String PICURLL = "picUrll";
	public static final String PICURLS = "picUrls";
	public static final String PICWIDTH = "picWidth";
	public static final String PICHEIGHT = "picHeight";
	public static final String DSCP = "dscp";
	public static final String PBLTM = "pblTm";

	// DataProvider:fixed section
	public static final String LASTSYNCTM = "lastSyncTm";
	public static final String SYNCFLG = "syncFlg";

	// DataProvider:fixed section
	public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
	static {
		// Each entry maps a column name to itself, so projected names pass through unchanged; _ID
		// is present here but has no entry in m_ItemTypeMap.
		m_ProjectionMap.put(_ID, _ID);
		m_ProjectionMap.put(SID, SID);
		m_ProjectionMap.put(UID, UID);
		m_ProjectionMap.put(PICURLL, PICURLL);
		m_ProjectionMap.put(PICURLS, PICURLS);
		m_ProjectionMap.put(PICWIDTH, PICWIDTH);
		m_ProjectionMap.put(PICHEIGHT, PICHEIGHT);
		m_ProjectionMap.put(DSCP, DSCP);
		m_ProjectionMap.put(PBLTM, PBLTM);
		m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
		m_ProjectionMap.put(SYNCFLG, SYNCFLG);
	};

	// DataProvider:fixed section
	public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
	static {
		m_ItemTypeMap.put(SID, CTYPE.TEXT);
		m_ItemTypeMap.put(UID, CTYPE.TEXT);
		m_ItemTypeMap.put(PICURLL, CTYPE.TEXT);
		m_ItemTypeMap.put(PICURLS, CTYPE.TEXT);
		// picWidth and picHeight are the only INTEGER columns, matching their types in
		// createTable.
		m_ItemTypeMap.put(PICWIDTH, CTYPE.INTEGER);
		m_ItemTypeMap.put(PICHEIGHT, CTYPE.INTEGER);
		m_ItemTypeMap.put(DSCP, CTYPE.TEXT);
		m_ItemTypeMap.put(PBLTM, CTYPE.TEXT);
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
		strSql += PICURLL + " TEXT,";
		strSql += PICURLS + " TEXT,";
		strSql += PICWIDTH + " INTEGER,";
		strSql += PICHEIGHT + " INTEGER,";
		strSql += DSCP + " TEXT,";
		strSql += PBLTM + " TEXT,";
		strSql += LASTSYNCTM + " TEXT,";
		// The last column carries no trailing comma so the closing ");" yields valid SQL; a new
		// column goes before this line with its own comma.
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

		// Version 1 is folded into 2 so both run the same deletions; for example, oldVersion 1
		// gives verMin 2 and the block runs, while oldVersion 3 or higher skips it.
		verMin = (verMin == 1) ? 2 : verMin;
		if (verMin == 2) {
			String strSql = "";

			strSql = "";
			// uid is a TEXT column, so the match is against the quoted string; each DELETE removes
			// every matching row and is harmless when none match.
			strSql += "DELETE FROM " + SelectedDiaryDetailMoodTableMetaData.TABLE_NAME + " ";
			strSql += "WHERE uid = '34' ";
			db.execSQL(strSql);

			strSql = "";
			strSql += "DELETE FROM " + SelectedDiaryDetailMoodTableMetaData.TABLE_NAME + " ";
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
		// Accepts any ContentValues without inspecting it.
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
		// IF EXISTS lets this run when the table is already gone without throwing.
		strSql += "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
		db.execSQL(strSql);

		// True tells the caller, per the comment above, to continue with the common handling after
		// the drop.
		return true;
	}

	// <uniform id>
	public String getPkItem() {
		// Reports sid as the key item, not _ID, although _ID is the SQLite primary key in
		// createTable.
		return SID;
	}
}
