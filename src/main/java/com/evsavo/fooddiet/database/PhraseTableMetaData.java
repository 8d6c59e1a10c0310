/*
 * Describes the phrase SQLite table, which stores content text under a type code and a
 * classification code, together with two nested classes that hold those codes. Like the other
 * table descriptors, it supplies content URIs for the plain and cipher providers, MIME types, URI
 * match codes, and projection and type maps built once when the class loads. Both createTable
 * overloads build the same table. It implements only BaseColumns and ModelTableMetaData, so it has
 * no sync projection or image path methods, and sid is its key column. The default sort groups
 * rows by type, then by classification, then by _id.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * Classification phrase
 * PhraseTableMetaData
 */
public class PhraseTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData
{

    /**
     * Table name
     */
    public static final String TABLE_NAME = "phrase";

    /**
     * URI under the plain provider authority; getContentUri returns it only for an android
     * SQLiteDatabase.
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://" + "com.evsavo.fooddiet.DataProvider" + "/" + TABLE_NAME);
    /**
     * Same table path under the cipher provider authority, returned for null or any other object.
     */
    public static final Uri CONTENT_URI_CIPHER = Uri.parse(
            "content://" + "com.evsavo.fooddiet.DataProviderCipher" + "/" + TABLE_NAME);

    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of phrases.
     */
    public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet." + TABLE_NAME;

    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single phrase.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet." + TABLE_NAME;

    /**
     * The default sort order for this table
     */
    public static final String DEFAULT_SORT_ORDER = "type ASC, classific ASC, _id ASC";

    /**
     * Match code for the whole-table URI, returned by getCollectionIndicator.
     */
    public static int INCOMING_COLLECTION_URI_INDICATOR = 0x25;

    /**
     * Match code for a single-row URI, returned by getSingleIndicator.
     */
    public static int INCOMING_SINGLE_URI_INDICATOR = 0x26;

    /**
     * Maps each column name to itself, _id included; the getter returns this shared static object.
     */
    public static final HashMap<String, String> m_ProjectionMap;
    /**
     * Maps each column to its SQL type; _id has no entry, and every other column is TEXT.
     */
    public static final HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>> m_ItemTypeMap;

    public static final String SID = "sid";
    /**
     * type and classific are TEXT, so the default sort compares strings. The shown codes all have
     * two digits, so '10' < '20' < '30' matches numeric order, but a code such as '100' would sort
     * between '10' and '20'.
     */
    public static final String TYPE = "type";
    public static final String CLASSIFIC = "classific";
    public static final String CONTENT = "content";
    public static final String LASTSYNCTM = "lastSyncTm";
    public static final String SYNCFLG = "syncFlg";

    /**
     * Phrase type codes stored in the type column
     */
    public final static class PhraseType
    {
        /**
         * Values written to the type column, kept as strings because the column is TEXT.
         */
        public final static String Type_10 = "10";

        public final static String Type_20 = "20";

        public final static String Type_30 = "30";

        /**
         * Private constructor: the class only holds constants and cannot be instantiated.
         */
        private PhraseType()
        {

        }
    }

    /**
     * Phrase classification codes stored in the classific column
     */
    public final static class PhraseClassific
    {
        /**
         * Values written to the classific column; like the type codes, each is two characters
         * long, so text order equals numeric order.
         */
        public final static String _21 = "21";

        public final static String _22 = "22";

        public final static String _23 = "23";

        public final static String _31 = "31";

        public final static String _32 = "32";

        public final static String _33 = "33";

        public final static String _34 = "34";

        public final static String _35 = "35";

        public final static String _36 = "36";

        public final static String _37 = "37";

        public final static String _38 = "38";

        /**
         * Private constructor, so the class cannot be instantiated.
         */
        private PhraseClassific()
        {

        }
    }

    public PhraseTableMetaData()
    {
    }

    /**
     * Runs once at class load. A new column must go into both maps here and into both createTable
     * statements.
     */
    static
    {

        // Create and initialize projection map for all columns.
        // This map returns a column name
        m_ProjectionMap = new HashMap<String, String>();
        m_ProjectionMap.put(_ID, _ID);
        m_ProjectionMap.put(SID, SID);

        m_ProjectionMap.put(TYPE, TYPE);
        m_ProjectionMap.put(CLASSIFIC, CLASSIFIC);
        m_ProjectionMap.put(CONTENT, CONTENT);
        // Synchronization
        m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
        m_ProjectionMap.put(SYNCFLG, SYNCFLG);


        // Create and initialize column type map for all columns.
        // This map returns a column Sql type
        m_ItemTypeMap = new HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>>();
        m_ItemTypeMap.put(SID, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);

        m_ItemTypeMap.put(TYPE, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(CLASSIFIC, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(CONTENT, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        // Synchronization
        m_ItemTypeMap.put(LASTSYNCTM, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(SYNCFLG, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
    }

    /**
     * IF NOT EXISTS makes a repeat call do nothing; _id as INTEGER PRIMARY KEY is the rowid alias,
     * so an insert that omits it gets the next id.
     */
    @Override
    public void createTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY,"
                + SID + " TEXT,"
                + TYPE + " TEXT,"
                + CLASSIFIC + " TEXT,"
                + CONTENT + " TEXT,"
                + LASTSYNCTM + " TEXT,"
                + SYNCFLG + " TEXT"
                + ");");
    }

    /**
     * Same columns as the plain overload; a schema change must be made in both.
     */
    @Override
    public void createTable(net.sqlcipher.database.SQLiteDatabase dbCipher)
    {
        dbCipher.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY,"
                + SID + " TEXT,"
                + TYPE + " TEXT,"
                + CLASSIFIC + " TEXT,"
                + CONTENT + " TEXT,"
                + LASTSYNCTM + " TEXT,"
                + SYNCFLG + " TEXT"
                + ");");

    }

    /**
     * Changes nothing for any version pair, so the table keeps the columns it was created with.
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
     * Accepts any ContentValues without inspecting them, so type and classific are not checked
     * against the code classes above.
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
     * Returns false, consistent with specCipherTrans below, which does no work and returns false.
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

    /**
     * Returns true, as the other two tables shown do.
     */
    @Override
    public boolean isTransNeedCommHandle()
    {
        return true;
    }

    /**
     * Uses sid as the key column, whereas the other two tables shown key on uid and achvId.
     */
    @Override
    public String getPkItem()
    {
        return SID;
    }
}
