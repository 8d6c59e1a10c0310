/*
 * Describes the gi pictures table, which has six columns, for plain SQLite and SQLCipher, and
 * seeds it from the gi.txt asset. Both createTable overloads and the version 1 upgrade go through
 * createAndInit, which runs CREATE TABLE IF NOT EXISTS and then the import. This table reports no
 * special cipher transfer step, and its default order is by sid.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.ApplicationStatic;

import java.util.HashMap;

/**
 * 求测值的内部数据库描述定义
 * 
 */
public class GiPicsTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData
{
	/** 表名 */
	public static final String TABLE_NAME = "giPics";

	public static final Uri CONTENT_URI =
		Uri.parse("content://com.evsavo.fooddiet.DataProvider/" + TABLE_NAME);
	
	public static final Uri CONTENT_URI_CIPHER =
		Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/" + TABLE_NAME);

	public static final String CONTENT_TYPE
		= "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet." + TABLE_NAME;

	public static final String CONTENT_ITEM_TYPE
		= "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet." + TABLE_NAME;

	/**
	 * sid is a TEXT column, so rows sort character by character: "10" comes before "9".
	 */
	public static final String DEFAULT_SORT_ORDER = "sid ASC";

	/** 记录编号，配合_ID */
	public static final String SID = "sid";

	/** 原始图片文件名 */
	public static final String PICURLL = "picUrll";

	/** 原始图片文件名 */
	public static final String PICURLS = "picUrls";

	/** 上一次同步时间 */
	public static final String LASTSYNCTM = "lastSyncTm";

	/** 同步标志 */
	public static final String SYNCFLG = "syncFlg";

	/**
	 * Values for the indicator getters; the other tables shown here use 17 and 18, 19 and 20, and
	 * 25 and 26.
	 */
	public static int INCOMING_COLLECTION_URI_INDICATOR = 53;
	public static int INCOMING_SINGLE_URI_INDICATOR = 54;

	/**
	 * Each map is one shared, mutable instance that the getters return directly; _ID appears only
	 * in the projection map.
	 */
	public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
	public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
	static
	{
		m_ProjectionMap.put(_ID, _ID);
		m_ProjectionMap.put(SID, SID);
		m_ProjectionMap.put(PICURLL, PICURLL);
		m_ProjectionMap.put(PICURLS, PICURLS);
		m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
		m_ProjectionMap.put(SYNCFLG, SYNCFLG);

		m_ItemTypeMap.put(SID, CTYPE.TEXT);
		m_ItemTypeMap.put(PICURLL, CTYPE.TEXT);
		m_ItemTypeMap.put(PICURLS, CTYPE.TEXT);
		m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
		m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
	}

	@Override
	public void createTable(SQLiteDatabase db)
	{
		createAndInit(db);
	}

	@Override
	public void createTable(net.sqlcipher.database.SQLiteDatabase db)
	{
		createAndInit(db);
	}

	/**
	 * Makes no change to an SQLCipher database for any version.
	 */
	@Override
	public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
//		需要使用if,将所有版本涵盖，必须使用
		if (oldVersion == 1)
		{
			// Only oldVersion 1 gets the table built and seeded here; any other oldVersion does
			// nothing. Because of IF NOT EXISTS an existing table is kept, but the import still
			// runs.
			createAndInit(db);
		}
	}

	/**
	 * Creating and seeding form one step: the gi.txt import runs on every call, whether the CREATE
	 * statement made a new table or found an existing one.
	 */
	private void createAndInit(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY,"
			+ SID + " TEXT,"
			+ PICURLL + " TEXT,"
			+ PICURLS + " TEXT,"
			+ LASTSYNCTM + " TEXT,"
			+ SYNCFLG + " TEXT"
			+ ");");

		DefaultTableDatasImport.ImportFromAsset(ApplicationStatic.getInstance(), "gi.txt");
	}

	/**
	 * SQLCipher twin of the plain overload; the two column lists have to stay identical.
	 */
	private void createAndInit(net.sqlcipher.database.SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY,"
			+ SID + " TEXT,"
			+ PICURLL + " TEXT,"
			+ PICURLS + " TEXT,"
			+ LASTSYNCTM + " TEXT,"
			+ SYNCFLG + " TEXT"
			+ ");");

		DefaultTableDatasImport.ImportFromAsset(ApplicationStatic.getInstance(), "gi.txt");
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
		// An android.database.sqlite.SQLiteDatabase gives the plain URI; any other object, null
		// included, gives the cipher URI.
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
	 * Returns false, and specCipherTrans below returns false without touching either database.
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
	 * Reports sid as the key column for this table.
	 */
	@Override
	public String getPkItem()
	{
		return SID;
	}
}
