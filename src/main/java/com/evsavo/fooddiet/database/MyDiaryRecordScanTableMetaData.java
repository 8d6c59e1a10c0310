/*
 * Describes the schema of the food scan entry table and exposes it through static constants,
 * projection and type maps, and the table metadata and synchronization interface methods. Rows
 * hold diet ids, calories, a theoretical weight value, a plan type and a match date, all stored as
 * TEXT. The two content URIs point at the plain and cipher providers. getContentUri chooses
 * between them from the database object passed in. The table is created with the same statement on
 * Android SQLite or SQLCipher, and the upgrade hooks change nothing.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.util.SynchronizationTableInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class MyDiaryRecordScanTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData, SynchronizationTableInterface
{
	// The content:// style URL for this table
	public static final Uri CONTENT_URI = Uri.parse(
			"content://com.evsavo.fooddiet.DataProvider/myDiaryRecordScan");
	// The content:// style URL for this table
	public static final Uri CONTENT_URI_CIPHER = Uri.parse(
			"content://com.evsavo.fooddiet.DataProviderCipher/myDiaryRecordScan");
	// The MIME type of a CONTENT_URI subdirectory of multiple items.
	public static final String CONTENT_TYPE =
			"vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.myDiaryRecordScan";
	// The MIME type of a CONTENT_URI sub-directory of a single item.
	public static final String CONTENT_ITEM_TYPE =
			"vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.myDiaryRecordScan";
	/**
	 * Sorts on the publish time string; the line ends with a stray extra semicolon, which Java
	 * accepts as an empty declaration.
	 */
	public static final String DEFAULT_SORT_ORDER =  MyDiaryRecordScanTableMetaData.PBLTM + " ASC";;
	public static final String TABLE_NAME = "myDiaryRecordScan";
	public static final String SID = "sid";
	public static final String DIETID = "dietId";
	public static final String MATCHDIETID = "matchDietId";
	/**
	 * Declared TEXT in both the CREATE statement and the type map, so an SQL ORDER BY on it
	 * compares strings: "100" sorts before "90".
	 */
	public static final String CALORIES = "calories";
	public static final String THEOWEIGHV = "theoWeighV";
	public static final String PLANTYPE = "PlanType";
	/**
	 * Written as text using the class's MatchDateFormat pattern yyyyMMdd. That pattern gives a
	 * fixed 8-digit year-month-day string, so text order matches date order. The format uses the
	 * device default locale.
	 */
	public static final String MATCHDATE = "matchDate";
	public static final String PBLTM = "pblTm";
	// for synchronization
	public static final String LASTSYNCTM="lastSyncTm";
	public static final String SYNCFLG="syncFlg";

	/**
	 * Returned by getCollectionIndicator and getSingleIndicator; this pair differs from 31/32 and
	 * 45/46 in the other table classes shown.
	 */
	public static int INCOMING_COLLECTION_URI_INDICATOR = 27;
	public static int INCOMING_SINGLE_URI_INDICATOR = 28;
	// projection map used to select columns from the database
	public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
	/**
	 * Each column, including _ID, maps to its own name.
	 */
	static
	{
		m_ProjectionMap.put(MyDiaryRecordScanTableMetaData._ID,
				MyDiaryRecordScanTableMetaData._ID);
		m_ProjectionMap.put(MyDiaryRecordScanTableMetaData.SID,
				MyDiaryRecordScanTableMetaData.SID);
		m_ProjectionMap.put(MyDiaryRecordScanTableMetaData.DIETID,
				MyDiaryRecordScanTableMetaData.DIETID);
		m_ProjectionMap.put(MyDiaryRecordScanTableMetaData.MATCHDIETID,
				MyDiaryRecordScanTableMetaData.MATCHDIETID);
		m_ProjectionMap.put(MyDiaryRecordScanTableMetaData.CALORIES,
				MyDiaryRecordScanTableMetaData.CALORIES);
		m_ProjectionMap.put(MyDiaryRecordScanTableMetaData.THEOWEIGHV,
				MyDiaryRecordScanTableMetaData.THEOWEIGHV);
		m_ProjectionMap.put(MyDiaryRecordScanTableMetaData.PLANTYPE,
				MyDiaryRecordScanTableMetaData.PLANTYPE);
		m_ProjectionMap.put(MyDiaryRecordScanTableMetaData.MATCHDATE,
				MyDiaryRecordScanTableMetaData.MATCHDATE);
		m_ProjectionMap.put(MyDiaryRecordScanTableMetaData.PBLTM,
				MyDiaryRecordScanTableMetaData.PBLTM);
		m_ProjectionMap.put(MyDiaryRecordScanTableMetaData.LASTSYNCTM,
				MyDiaryRecordScanTableMetaData.LASTSYNCTM);
		m_ProjectionMap.put(MyDiaryRecordScanTableMetaData.SYNCFLG, 
				MyDiaryRecordScanTableMetaData.SYNCFLG);
	}
	//format of matchDate
	public final static DateFormat MatchDateFormat=new SimpleDateFormat("yyyyMMdd",Locale.getDefault());

	// item type map for this table
	public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
	/**
	 * Unlike the picture table, every column here is typed TEXT, including CALORIES and
	 * THEOWEIGHV. _ID has no entry.
	 */
	static
	{
		m_ItemTypeMap.put(MyDiaryRecordScanTableMetaData.SID, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordScanTableMetaData.DIETID, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordScanTableMetaData.MATCHDIETID, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordScanTableMetaData.CALORIES, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordScanTableMetaData.THEOWEIGHV, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordScanTableMetaData.PLANTYPE, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordScanTableMetaData.MATCHDATE, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordScanTableMetaData.PBLTM, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordScanTableMetaData.LASTSYNCTM, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordScanTableMetaData.SYNCFLG, CTYPE.TEXT);
	}

	///////////////////////////////////////////////////////////////////////////////////
	// //////////////// implementing the interface ModelTableMetaData
	// //////////////////
	///////////////////////////////////////////////////////////////////////////////////

	@Override
	public void createTable(SQLiteDatabase db)
	{
		// create the table
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ MyDiaryRecordScanTableMetaData._ID + " INTEGER PRIMARY KEY," + SID + " TEXT," + DIETID
				+ " TEXT," + MATCHDIETID + " TEXT,"
				+ CALORIES + " TEXT," + THEOWEIGHV + " TEXT,"+ PLANTYPE + " TEXT,"
				+ MATCHDATE + " TEXT," + PBLTM + " TEXT,"
				+ LASTSYNCTM + " TEXT," + SYNCFLG + " TEXT" + ");");
	}

	/**
	 * Same statement as the Android overload; both copies and both maps need to stay in step when
	 * columns change.
	 */
	@Override
	public void createTable(net.sqlcipher.database.SQLiteDatabase db)
	{
		// create the table
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ MyDiaryRecordScanTableMetaData._ID + " INTEGER PRIMARY KEY," + SID + " TEXT," + DIETID
				+ " TEXT," + MATCHDIETID + " TEXT,"
				+ CALORIES + " TEXT," + THEOWEIGHV + " TEXT,"+ PLANTYPE + " TEXT,"
				+ MATCHDATE + " TEXT," + PBLTM + " TEXT,"
				+ LASTSYNCTM + " TEXT," + SYNCFLG + " TEXT" + ");");
	}

	/**
	 * Both version arguments are ignored, and existing tables keep their columns because creation
	 * uses IF NOT EXISTS.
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
		// Null or any object that is not an Android SQLiteDatabase selects the cipher URI.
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

	/**
	 * Returns false without reading or writing either database.
	 */
	@Override
	public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion)
	{
		return false;
	}

	@Override
	public String getPkItem()
	{
		// The publish time column, not _ID, identifies a row for synchronization.
		return MyDiaryRecordScanTableMetaData.PBLTM;
	}

	@Override
	public String[] getSyncProjection()
	{
		// Seven columns are listed, with PLANTYPE last rather than in schema order. SID,
		// LASTSYNCTM and SYNCFLG are left out.
		String[] strs={DIETID,MATCHDIETID,CALORIES,THEOWEIGHV,MATCHDATE,PBLTM,PLANTYPE};
		return strs;
	}

	@Override
	public HashMap<String, String> getImgPathColumnName()
	{
		// This table declares no image path columns. Callers get null here, not an empty map, so
		// they have to check for null before iterating.
		return null;
	}

}
