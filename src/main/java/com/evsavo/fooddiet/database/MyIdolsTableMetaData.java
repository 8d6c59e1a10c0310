/*
 * Describes the myIdols SQLite table to the content providers. It supplies the table name, a
 * content URI for the plain provider and one for the cipher provider, MIME types, URI match codes,
 * column names, and two static maps built once when the class loads. Both createTable overloads
 * issue the same CREATE TABLE, one on a plain Android database and one on an SQLCipher database.
 * upgradeTable for old versions 1 and 2, and specCipherTrans for versions up to 2, both set
 * syncFlg to 2 on the rows whose uid is '34' or '41'. For synchronization uid is the key column,
 * and getSyncProjection names uid and careTm.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.util.SynchronizationTableInterface;

import java.util.HashMap;

/**
 * My idols
 * @ClassName: MyIdolsTableMetaData
 */
public class MyIdolsTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData, SynchronizationTableInterface
{

    /**
     * Table name
     */
    public static final String TABLE_NAME = "myIdols";

    /**
     * URI under the plain provider authority; getContentUri returns it only when handed an android
     * SQLiteDatabase.
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://" + "com.evsavo.fooddiet.DataProvider" + "/" + TABLE_NAME);
    /**
     * Same table path under the cipher provider authority, returned for any other database object
     * and for null.
     */
    public static final Uri CONTENT_URI_CIPHER = Uri.parse(
            "content://" + "com.evsavo.fooddiet.DataProviderCipher" + "/" + TABLE_NAME);

    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of idols.
     */
    public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet." + TABLE_NAME;

    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single idol.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet." + TABLE_NAME;

    /**
     * The default sort order for this table
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    /**
     * Match code for the whole-table URI, returned by getCollectionIndicator; the three tables in
     * these files use the distinct pairs 0x21/0x22, 0x17/0x18 and 0x25/0x26.
     */
    public static int INCOMING_COLLECTION_URI_INDICATOR = 0x21;

    /**
     * Match code for a single-row URI, returned by getSingleIndicator.
     */
    public static int INCOMING_SINGLE_URI_INDICATOR = 0x22;

    /**
     * Maps each exposed column name to itself, _id included; getProjectionMap returns this same
     * static object, so a change made through it is seen by every caller.
     */
    public static final HashMap<String, String> m_ProjectionMap;
    /**
     * Maps each column to its SQL type; _id is left out, and every other column is TEXT.
     */
    public static final HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>> m_ItemTypeMap;

    /**
     * Adding a column means adding it by hand to both createTable statements and to both maps,
     * because each lists the columns separately.
     */
    public static final String SID = "sid";

    public static final String UID = "uid";
    public static final String NICK = "nick";
    public static final String HEADURLL = "headUrll";
    public static final String HEADURLS = "headUrls";
    public static final String SEX = "sex";
    public static final String FANSAMT = "fansAmt";
    public static final String SIGN = "sign";
    public static final String CARETM = "careTm";
    public static final String LASTSYNCTM = "lastSyncTm";
    public static final String SYNCFLG = "syncFlg";

    public MyIdolsTableMetaData()
    {
    }

    /**
     * Runs once at class load, so both maps are filled before any getter can return them.
     */
    static
    {

        // Create and initialize projection map for all columns.
        // This map returns a column name
        m_ProjectionMap = new HashMap<String, String>();
        m_ProjectionMap.put(_ID, _ID);
        m_ProjectionMap.put(SID, SID);

        m_ProjectionMap.put(UID, UID);
        m_ProjectionMap.put(NICK, NICK);
        m_ProjectionMap.put(HEADURLL, HEADURLL);
        m_ProjectionMap.put(HEADURLS, HEADURLS);
        m_ProjectionMap.put(SEX, SEX);
        m_ProjectionMap.put(FANSAMT, FANSAMT);
        m_ProjectionMap.put(SIGN, SIGN);
        m_ProjectionMap.put(CARETM, CARETM);
        // Synchronization
        m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
        m_ProjectionMap.put(SYNCFLG, SYNCFLG);


        // Create and initialize column type map for all columns.
        // This map returns a column Sql type
        m_ItemTypeMap = new HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>>();
        m_ItemTypeMap.put(SID, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);

        m_ItemTypeMap.put(UID, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(NICK, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(HEADURLL, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(HEADURLS, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(SEX, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(FANSAMT, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(SIGN, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(CARETM, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        // Synchronization
        m_ItemTypeMap.put(LASTSYNCTM, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put(SYNCFLG, ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
    }

    /**
     * IF NOT EXISTS makes a repeat call on an existing table do nothing; _id declared INTEGER
     * PRIMARY KEY is SQLite's rowid alias, so an insert that omits it gets the next id
     * automatically.
     */
    @Override
    public void createTable(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY,"
                + SID + " TEXT,"
                + UID + " TEXT,"
                + NICK + " TEXT,"
                + HEADURLL + " TEXT,"
                + HEADURLS + " TEXT,"
                + SEX + " TEXT,"
                + FANSAMT + " TEXT,"
                + SIGN + " TEXT,"
                + CARETM + " TEXT,"
                + LASTSYNCTM + " TEXT,"
                + SYNCFLG + " TEXT"
                + ");");
    }

    /**
     * Keeps exactly the column list of the plain overload; a schema change belongs in both.
     */
    @Override
    public void createTable(net.sqlcipher.database.SQLiteDatabase dbCipher)
    {
        dbCipher.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY,"
                + SID + " TEXT,"
                + UID + " TEXT,"
                + NICK + " TEXT,"
                + HEADURLL + " TEXT,"
                + HEADURLS + " TEXT,"
                + SEX + " TEXT,"
                + FANSAMT + " TEXT,"
                + SIGN + " TEXT,"
                + CARETM + " TEXT,"
                + LASTSYNCTM + " TEXT,"
                + SYNCFLG + " TEXT"
                + ");");

    }

    /**
     * Uses fall-through between cases: oldVersion 1 becomes 2 and drops into case 2, so 1 and 2
     * both run the UPDATE, while 3 or higher goes straight to default and changes nothing.
     * newVersion is not read.
     */
    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        int version = oldVersion;
        switch (version)
        {
            case 1:
                // No break follows, so after this assignment control continues into case 2.
                version = 2;
            case 2:
                // syncFlg has TEXT affinity, so SQLite stores the literal 2 as the text '2'; uid
                // is matched by string equality against '34' and '41'.
                db.execSQL("UPDATE "
                        + TABLE_NAME
                        +
                        // Synchronization: mark these idols as needing sync
                        " SET " + SYNCFLG + " = 2"
                        + " WHERE " + UID + " = '34' OR " + UID + " = '41' ");
            // Reached by fall-through after the UPDATE as well as directly for any other
            // oldVersion.
            default:
                break;
        }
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
     * Chooses the URI by database class: an android SQLiteDatabase gives CONTENT_URI, while null
     * or an SQLCipher database gives CONTENT_URI_CIPHER.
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
     * Returns true; of the three tables shown, specCipherTrans does work only in this one.
     */
    @Override
    public boolean isTransNeedSpecHandle()
    {
        return true;
    }

    /**
     * Repeats the syncFlg UPDATE from upgradeTable, executed on the db argument, and returns true
     * whether or not it ran.
     */
    @Override
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion)
    {
        // Unlike upgradeTable, which acts only for 1 and 2, this test also passes for 0 and for
        // negative versions.
        if (oldVersion <= 2)
        {
            db.execSQL("UPDATE "
                    + TABLE_NAME
                    +// Synchronization: mark these idols as needing sync
                    " SET " + SYNCFLG + " = 2"
                    + " WHERE " + UID + " = '34' OR " + UID + " = '41' ");
        }
        return true;
    }

    @Override
    public boolean isTransNeedCommHandle()
    {
        return true;
    }

    /**
     * Names uid, not _id, as this table's key column.
     */
    @Override
    public String getPkItem()
    {
        return UID;
    }

    /**
     * Builds a new array on each call, so a caller can modify it without affecting later calls.
     */
    @Override
    public String[] getSyncProjection()
    {
        String[] pPkItems = {UID, CARETM};
        return pPkItems;
    }

    /**
     * Returns null rather than an empty map, so a caller must check for null before iterating.
     */
    @Override
    public HashMap<String, String> getImgPathColumnName()
    {
        return null;
    }
}
