/*
 * Describes the schema of the picture entry table and serves it to the rest of the data layer as
 * static constants, two lookup maps filled in static blocks, and the methods of the table metadata
 * and synchronization interfaces. The same table is reachable through two content URIs: one on the
 * plain provider and one on the cipher provider. getContentUri picks between them from the
 * database object it is given. createTable builds an identical schema on either the Android SQLite
 * database or the SQLCipher one. Because the upgrade hooks are empty, a column added here reaches
 * only tables that do not exist yet.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.util.SynchronizationTableInterface;

import java.util.HashMap;

public class MyDiaryRecordMoodTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData, SynchronizationTableInterface
{
	// The content:// style URL for this table
	public static final Uri CONTENT_URI = Uri.parse("content://com.evsavo.fooddiet.DataProvider/myDiaryRecordMood");
	// The content:// style URL for this table
	public static final Uri CONTENT_URI_CIPHER = Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/myDiaryRecordMood");
	// The MIME type of a CONTENT_URI subdirectory of multiple items.
	public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.myDiaryRecordMood";
	// The MIME type of a CONTENT_URI sub-directory of a single item.
	public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.myDiaryRecordMood";
	// The default sort order for this table
	public static final String DEFAULT_SORT_ORDER = MyDiaryRecordMoodTableMetaData.PBLTM + " ASC";
	public static final String TABLE_NAME = "myDiaryRecordMood";
	public static final String SID = "sid";
	public static final String PICURLL = "picUrll";
	public static final String PICURLS = "picUrls";
	public static final String PICWIDTH = "picWidth";
	public static final String PICHEIGHT = "picHeight";
	public static final String DSCP = "dscp";
	/**
	 * Publish time stored as TEXT; it is both the default sort key and the key column that
	 * getPkItem reports for synchronization, so ordering is lexical on the stored string.
	 */
	public static final String PBLTM = "pblTm";
	// for synchronization
	public static final String LASTSYNCTM="lastSyncTm";
	/**
	 * Together with LASTSYNCTM, this column is in the projection and type maps but not in
	 * getSyncProjection.
	 */
	public static final String SYNCFLG="syncFlg";
	
	/**
	 * Returned by getCollectionIndicator and getSingleIndicator. The pairs in the three table
	 * classes shown (31/32, 27/28, 45/46) are all distinct. These fields are static but not final,
	 * so any code can reassign them.
	 */
	public static int INCOMING_COLLECTION_URI_INDICATOR = 31;
	public static int INCOMING_SINGLE_URI_INDICATOR = 32;
	// projection map used to select columns from the database
	public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
	/**
	 * Maps every column, including _ID, to itself, so each listed column name passes through a
	 * projection lookup unchanged.
	 */
	static
	{
		m_ProjectionMap.put(MyDiaryRecordMoodTableMetaData._ID, MyDiaryRecordMoodTableMetaData._ID);
		m_ProjectionMap.put(MyDiaryRecordMoodTableMetaData.SID, MyDiaryRecordMoodTableMetaData.SID);
		m_ProjectionMap.put(MyDiaryRecordMoodTableMetaData.PICURLL, MyDiaryRecordMoodTableMetaData.PICURLL);
		m_ProjectionMap.put(MyDiaryRecordMoodTableMetaData.PICURLS, MyDiaryRecordMoodTableMetaData.PICURLS);
		m_ProjectionMap.put(MyDiaryRecordMoodTableMetaData.PICWIDTH, MyDiaryRecordMoodTableMetaData.PICWIDTH);
		m_ProjectionMap.put(MyDiaryRecordMoodTableMetaData.PICHEIGHT, MyDiaryRecordMoodTableMetaData.PICHEIGHT);
		m_ProjectionMap.put(MyDiaryRecordMoodTableMetaData.DSCP, MyDiaryRecordMoodTableMetaData.DSCP);
		m_ProjectionMap.put(MyDiaryRecordMoodTableMetaData.PBLTM, MyDiaryRecordMoodTableMetaData.PBLTM);
		m_ProjectionMap.put(MyDiaryRecordMoodTableMetaData.LASTSYNCTM, MyDiaryRecordMoodTableMetaData.LASTSYNCTM);
		m_ProjectionMap.put(MyDiaryRecordMoodTableMetaData.SYNCFLG, MyDiaryRecordMoodTableMetaData.SYNCFLG);
	}
	
	// item type map for this table
	public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
	/**
	 * Has no entry for _ID. PICWIDTH and PICHEIGHT are INTEGER here to match their SQL types, and
	 * every other column is TEXT.
	 */
	static
	{
		m_ItemTypeMap.put(MyDiaryRecordMoodTableMetaData.SID, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordMoodTableMetaData.PICURLL, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordMoodTableMetaData.PICURLS, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordMoodTableMetaData.PICWIDTH, CTYPE.INTEGER);
		m_ItemTypeMap.put(MyDiaryRecordMoodTableMetaData.PICHEIGHT, CTYPE.INTEGER);
		m_ItemTypeMap.put(MyDiaryRecordMoodTableMetaData.DSCP, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordMoodTableMetaData.PBLTM, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordMoodTableMetaData.LASTSYNCTM, CTYPE.TEXT);
		m_ItemTypeMap.put(MyDiaryRecordMoodTableMetaData.SYNCFLG, CTYPE.TEXT);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	////////////////// implementing the interface ModelTableMetaData //////////////////
	///////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void createTable(SQLiteDatabase db)
	{
		// create the table
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ MyDiaryRecordMoodTableMetaData._ID + " INTEGER PRIMARY KEY,"
				+ SID + " TEXT,"
				+ PICURLL + " TEXT,"
				+ PICURLS + " TEXT,"
				+ PICWIDTH + " INTEGER,"
				+ PICHEIGHT + " INTEGER,"
				+ DSCP + " TEXT,"
				+ PBLTM + " TEXT,"
				+ LASTSYNCTM + " TEXT,"
				+ SYNCFLG + " TEXT"
				+ ");");
	}
	
	/**
	 * Runs the same CREATE statement as the Android overload; a column change has to be made in
	 * both strings and in both maps.
	 */
	@Override
	public void createTable(net.sqlcipher.database.SQLiteDatabase db)
	{
		// create the table
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ MyDiaryRecordMoodTableMetaData._ID + " INTEGER PRIMARY KEY,"
				+ SID + " TEXT,"
				+ PICURLL + " TEXT,"
				+ PICURLS + " TEXT,"
				+ PICWIDTH + " INTEGER,"
				+ PICHEIGHT + " INTEGER,"
				+ DSCP + " TEXT,"
				+ PBLTM + " TEXT,"
				+ LASTSYNCTM + " TEXT,"
				+ SYNCFLG + " TEXT"
				+ ");");
	}

	/**
	 * Does nothing with either version number; because createTable uses IF NOT EXISTS, an existing
	 * table keeps its old columns.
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
	 * Accepts any ContentValues, including an empty set.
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
		// A null argument gives the cipher URI, and so does any object that is not an Android
		// SQLiteDatabase, such as a SQLCipher database; only an Android SQLiteDatabase gives the
		// plain URI.
		return (null == db) ? CONTENT_URI_CIPHER : ((db instanceof SQLiteDatabase) ? CONTENT_URI : (CONTENT_URI_CIPHER));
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
	 * Together with isTransNeedCommHandle, this routes the table to the common transfer path
	 * rather than a table-specific one.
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
	
	/**
	 * Touches neither database and reports false.
	 */
	@Override
	public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion)
	{
		return false;
	}

	/**
	 * Synchronization keys rows on the publish time string rather than on _ID.
	 */
	@Override
	public String getPkItem()
	{
		return PBLTM;
	}

	@Override
	public String[] getSyncProjection()
	{
		// Lists PICURLS, PICWIDTH, PICHEIGHT, DSCP and PBLTM. It leaves out _ID, SID, PICURLL and
		// the two sync bookkeeping columns.
		String[] strs={PICURLS,PICWIDTH,PICHEIGHT,DSCP,PBLTM};
		return strs;
	}

	@Override
	public HashMap<String, String> getImgPathColumnName()
	{
		// A new map is built on each call. Its single entry pairs the PICURLL column name with the
		// PICURLS column name.
		HashMap<String, String> imagePathCols=new HashMap<String, String>();
		imagePathCols.put(PICURLL, PICURLS);
		return imagePathCols;
	}

}
