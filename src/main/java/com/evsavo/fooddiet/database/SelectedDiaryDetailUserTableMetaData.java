/*
 * Describes the selectedDiaryDetailUser table to the data provider through the ModelTableMetaData
 * interface: name, two content URIs, MIME types, default order, columns and their types. Its
 * fourteen named columns, plus _ID, appear in m_ProjectionMap and createTable, and all but _ID in
 * m_ItemTypeMap; the three weight columns are REAL and the rest TEXT. The static maps are built
 * once at class load and shared. upgradeTable deletes rows for two fixed uid values when coming
 * from version 1 or 2, and specCipherTrans drops the table from the plain database.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * BaseColumns provides _ID, the INTEGER PRIMARY KEY in createTable; the getters below fulfil
 * ModelTableMetaData.
 */
public class SelectedDiaryDetailUserTableMetaData implements
		BaseColumns, ProviderMetaData.ModelTableMetaData {

	// DataProvider:fixed section
	public static final String TABLE_NAME = "selectedDiaryDetailUser";

	// DataProvider:fixed section
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.evsavo.fooddiet.DataProvider" + "/" + TABLE_NAME);
	/**
	 * getContentUri returns this when the object passed is not an android SQLiteDatabase; the path
	 * matches CONTENT_URI and only the authority differs.
	 */
	public static final Uri CONTENT_URI_CIPHER = Uri.parse("content://"
			+ "com.evsavo.fooddiet.DataProviderCipher" + "/" + TABLE_NAME);
	public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet."
			+ TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet."
			+ TABLE_NAME;
	/**
	 * _id is an INTEGER PRIMARY KEY, so unlike a TEXT sort key this orders numerically: 9 comes
	 * before 10.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id ASC";

	// <uniform id>
	public static int INCOMING_COLLECTION_URI_INDICATOR = 13;
	/**
	 * Public non-final statics, so their values can change at run time; getCollectionIndicator and
	 * getSingleIndicator return whatever they hold when called.
	 */
	public static int INCOMING_SINGLE_URI_INDICATOR = 14;
	public static final String SID = "sid";
	public static final String UID = "uid";
	public static final String NICK = "nick";
	public static final String HEADURLL = "headUrll";
	public static final String HEADURLS = "headUrls";
	public static final String SIGN = "sign";
	public static final String SEX = "sex";
	public static final String WEARACHV1ID = "wearAchv1Id";
	public static final String WEARACHV2ID = "wearAchv2Id";
	public static final String WEARACHV3ID = "wearAchv3Id";
	/**
	 * fansAmt is stored as TEXT, both in m_ItemTypeMap and in createTable, so string ordering
	 * applies to it: "100" sorts before "20".
	 */
	public static final String FANSAMT = "fansAmt";
	/**
	 * The three weight columns are the only REAL columns in this table.
	 */
	public static final String WEIGHTCUR = "weightCur";
	public static final String WEIGHTORI = "weightOri";
	public static final String WEIGHTTARGET = "weightTarget";

	// DataProvider:fixed section
	public static final String LASTSYNCTM = "lastSyncTm";
	public static final String SYNCFLG = "syncFlg";

	// DataProvider:fixed section
	public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
	static {
		// Each column maps to itself, so queries see the stored names; _ID appears here but not in
		// m_ItemTypeMap.
		m_ProjectionMap.put(_ID, _ID);
		m_ProjectionMap.put(SID, SID);
		m_ProjectionMap.put(UID, UID);
		m_ProjectionMap.put(NICK, NICK);
		m_ProjectionMap.put(HEADURLL, HEADURLL);
		m_ProjectionMap.put(HEADURLS, HEADURLS);
		m_ProjectionMap.put(SIGN, SIGN);
		m_ProjectionMap.put(SEX, SEX);
		m_ProjectionMap.put(WEARACHV1ID, WEARACHV1ID);
		m_ProjectionMap.put(WEARACHV2ID, WEARACHV2ID);
		m_ProjectionMap.put(WEARACHV3ID, WEARACHV3ID);
		m_ProjectionMap.put(FANSAMT, FANSAMT);
		m_ProjectionMap.put(WEIGHTCUR, WEIGHTCUR);
		m_ProjectionMap.put(WEIGHTORI, WEIGHTORI);
		m_ProjectionMap.put(WEIGHTTARGET, WEIGHTTARGET);
		m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
		m_ProjectionMap.put(SYNCFLG, SYNCFLG);
	};

	// DataProvider:fixed section
	public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
	static {
		m_ItemTypeMap.put(SID, CTYPE.TEXT);
		m_ItemTypeMap.put(UID, CTYPE.TEXT);
		m_ItemTypeMap.put(NICK, CTYPE.TEXT);
		m_ItemTypeMap.put(HEADURLL, CTYPE.TEXT);
		m_ItemTypeMap.put(HEADURLS, CTYPE.TEXT);
		m_ItemTypeMap.put(SIGN, CTYPE.TEXT);
		m_ItemTypeMap.put(SEX, CTYPE.TEXT);
		m_ItemTypeMap.put(WEARACHV1ID, CTYPE.TEXT);
		m_ItemTypeMap.put(WEARACHV2ID, CTYPE.TEXT);
		m_ItemTypeMap.put(WEARACHV3ID, CTYPE.TEXT);
		m_ItemTypeMap.put(FANSAMT, CTYPE.TEXT);
		// REAL entries here must agree with the REAL declarations in createTable for weightCur,
		// weightOri and weightTarget.
		m_ItemTypeMap.put(WEIGHTCUR, CTYPE.REAL);
		m_ItemTypeMap.put(WEIGHTORI, CTYPE.REAL);
		m_ItemTypeMap.put(WEIGHTTARGET, CTYPE.REAL);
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
		strSql += NICK + " TEXT,";
		strSql += HEADURLL + " TEXT,";
		strSql += HEADURLS + " TEXT,";
		strSql += SIGN + " TEXT,";
		strSql += SEX + " TEXT,";
		strSql += WEARACHV1ID + " TEXT,";
		strSql += WEARACHV2ID + " TEXT,";
		strSql += WEARACHV3ID + " TEXT,";
		strSql += FANSAMT + " TEXT,";
		strSql += WEIGHTCUR + " REAL,";
		strSql += WEIGHTORI + " REAL,";
		strSql += WEIGHTTARGET + " REAL,";
		strSql += LASTSYNCTM + " TEXT,";
		// Final column without a trailing comma so ");" closes valid SQL; new columns go above
		// this line, each followed by a comma.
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

		// Treats oldVersion 1 the same as 2; for example, oldVersion 1 becomes verMin 2 and both
		// DELETEs run, while oldVersion 3 or above leaves the table untouched.
		verMin = (verMin == 1) ? 2 : verMin;
		if (verMin == 2) {
			String strSql = "";

			strSql = "";
			// uid is TEXT, so the literal is quoted; all rows with this uid are removed, and a
			// table with none is left as is.
			strSql += "DELETE FROM " + SelectedDiaryDetailUserTableMetaData.TABLE_NAME + " ";
			strSql += "WHERE uid = '34' ";
			db.execSQL(strSql);

			strSql = "";
			strSql += "DELETE FROM " + SelectedDiaryDetailUserTableMetaData.TABLE_NAME + " ";
			strSql += "WHERE uid = '41' ";
			db.execSQL(strSql);
		}
	}

	// DataProvider:fixed section
	 public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db, int
	 oldVersion, int newVersion) {
		
	 }

	// fixed section
	@Override
	public boolean testValues(ContentValues values) {
		// Returns true without inspecting the values, so nothing is filtered here.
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
		// IF EXISTS makes the drop succeed even when the table is already absent.
		strSql += "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
		db.execSQL(strSql);

		// True, per the comment above, means the caller should continue with the common handling.
		return true;
	}

	// <uniform id>
	public String getPkItem() {
		// Gives sid as the key item, although _ID is the primary key declared in createTable.
		return SID;
	}
}
