/*
 * Describes the match food diet details table, which has nine columns, for plain SQLite and
 * SQLCipher. Both createTable overloads run the same CREATE TABLE IF NOT EXISTS, and the
 * projection map lists the same eight data columns plus _ID. Unlike the food details and gi
 * pictures tables, this one loads no asset data: both upgrade overloads do nothing, and for the
 * cipher transfer it reports only common handling.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * 饮食明细的内部数据库描述定义
 * 
 */
public class MatchFoodDietDetailsTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData
{
	/** 表名 */
	public static final String TABLE_NAME = "matchFoodDietDetails";

	/**
	 * Plain-provider URI; the cipher URI below differs only in its authority.
	 */
	public static final Uri CONTENT_URI =
		Uri.parse("content://com.evsavo.fooddiet.DataProvider/" + TABLE_NAME);
	
	public static final Uri CONTENT_URI_CIPHER =
		Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/" + TABLE_NAME);

	public static final String CONTENT_TYPE
		= "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet." + TABLE_NAME;

	public static final String CONTENT_ITEM_TYPE
		= "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet." + TABLE_NAME;

	/**
	 * Sorts by the integer row key, ascending.
	 */
	public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

	/** 记录编号，配合_ID */
	public static final String SID = "sid";

	/** 食谱关联的饮食种别 */
	public static final String MATCHMEALSEQ = "matchMealSeq";

	/** 图片路径 */
	public static final String PICURLL = "picUrll";

	/** 图片路径 */
	public static final String PICURLS = "picUrls";

	/** 描述 */
	public static final String DSCP = "dscp";

	/** 卡路里 */
	public static final String CALORIES = "calories";

	/** 上一次同步时间 */
	public static final String LASTSYNCTM = "lastSyncTm";

	/** 同步标志 */
	public static final String SYNCFLG = "syncFlg";

	/**
	 * Values for the collection and single-row indicator getters.
	 */
	public static int INCOMING_COLLECTION_URI_INDICATOR = 19;
	public static int INCOMING_SINGLE_URI_INDICATOR = 20;

	/**
	 * One shared instance each, returned by the getters without a copy; every value in the type
	 * map is TEXT, calories included.
	 */
	public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
	public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
	static
	{
		// Every key maps to the same name, so projection passes column names through unchanged.
		m_ProjectionMap.put(_ID, _ID);
		m_ProjectionMap.put(SID, SID);
		m_ProjectionMap.put(MATCHMEALSEQ, MATCHMEALSEQ);
		m_ProjectionMap.put(PICURLL, PICURLL);
		m_ProjectionMap.put(PICURLS, PICURLS);
		m_ProjectionMap.put(DSCP, DSCP);
		m_ProjectionMap.put(CALORIES, CALORIES);
		m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
		m_ProjectionMap.put(SYNCFLG, SYNCFLG);

		m_ItemTypeMap.put(SID, CTYPE.TEXT);
		m_ItemTypeMap.put(MATCHMEALSEQ, CTYPE.TEXT);
		m_ItemTypeMap.put(PICURLL, CTYPE.TEXT);
		m_ItemTypeMap.put(PICURLS, CTYPE.TEXT);
		m_ItemTypeMap.put(DSCP, CTYPE.TEXT);
		m_ItemTypeMap.put(CALORIES, CTYPE.TEXT);
		m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
		m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
	}

	/**
	 * IF NOT EXISTS leaves an existing table unchanged, so repeated calls neither fail nor remove
	 * rows.
	 */
	@Override
	public void createTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY,"
			+ SID + " TEXT,"
			+ MATCHMEALSEQ + " TEXT,"
			+ PICURLL + " TEXT,"
			+ PICURLS + " TEXT,"
			+ DSCP + " TEXT,"
			+ CALORIES + " TEXT,"
			+ LASTSYNCTM + " TEXT,"
			+ SYNCFLG + " TEXT"
			+ ");");
	}

	/**
	 * Same column list on SQLCipher; both statements and both maps have to change together.
	 */
	@Override
	public void createTable(net.sqlcipher.database.SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY,"
			+ SID + " TEXT,"
			+ MATCHMEALSEQ + " TEXT,"
			+ PICURLL + " TEXT,"
			+ PICURLS + " TEXT,"
			+ DSCP + " TEXT,"
			+ CALORIES + " TEXT,"
			+ LASTSYNCTM + " TEXT,"
			+ SYNCFLG + " TEXT"
			+ ");");
	}

	/**
	 * Makes no schema or data change for any pair of versions.
	 */
	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	@Override
	public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Every ContentValues passes, null included.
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
		// The argument's runtime type decides: a plain SQLiteDatabase gives CONTENT_URI, and
		// anything else, null included, gives CONTENT_URI_CIPHER.
		if(db != null && db instanceof SQLiteDatabase)
		{
			return CONTENT_URI;
		}
		return CONTENT_URI_CIPHER;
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
	 * No special step is reported; specCipherTrans returns false and leaves both databases alone.
	 */
	@Override
	public boolean isTransNeedSpecHandle()
	{
		return false;
	}
	@Override
	public boolean isTransNeedCommHandle()
	{
		// 需普通处理
		return true;
	}

	@Override
	public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion)
	{
		return false;
	}

	/**
	 * Reports sid as the key, not _ID.
	 */
	@Override
	public String getPkItem()
	{
		return SID;
	}
}
