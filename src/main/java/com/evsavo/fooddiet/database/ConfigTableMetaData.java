/*
 * Defines a name/value configuration table (tname, tvalue) for plain SQLite and SQLCipher,
 * together with the default entries added when the schema version rises. Those defaults are
 * written twice: by upgradeTable on the plain database, and by specCipherTrans while data moves to
 * the cipher database. specCipherTrans reads userInfo from the plain database but writes the
 * entries to the cipher one. Both paths go through putConfig, which upserts by tname, and
 * getPkItem returns tname, so the common copy also matches rows by name.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.util.UserInfo;

import java.util.HashMap;

public class ConfigTableMetaData implements BaseColumns,
        ProviderMetaData.ModelTableMetaData {
    public ConfigTableMetaData() {}

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID     + " INTEGER PRIMARY KEY,"
                + TYPENAME + " TEXT,"
                + TYPEVALUE + " TEXT"
                + ");"
        );
    }

    @Override
    public void createTable(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                        + _ID     + " INTEGER PRIMARY KEY,"
                        + TYPENAME + " TEXT,"
                        + TYPEVALUE + " TEXT"
                        + ");"
        );
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // each step falls through to the later upgrade steps
        switch(oldVersion) {
            // The cases fall through, so an upgrade from version 1 writes four entries, and one
            // from 2 or 3 writes only TodayScanTotalCount. Any other oldVersion writes nothing,
            // and newVersion is not used.
            case 1:
                // 标识跳过录入引导 处于激活状态中,存值9,否则0.
                Cursor csr = db.query("userInfo", null, null, null, null, null, null);
                UserInfo userInfo = null;
                if (csr.moveToFirst()) {
                    userInfo = UserInfo.load(csr);
                }
                csr.close();
                if (null != userInfo && null != userInfo.m_uid && userInfo.m_weightTarget > 0) {
                    putConfig(db, "UserInfoCompleteState", "9");
                } else {
                    putConfig(db, "UserInfoCompleteState", "0");
                }
                // putConfig updates before it inserts, so these defaults overwrite values already
                // stored under the same names.
                putConfig(db, "TodayscansDefaultOption", "0");
                putConfig(db, "DiyCurStage", "0");
            case 2:
            case 3:
                // 添加累计扫描次数的配置信息
                putConfig(db, "TodayScanTotalCount", "0");
        }

    }

    /**
     * Nothing happens here. The cipher-side defaults are written by specCipherTrans during the
     * copy instead.
     */
    @Override
    public void upgradeTable(net.sqlcipher.database.SQLiteDatabase dbCipher, int oldVersion, int newVersion) {

    }

    /**
     * Updates every row whose tname matches. It inserts one new row only when the update changed
     * none, so a name that is already present is never added twice by this method.
     */
    private void putConfig(SQLiteDatabase db, String typeName, String typeValue) {
        ContentValues cv = new ContentValues();
        cv.put(TYPENAME, typeName);
        cv.put(TYPEVALUE, typeValue);
        if ( db.update(TABLE_NAME, cv, TYPENAME + "=?", new String[] { typeName }) < 1) {
            db.insert(TABLE_NAME, _ID, cv);
        }
    }

    /**
     * Same upsert as above, against the SQLCipher database.
     */
    private void putConfig(net.sqlcipher.database.SQLiteDatabase dbCipher, String typeName, String typeValue) {
        ContentValues cv = new ContentValues();
        cv.put(TYPENAME, typeName);
        cv.put(TYPEVALUE, typeValue);
        if ( dbCipher.update(TABLE_NAME, cv, TYPENAME + "=?", new String[] { typeName }) < 1) {
            dbCipher.insert(TABLE_NAME, _ID, cv);
        }
    }

    /**
     * A row must name its entry, but tvalue may be left out.
     */
    @Override
    public boolean testValues(ContentValues v) {
        return (v.containsKey(TYPENAME));
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri(Object db) {
        // A non-null plain SQLiteDatabase selects CONTENT_URI; null or a cipher database selects
        // CONTENT_URI_CIPHER.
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
     * Unlike the other tables, config has a special copy step, specCipherTrans, as well as the
     * common row copy.
     */
    @Override
    public boolean isTransNeedSpecHandle() {
        return true;
    }

    @Override
    public boolean isTransNeedCommHandle() {
        return true;
    }

    /**
     * The common copy upserts config rows by name, matching them with the same tname in the cipher
     * table.
     */
    @Override
    public String getPkItem() {
        return TYPENAME;
    }

    /**
     * Mirrors upgradeTable, but reads from the plain database and writes to the cipher database.
     * It returns true for every oldVersion, including those where it writes nothing.
     */
    @Override
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher,
                                   SQLiteDatabase db, int oldVersion) {

        // each step falls through to the later upgrade steps
        switch(oldVersion) {
            case 1:
                // 标识跳过录入引导 处于激活状态中,存值9,否则0.
                Cursor csr = db.query("userInfo", null, null, null, null, null, null);
                UserInfo userInfo = null;
                if (csr.moveToFirst()) {
                    userInfo = UserInfo.load(csr);
                }
                csr.close();
                if (null != userInfo && null != userInfo.m_uid && userInfo.m_weightTarget > 0) {
                    putConfig(dbCipher, "UserInfoCompleteState", "9");
                } else {
                    putConfig(dbCipher, "UserInfoCompleteState", "0");
                }
                putConfig(dbCipher, "TodayscansDefaultOption", "0");
                putConfig(dbCipher, "DiyCurStage", "0");
            // Entering at 2 or 3 skips the userInfo check and the first three defaults.
            case 2:
            case 3:
                // 添加累计扫描次数的配置信息
                putConfig(dbCipher, "TodayScanTotalCount", "0");
        }
        return true;
    }


    /**
     * Table columns names
     */
    public static final String TYPENAME      = "tname";
    public static final String TYPEVALUE        = "tvalue";

    /**
     * The database table name
     */
    public static final String TABLE_NAME = "config";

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
    public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.config";

    /**
     * The MIME type of CONTENT_URI providing a single row
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.config";

    /**
     * The default sort order for this table
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    /**
     * These are the collection and single-row codes returned by the indicator getters.
     */
    public static final int INCOMING_COLLECTION_URI_INDICATOR = 1;
    public static final int INCOMING_SINGLE_URI_INDICATOR = 2;
    public static final HashMap<String, String> m_ProjectionMap;
    public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap;
    static {
        /**
         * 构建表投影
         */
        m_ProjectionMap = new HashMap<String, String>();
        m_ProjectionMap.put(_ID, _ID); // 主键
        // 各字段
        m_ProjectionMap.put(TYPENAME, TYPENAME);
        m_ProjectionMap.put(TYPEVALUE, TYPEVALUE);
        // Both columns are TEXT, so trans reads them with getString and keeps nulls. _id has no
        // entry because trans skips it.
        m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
        // 各字段的类型
        m_ItemTypeMap.put(TYPENAME, CTYPE.TEXT);
        m_ItemTypeMap.put(TYPEVALUE, CTYPE.TEXT);
    }
}
