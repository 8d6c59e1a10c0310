/*
 * Describes the diary index table, where each row holds a diary id, its type and a publish time,
 * for plain SQLite and SQLCipher. Both createTable overloads run the same four-column statement,
 * and neither upgrade overload changes anything. During the cipher transfer this table reports
 * only the special path, which empties the plain table. getPkItem returns null for this table.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * 该表用于检索储存的日记
 * 
 */
public class MyDiariesIndexTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData
{
	/** 表名 */
	public static final String TABLE_NAME = "myDiariesIndex";

	public static final Uri CONTENT_URI =
		Uri.parse("content://com.evsavo.fooddiet.DataProvider/" + TABLE_NAME);

	public static final Uri CONTENT_URI_CIPHER =
		Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/" + TABLE_NAME);
	
	public static final String CONTENT_TYPE
		= "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet." + TABLE_NAME;

	public static final String CONTENT_ITEM_TYPE
		= "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet." + TABLE_NAME;

	/**
	 * pblTm is TEXT, so rows sort character by character; times come out in time order only if
	 * they are written at a fixed width with the most significant field first.
	 */
	public static final String DEFAULT_SORT_ORDER = "pblTm ASC";

	/** 日记编号 */
	public static final String DIARYLID = "diaryLid";

	/** 日记类型 */
	public static final String DIARYTYPE = "diaryType";

	/** 发布时间 */
	public static final String PBLTM = "pblTm";

	/**
	 * Values read by getCollectionIndicator and getSingleIndicator.
	 */
	public static int INCOMING_COLLECTION_URI_INDICATOR = 25;
	public static int INCOMING_SINGLE_URI_INDICATOR = 26;

	/**
	 * The projection covers _ID and the three data columns; the type map marks those three data
	 * columns as TEXT.
	 */
	public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
	public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
	static
	{
		m_ProjectionMap.put(_ID, _ID);
		m_ProjectionMap.put(DIARYLID, DIARYLID);
		m_ProjectionMap.put(DIARYTYPE, DIARYTYPE);
		m_ProjectionMap.put(PBLTM, PBLTM);

		m_ItemTypeMap.put(DIARYLID, CTYPE.TEXT);
		m_ItemTypeMap.put(DIARYTYPE, CTYPE.TEXT);
		m_ItemTypeMap.put(PBLTM, CTYPE.TEXT);
	}

	@Override
	public void createTable(SQLiteDatabase db)
	{
		// Creates the table only if it is absent; existing rows stay.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY,"
			+ DIARYLID + " TEXT,"
			+ DIARYTYPE + " TEXT,"
			+ PBLTM + " TEXT"
			+ ");");
	}

	@Override
	public void createTable(net.sqlcipher.database.SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY,"
			+ DIARYLID + " TEXT,"
			+ DIARYTYPE + " TEXT,"
			+ PBLTM + " TEXT"
			+ ");");
	}

	/**
	 * Neither upgrade overload changes anything, for any version.
	 */
	@Override
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	@Override
	public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion)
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
		// A plain SQLiteDatabase gives CONTENT_URI; any other argument, null included, gives the
		// cipher URI.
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
	 * Special handling is on and common handling is off, so specCipherTrans is the only transfer
	 * work this table reports.
	 */
	@Override
	public boolean isTransNeedSpecHandle()
	{
		return true;
	}
	@Override
	public boolean isTransNeedCommHandle()
	{
		return false;
	}

	/**
	 * Ignores dbCipher and oldVersion, clears every row of the plain table, and returns true for
	 * any version.
	 */
	@Override
	public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion)
	{
//		清空表
		db.execSQL("DELETE FROM " + TABLE_NAME + ";");
		return true;
	}

	/**
	 * Returns null, while the other tables here return sid.
	 */
	@Override
	public String getPkItem()
	{
		return null;
	}
}
