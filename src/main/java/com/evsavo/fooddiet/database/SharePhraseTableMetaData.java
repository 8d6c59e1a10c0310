/*
 * Describes the sharePhrase table, where each row holds a type code, a title, a description and
 * picture paths, keyed by sid. Both createTable overloads, one for the plain android database and
 * one for the SQLCipher database, go through a matching createAndInit overload. Each overload
 * creates the table and inserts two fixed seed rows. upgradeTable does the same on the plain
 * database when upgrading from version 1. Static projection and type maps, the URIs and the sort
 * order fill out the rest of the ModelTableMetaData contract. isTransNeedCommHandle returns true,
 * while the special path is switched off.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.util.CommonUtil;

import java.util.HashMap;

public class SharePhraseTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData
{
    public static final String TABLE_NAME	                        = "sharePhrase";
    public static final Uri    CONTENT_URI 		                    = Uri.parse("content://com.evsavo.fooddiet.DataProvider/" + TABLE_NAME);
    public static final Uri    CONTENT_URI_CIPHER 		            = Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/" + TABLE_NAME);
    public static final String CONTENT_TYPE 		                = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.sharePhrase";
    public static final String CONTENT_ITEM_TYPE 		            = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.sharePhrase";
    public static final String SID                                  = "sid";
    public static final String TYPE                                 = "type";
    public static final String TITLE                                = "title";
    public static final String DSCP                                 = "dscp";
    public static final String PICURLL                              = "picUrll";
    public static final String PICURLS                              = "picUrls";
    public static final String LASTSYNCTM                           = "lastSyncTm";
    public static final String SYNCFLG	                            = "syncFlg";
    /**
     * Sorting by _ID returns rows in row-id order, so the seed row with sid "1" comes before the
     * one with sid "2".
     */
    public static final String DEFAULT_SORT_ORDER                   = _ID + " ASC";
    public static 		   int	   INCOMING_COLLECTION_URI_INDICATOR = 55;
    public static 		   int	   INCOMING_SINGLE_URI_INDICATOR     = 56;

    /**
     * String codes stored in the type column. Achieve is "1" and WeightCurve is "2". The private
     * constructor keeps the class from being instantiated.
     */
    public static final class ShareType
    {
        public static final String Achieve = "1";
        public static final String WeightCurve = "2";

        private ShareType()
        {}
    }

    /**
     * An identity map over all nine columns, _ID included.
     */
    public static final HashMap<String, String>	m_ProjectionMap;
    static {
        m_ProjectionMap = new HashMap<String, String>();
        m_ProjectionMap.put(_ID, _ID);
        m_ProjectionMap.put(SID, SID);
        m_ProjectionMap.put(TYPE, TYPE);
        m_ProjectionMap.put(TITLE, TITLE);
        m_ProjectionMap.put(DSCP, DSCP);
        m_ProjectionMap.put(PICURLL, PICURLL);
        m_ProjectionMap.put(PICURLS, PICURLS);
        m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
        m_ProjectionMap.put(SYNCFLG, SYNCFLG);
    }

    /**
     * Lists the eight data columns as TEXT. _ID is left out.
     */
    public static final HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>>	m_ItemTypeMap;
    static {
        m_ItemTypeMap = new HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>>();
        m_ItemTypeMap.put(SID, CTYPE.TEXT);
        m_ItemTypeMap.put(TYPE, CTYPE.TEXT);
        m_ItemTypeMap.put(TITLE, CTYPE.TEXT);
        m_ItemTypeMap.put(DSCP, CTYPE.TEXT);
        m_ItemTypeMap.put(PICURLL, CTYPE.TEXT);
        m_ItemTypeMap.put(PICURLS, CTYPE.TEXT);
        m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
        m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        createAndInit(db);
    }

    @Override
    public void createTable(net.sqlcipher.database.SQLiteDatabase db)
    {
        createAndInit(db);
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 creates and seeds the table here. Any other oldVersion
        // leaves it alone, and newVersion is not read.
        if (oldVersion == 1)
        {
            createAndInit(db);
        }
    }

    @Override
    public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Creates the table on a plain android database and then inserts two seed rows. Because the
     * CREATE uses IF NOT EXISTS but the inserts run every time, and sid has no unique constraint,
     * calling this on a table that already holds the seed rows adds a second copy of each.
     */
    private void createAndInit(SQLiteDatabase db)
    {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY,"
                + SID + " TEXT,"
                + TYPE + " TEXT,"
                + TITLE + " TEXT,"
                + DSCP + " TEXT,"
                + PICURLL + " TEXT,"
                + PICURLS + " TEXT,"
                + LASTSYNCTM + " TEXT,"
                + SYNCFLG + " TEXT"
                + ");";

        db.execSQL(sql);

        // One ContentValues object is reused for both rows. The second row sets every key the
        // first one set, so no value from the first row carries over. picUrls is never set and
        // stays NULL in both rows.
        ContentValues cv = new ContentValues();
        cv.put(SID, "1");
        cv.put(TYPE, ShareType.Achieve);
        cv.put(TITLE, "人生中一定有奇迹发生！");
        cv.put(DSCP, "本来不想告诉你，谁让我是个光明磊落的人呢。。。");
        cv.put(PICURLL, "asset:upload/food/2014/10/normal/share_achieve.jpg");
        cv.put(LASTSYNCTM, CommonUtil.getSystemTime());
        cv.put(SYNCFLG, "0");
        // Passing _ID as the null-column hack lets SQLite accept an insert even if the values were
        // empty. The return value, which is the new row id or -1, is not checked.
        db.insert(TABLE_NAME, _ID, cv);

        // The second seed row gets sid "2" and the WeightCurve type, with its own title,
        // description and asset path.
        cv.put(SID, "2");
        cv.put(TYPE, ShareType.WeightCurve);
        cv.put(TITLE, "我吃着吃着，吃着吃着，就比你瘦了！");
        cv.put(DSCP, "曾经叫我胖纸，死胖纸的人，不信你们来看。。。");
        cv.put(PICURLL, "asset:upload/food/2014/10/normal/share_weightcurve.jpg");
        cv.put(LASTSYNCTM, CommonUtil.getSystemTime());
        cv.put(SYNCFLG, "0");
        db.insert(TABLE_NAME, _ID, cv);
    }

    /**
     * Same schema and the same two seed rows as the plain-database overload, but run through the
     * SQLCipher database class. The two overloads must be kept identical, or plain and cipher
     * databases will start out with different contents.
     */
    private void createAndInit(net.sqlcipher.database.SQLiteDatabase db)
    {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY,"
                + SID + " TEXT,"
                + TYPE + " TEXT,"
                + TITLE + " TEXT,"
                + DSCP + " TEXT,"
                + PICURLL + " TEXT,"
                + PICURLS + " TEXT,"
                + LASTSYNCTM + " TEXT,"
                + SYNCFLG + " TEXT"
                + ");";

        db.execSQL(sql);

        // As in the other overload, the same ContentValues is overwritten key by key for the
        // second row, and picUrls is left unset.
        ContentValues cv = new ContentValues();
        cv.put(SID, "1");
        cv.put(TYPE, ShareType.Achieve);
        cv.put(TITLE, "人生中一定有奇迹发生！");
        cv.put(DSCP, "本来不想告诉你，谁让我是个光明磊落的人呢。。。");
        cv.put(PICURLL, "asset:upload/food/2014/10/normal/share_achieve.jpg");
        cv.put(LASTSYNCTM, CommonUtil.getSystemTime());
        cv.put(SYNCFLG, "0");
        db.insert(TABLE_NAME, _ID, cv);

        cv.put(SID, "2");
        cv.put(TYPE, ShareType.WeightCurve);
        cv.put(TITLE, "我吃着吃着，吃着吃着，就比你瘦了！");
        cv.put(DSCP, "曾经叫我胖纸，死胖纸的人，不信你们来看。。。");
        cv.put(PICURLL, "asset:upload/food/2014/10/normal/share_weightcurve.jpg");
        cv.put(LASTSYNCTM, CommonUtil.getSystemTime());
        cv.put(SYNCFLG, "0");
        db.insert(TABLE_NAME, _ID, cv);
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
        // Returns the cipher URI for null or for anything other than an android SQLiteDatabase,
        // and the plain URI otherwise.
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
        return false;
    }

    @Override
    public boolean isTransNeedCommHandle() {
        // This table asks for the common transfer handling. The special path is switched off here,
        // and specCipherTrans returns false without touching either database.
        return true;
    }

    @Override
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int oldVersion) {
        return false;
    }

    @Override
    public String getPkItem()
    {
        // Rows are identified by sid, which the seed data sets to "1" and "2".
        return SID;
    }
}
