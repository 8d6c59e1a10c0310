/*
 * Defines the achievement master table, its schema and its provider metadata, for both a plain
 * Android SQLite database and a SQLCipher database. The two createTable variants build the same
 * columns. getContentUri chooses the plain or cipher provider URI from the kind of database object
 * it is given. The projection map and item-type map are filled once in the static block, and they
 * tell CommonDataTransCipher.trans which columns to copy and how to read each one. getPkItem names
 * sid as the key that copy matches rows on, and neither engine has any upgrade steps.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class AchievementMasterTableMetaData implements BaseColumns,
        ProviderMetaData.ModelTableMetaData {

    /**
     * These two columns are declared apart from the block below, but they still appear in both
     * schemas and in both static maps, so they are copied like the others.
     */
    public static final String LASTSYNCTM = "lastSyncTm";
    public static final String SYNCFLG = "syncFlg";

    public AchievementMasterTableMetaData() {

    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Every column except _id is TEXT. IF NOT EXISTS turns a repeat call into a no-op, so an
        // existing table keeps whatever columns it already has.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID       + " INTEGER PRIMARY KEY,"
                + SID       + " TEXT,"
                + NAME      + " TEXT,"
                + ACHVTYPE  + " TEXT,"
                + LIMITV    + " TEXT,"
                + DSCP      + " TEXT,"
                + ICONURLL  + " TEXT,"
                + ICONURLS  + " TEXT,"
				+ LASTSYNCTM + " TEXT,"
				+ SYNCFLG + " TEXT"
                + ");"
        );
    }

    @Override
    public void createTable(net.sqlcipher.database.SQLiteDatabase db) {
        // Keep this schema in step with the plain variant above: trans writes every mapped column
        // into this table, so a column missing here would break the cipher-side update or insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + _ID       + " INTEGER PRIMARY KEY,"
                        + SID       + " TEXT,"
                        + NAME      + " TEXT,"
                        + ACHVTYPE  + " TEXT,"
                        + LIMITV    + " TEXT,"
                        + DSCP      + " TEXT,"
                        + ICONURLL  + " TEXT,"
                        + ICONURLS  + " TEXT,"
						+ LASTSYNCTM + " TEXT,"
						+ SYNCFLG + " TEXT"
                        + ");"
        );
    }

    /**
     * There are no upgrade steps. A column added only to createTable will not reach installs where
     * the table already exists, because CREATE TABLE IF NOT EXISTS skips them.
     */
    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Accepts any values, including ones without a sid.
     */
    @Override
    public boolean testValues(ContentValues v) {
        return true;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Only a non-null android.database.sqlite.SQLiteDatabase gets the plain URI. Anything else,
     * including null or a SQLCipher database, gets CONTENT_URI_CIPHER.
     */
    @Override
    public Uri getContentUri(Object db) {
        return ((db != null) && (db instanceof SQLiteDatabase)) ? CONTENT_URI : CONTENT_URI_CIPHER;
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
    public HashMap<String, String> getProjectionMap() {
        return m_ProjectionMap;
    }

    @Override
    public HashMap<String, Enum<CTYPE>> getItemTypeMap() {
        return m_ItemTypeMap;
    }

    /**
     * This table has no special copy step: specCipherTrans does nothing and returns false. It is
     * flagged for the common row copy instead.
     */
    @Override
    public boolean isTransNeedSpecHandle() {
        return false;
    }

    @Override
    public boolean isTransNeedCommHandle() {
        return true;
    }

    @Override
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher,
                                   SQLiteDatabase db, int oldVersion) {
        return false;
    }

    /**
     * trans updates the cipher row whose sid equals the source row's sid and inserts only when no
     * row matched, so running the copy again does not duplicate rows that have a sid.
     */
    @Override
    public String getPkItem() {
        return SID;
    }

    /**
     * Table columns names
     */
    public static final String SID        = "sid";
    public static final String NAME       = "name";
    public static final String ACHVTYPE   = "achvType";
    public static final String LIMITV     = "limitV";
    public static final String DSCP       = "dscp";
    public static final String ICONURLL   = "iconUrll";
    public static final String ICONURLS   = "iconUrls";

    /**
     * The database table name
     */
    public static final String TABLE_NAME = "achievementMaster";

    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.evsavo.fooddiet.DataProvider"
            + "/" + TABLE_NAME);
    public static final Uri CONTENT_URI_CIPHER = Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher"
            + "/" + TABLE_NAME);

    /**
     * The MIME type of CONTENT_URI providing multiple rows of the same type
     */
    public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.achievementMaster";

    /**
     * The MIME type of CONTENT_URI providing a single row
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.achievementMaster";

    /**
     * The default sort order for this table
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    /**
     * These are the codes returned by getCollectionIndicator and getSingleIndicator. They are
     * 15/16 here, 1/2 for config and 43/44 for syncstatus, so they differ across these tables.
     */
    public static int INCOMING_COLLECTION_URI_INDICATOR = 15;
    public static int INCOMING_SINGLE_URI_INDICATOR = 16;
    /**
     * Each column name maps to itself, and the key set is the list of columns trans copies.
     */
    public static final HashMap<String, String> m_ProjectionMap;
    public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap;
    static {
        /**
         * 构建表投影
         */
        m_ProjectionMap = new HashMap<String, String>();
        m_ProjectionMap.put(_ID, _ID); // 主键
        // 各字段
        m_ProjectionMap.put(SID, SID);
        m_ProjectionMap.put(NAME, NAME);
        m_ProjectionMap.put(ACHVTYPE, ACHVTYPE);
        m_ProjectionMap.put(LIMITV, LIMITV);
        m_ProjectionMap.put(DSCP, DSCP);
        m_ProjectionMap.put(ICONURLL, ICONURLL);
        m_ProjectionMap.put(ICONURLS, ICONURLS);
        m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
        m_ProjectionMap.put(SYNCFLG, SYNCFLG);

        // Every projection key other than _id needs an entry here. trans switches on the looked-up
        // enum, and a missing entry gives null, which makes that switch throw
        // NullPointerException.
        m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
        // 各字段的类型
        m_ItemTypeMap.put(SID, CTYPE.TEXT);
        m_ItemTypeMap.put(NAME, CTYPE.TEXT);
        m_ItemTypeMap.put(ACHVTYPE, CTYPE.TEXT);
        m_ItemTypeMap.put(LIMITV, CTYPE.TEXT);
        m_ItemTypeMap.put(DSCP, CTYPE.TEXT);
        m_ItemTypeMap.put(ICONURLL, CTYPE.TEXT);
        m_ItemTypeMap.put(ICONURLS, CTYPE.TEXT);
        m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
        m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
    }
}
