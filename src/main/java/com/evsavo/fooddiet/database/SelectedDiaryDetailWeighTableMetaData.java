/*
 * Describes the selectedDiaryDetailWeigh table to the database layer through the
 * ProviderMetaData.ModelTableMetaData contract: its column names, the SQL that builds it on a
 * plain android SQLiteDatabase, the projection and column-type maps, the default sort, and a
 * content URI for each of the two provider authorities. getContentUri picks the URI depending on
 * whether the caller holds a plain SQLiteDatabase. upgradeTable applies a version chain of row
 * deletions, and specCipherTrans drops the plain table. All names, maps and URIs are static, so
 * every instance shares them.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class SelectedDiaryDetailWeighTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData
{
    public static final String TABLE_NAME	                        = "selectedDiaryDetailWeigh";
    /**
     * Both URIs end in the same table name and differ only in authority; getContentUri decides
     * which one a caller gets.
     */
    public static final Uri    CONTENT_URI 		                    = Uri.parse("content://com.evsavo.fooddiet.DataProvider/" + TABLE_NAME);
    public static final Uri    CONTENT_URI_CIPHER 		            = Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/" + TABLE_NAME);
    public static final String CONTENT_TYPE 		                = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.selectedDiaryDetailWeigh";
    public static final String CONTENT_ITEM_TYPE 		            = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.selectedDiaryDetailWeigh";
    public static final String SID                                  = "sid";
    public static final String UID                                  = "uid";
    public static final String WEIGHT                               = "weight";
    public static final String DSCP                                 = "dscp";
    public static final String PBLTM                                = "pblTm";
    public static final String LASTSYNCTM                           = "lastSyncTm";
    public static final String SYNCFLG	                            = "syncFlg";
    /**
     * pblTm is stored as TEXT, so the ascending sort compares strings character by character, not
     * as numbers or dates.
     */
    public static final String DEFAULT_SORT_ORDER                   = PBLTM + " ASC";
    /**
     * These two codes are not final. getCollectionIndicator and getSingleIndicator read whatever
     * value they hold at call time.
     */
    public static 		   int	   INCOMING_COLLECTION_URI_INDICATOR = 9;
    public static 		   int	   INCOMING_SINGLE_URI_INDICATOR     = 10;

    /**
     * Maps every column, _ID included, to itself, so a projection can only name these eight
     * columns and they pass through unchanged.
     */
    public static final HashMap<String, String>	m_ProjectionMap;
    static {
        m_ProjectionMap = new HashMap<String, String>();
        m_ProjectionMap.put(_ID, _ID);
        m_ProjectionMap.put(SID, SID);
        m_ProjectionMap.put(UID, UID);
        m_ProjectionMap.put(WEIGHT, WEIGHT);
        m_ProjectionMap.put(DSCP, DSCP);
        m_ProjectionMap.put(PBLTM, PBLTM);
        m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
        m_ProjectionMap.put(SYNCFLG, SYNCFLG);
    }

    /**
     * Lists every column except _ID as TEXT, even weight and the time columns. _ID is left out
     * because the database assigns it.
     */
    public static final HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>>	m_ItemTypeMap;
    static {
        m_ItemTypeMap = new HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>>();
        m_ItemTypeMap.put(SID, CTYPE.TEXT);
        m_ItemTypeMap.put(UID, CTYPE.TEXT);
        m_ItemTypeMap.put(WEIGHT, CTYPE.TEXT);
        m_ItemTypeMap.put(DSCP, CTYPE.TEXT);
        m_ItemTypeMap.put(PBLTM, CTYPE.TEXT);
        m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
        m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Each data column is TEXT, so weights and times are read back as strings. The IF NOT
        // EXISTS clause makes a repeat call on an existing table do nothing.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY,"
                + SID + " TEXT,"
                + UID + " TEXT,"
                + WEIGHT + " TEXT,"
                + DSCP + " TEXT,"
                + PBLTM + " TEXT,"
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
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run as a chain. A database at version 1 is relabelled as version 2 and falls
        // through to the version-2 step. For example, oldVersion 1 runs both deletes, oldVersion 2
        // runs them directly, and 3 or higher runs nothing. newVersion is never read.
        if (oldVersion == 1)
        {
            // from 1 to 2
            oldVersion = 2;
        }

        if (oldVersion == 2)
        {
            // Removes every row whose uid equals one of the two literal values. Running it again
            // removes nothing further, because the matching rows are already gone.
            db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE uid = '" + "34" + "' ");
            db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE uid = '" + "41" + "' ");
        }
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
        // A null argument, or any object that is not an android SQLiteDatabase, gets the cipher
        // authority's URI. Only a real plain SQLiteDatabase gets CONTENT_URI.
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
    public boolean isTransNeedSpecHandle()
    {
        return false;
    }

    @Override
    public boolean isTransNeedCommHandle()
    {
        return false;
    }

    @Override
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion)
    {
        // Removes the table from the plain database whatever oldVersion is, and reports success by
        // returning true. dbCipher is not touched.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        return true;
    }

    @Override
    public String getPkItem()
    {
        // The table's logical key is the text sid column, not the integer _ID row id.
        return SID;
    }
}
