/*
 * Defines the theory table for the ModelTableMetaData layer: a sid, a title, content and two sync
 * columns, all TEXT. Only the plain android SQLiteDatabase overload of createTable issues DDL, and
 * neither upgradeTable overload changes the schema. The table opts into special transfer handling,
 * and specCipherTrans drops the plain-database table when the old version is 3 or lower.
 * Projection and type maps, URIs and the sort order are static and shared by all instances.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class TheoryTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData
{
    public static final String TABLE_NAME	                        = "theory";
    public static final Uri    CONTENT_URI 		                    = Uri.parse("content://com.evsavo.fooddiet.DataProvider/" + TABLE_NAME);
    public static final Uri    CONTENT_URI_CIPHER 		            = Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/" + TABLE_NAME);
    public static final String CONTENT_TYPE 		                = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.theory";
    public static final String CONTENT_ITEM_TYPE 		            = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.theory";
    public static final String SID                                  = "sid";
    public static final String TITLE                                = "title";
    public static final String CONTENT                              = "content";
    public static final String LASTSYNCTM                           = "lastSyncTm";
    public static final String SYNCFLG	                            = "syncFlg";
    /**
     * Ascending _ID gives row-insertion order, not alphabetical order by title.
     */
    public static final String DEFAULT_SORT_ORDER                   = _ID + " ASC";
    /**
     * Not final. The indicator getters return whatever value these hold when called.
     */
    public static 		   int	   INCOMING_COLLECTION_URI_INDICATOR = 39;
    public static 		   int	   INCOMING_SINGLE_URI_INDICATOR     = 40;

    /**
     * Identity map over all six columns, _ID included.
     */
    public static final HashMap<String, String>	m_ProjectionMap;
    static {
        m_ProjectionMap = new HashMap<String, String>();
        m_ProjectionMap.put(_ID, _ID);
        m_ProjectionMap.put(SID, SID);
        m_ProjectionMap.put(TITLE, TITLE);
        m_ProjectionMap.put(CONTENT, CONTENT);
        m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
        m_ProjectionMap.put(SYNCFLG, SYNCFLG);
    }

    /**
     * The five data columns are all TEXT. _ID is absent because SQLite assigns it.
     */
    public static final HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>>	m_ItemTypeMap;
    static {
        m_ItemTypeMap = new HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>>();
        m_ItemTypeMap.put(SID, CTYPE.TEXT);
        m_ItemTypeMap.put(TITLE, CTYPE.TEXT);
        m_ItemTypeMap.put(CONTENT, CTYPE.TEXT);
        m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
        m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
    }

    @Override
    public void createTable(SQLiteDatabase db)
    {
        // IF NOT EXISTS makes repeat calls on an existing table do nothing, and unlike sharePhrase
        // no rows are seeded.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY,"
                + SID + " TEXT,"
                + TITLE + " TEXT,"
                + CONTENT + " TEXT,"
                + LASTSYNCTM + " TEXT,"
                + SYNCFLG + " TEXT"
                + ");";

        db.execSQL(sql);
    }

    @Override
    public void createTable(net.sqlcipher.database.SQLiteDatabase db)
    {
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    @Override
    public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    @Override
    public boolean testValues(ContentValues v) {

        return true;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }


    @Override
    public Uri getContentUri(Object db) {
        // A null or non-android-SQLiteDatabase argument selects the cipher URI. A plain
        // SQLiteDatabase selects CONTENT_URI.
        if (db == null || !(db instanceof SQLiteDatabase))
        {
            return CONTENT_URI_CIPHER;
        }
        else
        {
            return CONTENT_URI;
        }

    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public String getContentItemType() {
        return CONTENT_ITEM_TYPE;
    }

    @Override
    public String getDefaultSortOrder() {
        return DEFAULT_SORT_ORDER;
    }

    @Override
    public int getCollectionIndicator() {
        return INCOMING_COLLECTION_URI_INDICATOR;
    }

    @Override
    public int getSingleIndicator() {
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
    public boolean isTransNeedSpecHandle() {
        // Returning true selects the special path handled by specCipherTrans, and
        // isTransNeedCommHandle returns false.
        return true;
    }

    @Override
    public boolean isTransNeedCommHandle()
    {
        return false;
    }

    @Override
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion)
    {
        // Drops the plain table only for old versions 3 and below. For example, oldVersion 3 drops
        // it and oldVersion 4 keeps it. The method returns false in both cases, and dbCipher is
        // not used.
        if (oldVersion <= 3)
        {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        }

        return false;
    }

    @Override
    public String getPkItem()
    {
        // The logical key is sid, not the integer _ID.
        return SID;
    }
}
