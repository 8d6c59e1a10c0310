/*
 * Describes the schema of the test paper entry table, which holds a colour value, a match date and
 * a publish time per row. It exposes the schema through static constants and maps, and through the
 * table metadata and synchronization interface methods. getContentUri picks the plain or cipher
 * provider URI based on the database object passed in. createTable issues one identical statement
 * for Android SQLite or SQLCipher. The upgrade hooks do nothing, so schema changes affect only
 * tables created afterwards.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.util.SynchronizationTableInterface;

import java.util.HashMap;

public class MyDiaryRecordTestPaperTableMetaData implements BaseColumns,
		ProviderMetaData.ModelTableMetaData, SynchronizationTableInterface
{
	// The content:// style URL for this table
	public static final Uri CONTENT_URI = Uri.parse(
			"content://com.evsavo.fooddiet.DataProvider/myDiaryRecordTestPaper");
	// The content:// style URL for this table
	public static final Uri CONTENT_URI_CIPHER = Uri.parse(
			"content://com.evsavo.fooddiet.DataProviderCipher/myDiaryRecordTestPaper");
	// The MIME type of a CONTENT_URI subdirectory of multiple items.
	public static final String CONTENT_TYPE =
			"vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.myDiaryRecordTestPaper";
	// The MIME type of a CONTENT_URI sub-directory of a single item.
	public static final String CONTENT_ITEM_TYPE =
			"vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.myDiaryRecordTestPaper";
	// The default sort order for this table
	public static final String DEFAULT_SORT_ORDER = MyDiaryRecordTestPaperTableMetaData.PBLTM + " ASC";
	public static final String TABLE_NAME = "myDiaryRecordTestPaper";
	public static final String SID = "sid";
	/**
	 * Stored as an INTEGER column, and typed INTEGER in the type map as well.
	 */
	public static final String COLORV = "colorV";
	public static final String PBLTM = "pblTm";
	/**
	 * Kept as TEXT; unlike the scan table, this class declares no date format for it.
	 */
	public static final String MATCHDATE = "matchDate";
	// for synchronization
	public static final String LASTSYNCTM="lastSyncTm";
	public static final String SYNCFLG="syncFlg";

	/**
	 * Returned by the two indicator getters; this pair differs from the 27/28 and 31/32 pairs in
	 * the other classes shown.
	 */
	public static int INCOMING_COLLECTION_URI_INDICATOR = 45;
	public static int INCOMING_SINGLE_URI_INDICATOR = 46;
	// projection map used to select columns from the database
	public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
	/**
	 * Identity mapping for all seven columns, _ID included.
	 */
	static
	{
		m_ProjectionMap.put(MyDiaryRecordTestPaperTableMetaData._ID, MyDiaryRecordTestPaperTableMetaData._ID);
		m_ProjectionMap.put(MyDiaryRecordTestPaperTableMetaData.SID, MyDiaryRecordTestPaperTableMetaData.SID);
		m_ProjectionMap.put(MyDiaryRecordTestPaperTableMetaData.COLORV, MyDiaryRecordTestPaperTableMetaData.COLORV);
		m_ProjectionMap.put(MyDiaryRecordTestPaperTableMetaData.PBLTM, MyDiaryRecordTestPaperTableMetaData.PBLTM);
		m_ProjectionMap.put(MyDiaryRecordTestPaperTableMetaData.MATCHDATE, MyDiaryRecordTestPaperTableMetaData.MATCHDATE);
		m_ProjectionMap.put(MyDiaryRecordTestPaperTableMetaData.LASTSYNCTM, MyDiaryRecordTestPaperTableMetaData.LASTSYNCTM);
		m_ProjectionMap.put(MyDiaryRecordTestPaperTableMetaData.SYNCFLG, MyDiaryRecordTestPaperTableMetaData.SYNCFLG);
	}

	
	// item type map for this table
	public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
	/**
	 * Covers every column except _ID, with COLORV as the only INTEGER.
	 */
	static
	{
		m_ItemTypeMap.put(MyDiaryRecordTestPaperTableMetaData.SID, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordTestPaperTableMetaData.COLORV, CTYPE.INTEGER);
		m_ItemTypeMap.put(MyDiaryRecordTestPaperTableMetaData.PBLTM, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordTestPaperTableMetaData.MATCHDATE, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordTestPaperTableMetaData.LASTSYNCTM, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordTestPaperTableMetaData.SYNCFLG, CTYPE.TEXT);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// //////////////// implementing the interface ModelTableMetaData
	// //////////////////
	// /////////////////////////////////////////////////////////////////////////////////

	@Override
	public void createTable(SQLiteDatabase db)
	{
		// create the table
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ MyDiaryRecordTestPaperTableMetaData._ID + " INTEGER PRIMARY KEY,"
				+ SID + " TEXT," + COLORV + " INTEGER,"
				+ PBLTM + " TEXT," + MATCHDATE + " TEXT," +
				LASTSYNCTM + " TEXT," + SYNCFLG + " TEXT" + ");");
	}

	/**
	 * Mirrors the Android overload; a column change has to be repeated in both statements.
	 */
	@Override
	public void createTable(net.sqlcipher.database.SQLiteDatabase db)
	{
		// create the table
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ MyDiaryRecordTestPaperTableMetaData._ID + " INTEGER PRIMARY KEY,"
				+ SID + " TEXT," + COLORV + " INTEGER,"
				+ PBLTM + " TEXT," + MATCHDATE + " TEXT," +
				LASTSYNCTM + " TEXT," + SYNCFLG + " TEXT" + ");");
	}

	/**
	 * Ignores both versions; with IF NOT EXISTS creation, an existing table is left as it was.
	 */
	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	@Override
	public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db,
			int oldVersion, int newVersion)
	{
	}

	/**
	 * Accepts every ContentValues, even an empty one.
	 */
	@Override
	public boolean testValues(ContentValues values)
	{
		return true;
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}

	@Override
	public Uri getContentUri(Object db)
	{
		// Returns the plain URI only for an Android SQLiteDatabase. Null or any other object, such
		// as a SQLCipher database, returns the cipher URI.
		return (null == db) ? CONTENT_URI_CIPHER : ((db instanceof SQLiteDatabase) ? CONTENT_URI : CONTENT_URI_CIPHER);
	}

	@Override
	public String getContentType()
	{
		return CONTENT_TYPE;
	}

	@Override
	public String getContentItemType()
	{
		return CONTENT_ITEM_TYPE;
	}

	@Override
	public String getDefaultSortOrder()
	{
		return DEFAULT_SORT_ORDER;
	}

	@Override
	public int getCollectionIndicator()
	{
		return INCOMING_COLLECTION_URI_INDICATOR;
	}

	@Override
	public int getSingleIndicator()
	{
		return INCOMING_SINGLE_URI_INDICATOR;
	}

	@Override
	public HashMap<String, String> getProjectionMap()
	{
		return m_ProjectionMap;
	}

	@Override
	public HashMap<String, Enum<CTYPE>> getItemTypeMap()
	{
		return m_ItemTypeMap;
	}

	/**
	 * Returns false, and isTransNeedCommHandle returns true, so this table is routed to the common
	 * transfer path.
	 */
	@Override
	public boolean isTransNeedSpecHandle()
	{
		return false;
	}

	@Override
	public boolean isTransNeedCommHandle()
	{
		return true;
	}

	@Override
	public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion)
	{
		return false;
	}

	@Override
	public String getPkItem()
	{
		// Rows are matched for synchronization by publish time string, not by _ID.
		return MyDiaryRecordTestPaperTableMetaData.PBLTM;
	}

	@Override
	public String[] getSyncProjection()
	{
		// Sends COLORV, MATCHDATE and PBLTM, leaving out _ID, SID and both sync bookkeeping
		// columns.
		String[] strs={COLORV,MATCHDATE,PBLTM};
		return strs;
	}

	@Override
	public HashMap<String, String> getImgPathColumnName()
	{
		// No image path columns exist, so null is returned rather than an empty map.
		return null;
	}

}
