/*
 * Describes the food diet details table for two storage backends: plain Android SQLite and
 * SQLCipher. Both createTable overloads issue the same twelve-column CREATE TABLE, in which every
 * column except _ID is TEXT, and the two static maps list those same column names. The plain
 * upgrade and the cipher transfer hook reset the data the same way: they delete every row from the
 * plain database, then call DefaultTableDatasImport with the food.txt asset. The getters return
 * constants, so a generic caller can handle this table the same way as the other tables here.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.ApplicationStatic;

import java.util.HashMap;

/**
 * 食谱明细的内部数据库描述定义
 * 
 */
public class FoodDietDetailsTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData
{
	/** 表名 */
	public static final String TABLE_NAME = "foodDietDetails";

	/**
	 * Plain-database address; getContentUri returns it only when its argument is an
	 * android.database.sqlite.SQLiteDatabase.
	 */
	public static final Uri CONTENT_URI =
		Uri.parse("content://com.evsavo.fooddiet.DataProvider/" + TABLE_NAME);
	
	/**
	 * Same path under the DataProviderCipher authority, returned for any other argument to
	 * getContentUri, null included.
	 */
	public static final Uri CONTENT_URI_CIPHER =
		Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/" + TABLE_NAME);

	public static final String CONTENT_TYPE
		= "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.FoodDietDetails";

	public static final String CONTENT_ITEM_TYPE
		= "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet." + TABLE_NAME;

	/**
	 * Sorts by the integer row key, ascending.
	 */
	public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

	/** 记录编号，配合_ID */
	public static final String SID = "sid";

	/** 食谱名 */
	public static final String DIETNAME = "dietName";

	/** 食谱类型 */
	public static final String DIETTYPE = "dietType";

	/** 食谱缩略图路径 */
	public static final String THUMBNAILURLL = "thumbnailUrll";

	/** 食谱缩略图路径 */
	public static final String THUMBNAILURLS = "thumbnailUrls";

	/** 原始图片路径 */
	public static final String PICURLL = "picUrll";

	/** 原始图片路径 */
	public static final String PICURLS = "picUrls";

	/** 食谱描述 */
	public static final String DSCP = "dscp";

	/** 卡路里 */
	public static final String CALORIES = "calories";

	/** 上一次同步时间 */
	public static final String LASTSYNCTM = "lastSyncTm";

	/** 同步标志 */
	public static final String SYNCFLG = "syncFlg";

	/**
	 * Values read by getCollectionIndicator and getSingleIndicator; these statics are not final,
	 * so each getter returns whatever value they hold at the time of the call.
	 */
	public static int INCOMING_COLLECTION_URI_INDICATOR = 17;
	public static int INCOMING_SINGLE_URI_INDICATOR = 18;

	/**
	 * Maps each column name to itself, _ID included; getProjectionMap returns this one shared
	 * instance, so any edit a caller makes is seen by every other user.
	 */
	public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
	public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
	static
	{
		m_ProjectionMap.put(_ID, _ID);
		m_ProjectionMap.put(SID, SID);
		m_ProjectionMap.put(DIETNAME, DIETNAME);
		m_ProjectionMap.put(DIETTYPE, DIETTYPE);
		m_ProjectionMap.put(THUMBNAILURLL, THUMBNAILURLL);
		m_ProjectionMap.put(THUMBNAILURLS, THUMBNAILURLS);
		m_ProjectionMap.put(PICURLL, PICURLL);
		m_ProjectionMap.put(PICURLS, PICURLS);
		m_ProjectionMap.put(DSCP, DSCP);
		m_ProjectionMap.put(CALORIES, CALORIES);
		m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
		m_ProjectionMap.put(SYNCFLG, SYNCFLG);

		// Declared type of each data column; _ID has no entry, and calories and lastSyncTm are
		// TEXT like the rest.
		m_ItemTypeMap.put(SID, CTYPE.TEXT);
		m_ItemTypeMap.put(DIETNAME, CTYPE.TEXT);
		m_ItemTypeMap.put(DIETTYPE, CTYPE.TEXT);
		m_ItemTypeMap.put(THUMBNAILURLL, CTYPE.TEXT);
		m_ItemTypeMap.put(THUMBNAILURLS, CTYPE.TEXT);
		m_ItemTypeMap.put(PICURLL, CTYPE.TEXT);
		m_ItemTypeMap.put(PICURLS, CTYPE.TEXT);
		m_ItemTypeMap.put(DSCP, CTYPE.TEXT);
		m_ItemTypeMap.put(CALORIES, CTYPE.TEXT);
		m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
		m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
	}

	/**
	 * Creates the table only if it is absent, so changing the column list here does not alter a
	 * table that already exists.
	 */
	@Override
	public void createTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY,"
			+ SID + " TEXT,"
			+ DIETNAME + " TEXT,"
			+ DIETTYPE + " TEXT,"
			+ THUMBNAILURLL + " TEXT,"
			+ THUMBNAILURLS + " TEXT,"
			+ PICURLL + " TEXT,"
			+ PICURLS + " TEXT,"
			+ DSCP + " TEXT,"
			+ CALORIES + " TEXT,"
			+ LASTSYNCTM + " TEXT,"
			+ SYNCFLG + " TEXT"
			+ ");");
	}

	/**
	 * Same statement on an SQLCipher database; its column list has to stay in step with the plain
	 * overload and with both maps.
	 */
	@Override
	public void createTable(net.sqlcipher.database.SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY,"
			+ SID + " TEXT,"
			+ DIETNAME + " TEXT,"
			+ DIETTYPE + " TEXT,"
			+ THUMBNAILURLL + " TEXT,"
			+ THUMBNAILURLS + " TEXT,"
			+ PICURLL + " TEXT,"
			+ PICURLS + " TEXT,"
			+ DSCP + " TEXT,"
			+ CALORIES + " TEXT,"
			+ LASTSYNCTM + " TEXT,"
			+ SYNCFLG + " TEXT"
			+ ");");
	}

	/**
	 * Makes no change to an SQLCipher table for any version.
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
			// Moves version 1 into the version 2 branch below, so starting from 1 or 2 the table
			// is emptied and reloaded; version 3 or later matches neither branch and is left
			// unchanged.
			oldVersion = 2;
		}
		if (oldVersion == 2)
		{
			// Removes every row before the food.txt import runs.
			db.execSQL("DELETE FROM " + TABLE_NAME);
			DefaultTableDatasImport.ImportFromAsset(ApplicationStatic.getInstance(), "food.txt");
		}
	}

	/**
	 * Accepts any ContentValues, null included, without reading it.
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
		// The choice depends on the argument's runtime type: an android SQLiteDatabase gives
		// CONTENT_URI, and anything else, null included, gives CONTENT_URI_CIPHER.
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
	 * Reports that specCipherTrans has work to do for this table; isTransNeedCommHandle below is
	 * also true.
	 */
	@Override
	public boolean isTransNeedSpecHandle()
	{
		return true;
	}
	@Override
	public boolean isTransNeedCommHandle()
	{
		// 需普通处理
		return true;
	}

	/**
	 * Works only on the plain database db and never touches dbCipher; versions 1 and 2 get the
	 * same delete and reload as upgradeTable, later versions are left unchanged, and the method
	 * returns true in every case.
	 */
	@Override
	public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion)
	{
		if(oldVersion <= 2)
		{
			db.execSQL("DELETE FROM " + TABLE_NAME + ";");
			DefaultTableDatasImport.ImportFromAsset(ApplicationStatic.getInstance(), "food.txt");
		}
		return true;
	}

	/**
	 * Reports sid, not _ID, as this table's key column.
	 */
	@Override
	public String getPkItem()
	{
		return SID;
	}
}
