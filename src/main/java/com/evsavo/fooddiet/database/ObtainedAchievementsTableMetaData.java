/*
 * Describes the obtainedAchievements SQLite table to the content providers: its name, the plain
 * and cipher content URIs, MIME types, URI match codes, column names, and static projection and
 * type maps built once when the class loads. Both createTable overloads issue the same CREATE
 * TABLE, one on a plain Android database and one on an SQLCipher database. Neither upgrade hook
 * changes anything. For the cipher transfer, isTransNeedSpecHandle and specCipherTrans both return
 * false, while isTransNeedCommHandle returns true. For synchronization achvId is the key column,
 * and getSyncProjection names achvId, cnt and obtainTm.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.util.SynchronizationTableInterface;

import java.util.HashMap;

/**
 * Obtained achievements
 * @ClassName: ObtainedAchievementsTableMetaData
 */
public class ObtainedAchievementsTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData, SynchronizationTableInterface
{

    /**
     * Table name
     */
    public static final String TABLE_NAME = "obtainedAchievements";

    /**
     * URI under the plain provider authority; getContentUri returns it only when given an android
     * SQLiteDatabase.
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://" + "com.evsavo.fooddiet.DataProvider" + "/" + TABLE_NAME);
    /**
     * Same table path under the cipher provider authority, returned for null or any other database
     * object.
     */
    public static final Uri CONTENT_URI_CIPHER = Uri.parse(
            "content://" + "com.evsavo.fooddiet.DataProviderCipher" + "/" + TABLE_NAME);

    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of obtained achievements.
     */
    public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet." + TABLE_NAME;

    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single obtained achievement.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet." + TABLE_NAME;

    /**
     * The default sort order for this table
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    /**
     * Match code for the whole-table URI, returned by getCollectionIndicator.
     */
    public static int INCOMING_COLLECTION_URI_INDICATOR = 0x17;

    /**
     * Match code for a single-row URI, returned by getSingleIndicator.
     */
    public static int INCOMING_SINGLE_URI_INDICATOR = 0x18;

    /**
     * Maps each column name to itself, _id included; the getter returns this same static object,
     * not a copy.
     */
    public static final HashMap<String, String> m_ProjectionMap;
    /**
     * Maps each column to its SQL type; _id has no entry, and all other columns are TEXT.
     */
    public static final HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>> m_ItemTypeMap;

    public static final String SID = "sid";

    public static final String ACHVID = "achvId";
    /**
     * cnt is stored as TEXT, so SQL comparison or ordering on it is by string unless it is cast:
     * '10' sorts before '9'.
     */
    public static final String CNT = "cnt";
    /**
     * obtainTm is also TEXT; string order matches time order only if every stored value has the
     * same fixed-width format.
     */
    public static final String OBTAINTM = "obtainTm";
    public static final String LASTSYNCTM = "lastSyncTm";
    public static final String SYNCFLG = "syncFlg";

    public ObtainedAchievementsTableMetaData()
    {
    }

    /**
     * Runs once at class load. Any column added here must also be added to both createTable
     * statements.
     */
    static
    {

        // Create and initialize projection map for all columns.
        // This map returns a column name
        m_ProjectionMap = new HashMap<String, String>();
        m_ProjectionMap.put(_ID, _ID);
        m_ProjectionMap.put(SID, SID);

        m_ProjectionMap.put(ACHVID, ACHVID);
        m_ProjectionMap.put(CNT, CNT);
        m_ProjectionMap.put(OBTAINTM, OBTAINTM);
        // Synchronization
        m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
        m_ProjectionMap.put(SYNCFLG, SYNCFLG);


        // Create and initialize column type map for all columns.
        // This map returns a column Sql type
        m_ItemTypeMap = new HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>>();
        m_ItemTypeMap.put(SID, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);

        m_ItemTypeMap.put(ACHVID, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(CNT, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(OBTAINTM, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        // Synchronization
        m_ItemTypeMap.put(LASTSYNCTM, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(SYNCFLG, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
    }

    /**
     * IF NOT EXISTS makes a repeat call harmless; _id as INTEGER PRIMARY KEY is the rowid alias
     * and is filled automatically when an insert omits it.
     */
    @Override
    public void createTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY,"
                + SID + " TEXT,"
                + ACHVID + " TEXT,"
                + CNT + " TEXT,"
                + OBTAINTM + " TEXT,"
                + LASTSYNCTM + " TEXT,"
                + SYNCFLG + " TEXT"
                + ");");
    }

    /**
     * Must keep the same column list as the plain overload above.
     */
    @Override
    public void createTable(net.sqlcipher.database.SQLiteDatabase dbCipher)
    {
        dbCipher.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY,"
                + SID + " TEXT,"
                + ACHVID + " TEXT,"
                + CNT + " TEXT,"
                + OBTAINTM + " TEXT,"
                + LASTSYNCTM + " TEXT,"
                + SYNCFLG + " TEXT"
                + ");");

    }

    /**
     * Makes no schema or data change for any version pair, so an existing table keeps its columns
     * as created.
     */
    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    @Override
    public void upgradeTable(net.sqlcipher.database.SQLiteDatabase dbCipher, int oldVersion, int newVersion)
    {

    }

    /**
     * Accepts any ContentValues without inspecting them.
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

    /**
     * An android SQLiteDatabase yields CONTENT_URI; null or an SQLCipher database yields
     * CONTENT_URI_CIPHER.
     */
    @Override
    public Uri getContentUri(Object db)
    {
        return (((db != null) && (db instanceof SQLiteDatabase)) ? CONTENT_URI : CONTENT_URI_CIPHER);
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
    public HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>> getItemTypeMap()
    {
        return m_ItemTypeMap;
    }

    /**
     * Returns false, matching specCipherTrans below, which does nothing and returns false.
     */
    @Override
    public boolean isTransNeedSpecHandle()
    {
        return false;
    }

    @Override
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion)
    {
        return false;
    }

    @Override
    public boolean isTransNeedCommHandle()
    {
        return true;
    }

    /**
     * Names achvId, not _id, as this table's key column.
     */
    @Override
    public String getPkItem()
    {
        return ACHVID;
    }

    /**
     * Creates a new array per call, so a caller may change it freely.
     */
    @Override
    public String[] getSyncProjection()
    {
        String[] pPkItems = {ACHVID, CNT, OBTAINTM};
        return pPkItems;
    }

    /**
     * Returns null rather than an empty map; a caller must check before using it.
     */
    @Override
    public HashMap<String, String> getImgPathColumnName()
    {
        return null;
    }
}
