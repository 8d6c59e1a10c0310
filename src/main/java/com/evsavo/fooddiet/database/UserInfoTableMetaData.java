/*
 * Describes the local "userInfo" table that holds one user's profile, weights, coin and fan counts
 * and sync markers, for the app's content provider and sync code. The same 25-column CREATE
 * statement is issued against either a plain Android SQLite database or an SQLCipher one, and
 * getContentUri picks the matching provider authority from the database object it is given. The
 * static column constants feed three places that must agree: the DDL, the identity projection map
 * and the per-column type map. Sync code gets the key column, the subset of columns to upload, and
 * the large-to-small head image column pairing from the getters.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.util.SynchronizationTableInterface;

import java.util.HashMap;

/**
 * Every getter returns a constant or a static map, so instances hold no state and any number of
 * them behave the same.
 */
public class UserInfoTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData, SynchronizationTableInterface
{
    public UserInfoTableMetaData()
    {
    }

    /**
     * Builds a single statement with 25 columns: _id as INTEGER PRIMARY KEY, then TEXT, INTEGER
     * and REAL columns in constant order. IF NOT EXISTS makes a second call on an existing table a
     * no-op, so it will not change the columns of a table that already exists.
     */
    public void createTable(SQLiteDatabase db)
    {
        db.execSQL((new StringBuilder("CREATE TABLE IF NOT EXISTS ")).append(TABLE_NAME).append(" (").append(_ID).append(" INTEGER PRIMARY KEY").append(",").append(SID).append(" TEXT").append(",").append(UID).append(" TEXT").append(",").append(PWD).append(" TEXT").append(",").append(NICK).append(" TEXT").append(",").append(HEADURLL).append(" TEXT").append(",").append(HEADURLS).append(" TEXT").append(",").append(WEARACHV1ID).append(" TEXT").append(",").append(WEARACHV2ID).append(" TEXT").append(",").append(WEARACHV3ID).append(" TEXT").append(",").append(SIGN).append(" TEXT").append(",").append(GOLDAMT).append(" INTEGER").append(",").append(SILVERAMT).append(" INTEGER").append(",").append(FANSAMT).append(" INTEGER").append(",").append(WEIGHTORI).append(" REAL").append(",").append(WEIGHTTARGET).append(" REAL").append(",").append(WEIGHTCUR).append(" REAL").append(",").append(TOTALREDUCECALORIES).append(" INTEGER").append(",").append(SEX).append(" TEXT").append(",").append(AGE).append(" INTEGER").append(",").append(HEIGHT).append(" INTEGER").append(",").append(EMAIL).append(" TEXT").append(",").append(JOBNATURE).append(" TEXT").append(",").append(LASTSYNCTM).append(" TEXT").append(",").append(SYNCFLG).append(" TEXT").append(");").toString());
    }

    /**
     * Must emit exactly the same DDL as the plain-SQLite overload above, so a column added in one
     * string has to be added in the other as well.
     */
    public void createTable(net.sqlcipher.database.SQLiteDatabase db)
    {
        db.execSQL((new StringBuilder("CREATE TABLE IF NOT EXISTS ")).append(TABLE_NAME).append(" (").append(_ID).append(" INTEGER PRIMARY KEY").append(",").append(SID).append(" TEXT").append(",").append(UID).append(" TEXT").append(",").append(PWD).append(" TEXT").append(",").append(NICK).append(" TEXT").append(",").append(HEADURLL).append(" TEXT").append(",").append(HEADURLS).append(" TEXT").append(",").append(WEARACHV1ID).append(" TEXT").append(",").append(WEARACHV2ID).append(" TEXT").append(",").append(WEARACHV3ID).append(" TEXT").append(",").append(SIGN).append(" TEXT").append(",").append(GOLDAMT).append(" INTEGER").append(",").append(SILVERAMT).append(" INTEGER").append(",").append(FANSAMT).append(" INTEGER").append(",").append(WEIGHTORI).append(" REAL").append(",").append(WEIGHTTARGET).append(" REAL").append(",").append(WEIGHTCUR).append(" REAL").append(",").append(TOTALREDUCECALORIES).append(" INTEGER").append(",").append(SEX).append(" TEXT").append(",").append(AGE).append(" INTEGER").append(",").append(HEIGHT).append(" INTEGER").append(",").append(EMAIL).append(" TEXT").append(",").append(JOBNATURE).append(" TEXT").append(",").append(LASTSYNCTM).append(" TEXT").append(",").append(SYNCFLG).append(" TEXT").append(");").toString());
    }

    /**
     * Does nothing for any version pair, so an existing table keeps its old columns after a
     * version bump.
     */
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Same as the plain overload: no migration runs on the SQLCipher copy either.
     */
    public void upgradeTable(net.sqlcipher.database.SQLiteDatabase dbcipher, int oldVersion, int newVersion)
    {
    }

    /**
     * Accepts every ContentValues, including empty ones, so no column or type check happens here.
     */
    public boolean testValues(ContentValues values)
    {
        return true;
    }

    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * Returns CONTENT_URI only when db is an android.database.sqlite.SQLiteDatabase. Null, an
     * SQLCipher database or any other object gets the cipher authority. For example, passing a
     * net.sqlcipher database yields the DataProviderCipher URI.
     */
    public Uri getContentUri(Object db)
    {
        return db == null || !(db instanceof SQLiteDatabase) ? CONTENT_URI_CIPHER : CONTENT_URI;
    }

    public String getContentType()
    {
        return CONTENT_TYPE;
    }

    public String getContentItemType()
    {
        return CONTENT_ITEM_TYPE;
    }

    public String getDefaultSortOrder()
    {
        return DEFAULT_SORT_ORDER;
    }

    public int getCollectionIndicator()
    {
        return INCOMING_COLLECTION_URI_INDICATOR;
    }

    public int getSingleIndicator()
    {
        return INCOMING_SINGLE_URI_INDICATOR;
    }

    public HashMap<String, String> getProjectionMap()
    {
        return m_ProjectionMap;
    }

    /**
     * With specific handling off and common handling on, the plain-to-cipher transfer is left to
     * the shared routine rather than specCipherTrans.
     */
    public boolean isTransNeedSpecHandle()
    {
        return false;
    }

    public boolean isTransNeedCommHandle()
    {
        return true;
    }

    /**
     * Always reports false and touches neither database.
     */
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db, int nOldVer)
    {
        return false;
    }

    /**
     * Sync matches rows by the sid column, not by the local _id.
     */
    public String getPkItem()
    {
        return SID;
    }

    /**
     * Builds a new 14-column array on each call. It leaves out ids, password, the large head URL,
     * gold/silver/fan counts, original weight and the two sync columns, so those values are never
     * part of an upload driven by this projection.
     */
    public String[] getSyncProjection()
    {
        String projection[] = {
            NICK, HEADURLS, WEARACHV1ID, WEARACHV2ID, WEARACHV3ID, SIGN, WEIGHTTARGET, WEIGHTCUR, TOTALREDUCECALORIES, SEX, 
            AGE, HEIGHT, EMAIL, JOBNATURE
        };
        return projection;
    }

    /**
     * Pairs the large head image column (key) with the small one (value). A new single-entry map
     * is returned each time, so callers may change it freely.
     */
    public HashMap<String, String> getImgPathColumnName()
    {
        HashMap pathColName = new HashMap();
        pathColName.put(HEADURLL, HEADURLS);
        return pathColName;
    }

    public HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>> getItemTypeMap()
    {
        return m_ItemTypeMap;
    }

    /**
     * Used both as the SQL table name and as the last path segment of the two content URIs.
     */
    public static final String TABLE_NAME = "userInfo";
    public static final Uri CONTENT_URI = Uri.parse("content://com.evsavo.fooddiet.DataProvider/userInfo");
    public static final Uri CONTENT_URI_CIPHER = Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/userInfo");
    public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.userInfo";
    public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.userInfo";
    /**
     * Sorts by the local row id, which is insertion order for an INTEGER PRIMARY KEY table.
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";
    public static final String SID = "sid";
    public static final String UID = "uid";
    public static final String PWD = "pwd";
    public static final String NICK = "nick";
    public static final String HEADURLL = "headUrll";
    public static final String HEADURLS = "headUrls";
    public static final String WEARACHV1ID = "wearAchv1Id";
    public static final String WEARACHV2ID = "wearAchv2Id";
    public static final String WEARACHV3ID = "wearAchv3Id";
    public static final String SIGN = "sign";
    public static final String GOLDAMT = "goldAmt";
    public static final String SILVERAMT = "silverAmt";
    public static final String FANSAMT = "fansAmt";
    public static final String WEIGHTORI = "weightOri";
    public static final String WEIGHTTARGET = "weightTarget";
    public static final String WEIGHTCUR = "weightCur";
    public static final String TOTALREDUCECALORIES = "totalReduceCalories";
    public static final String SEX = "sex";
    public static final String AGE = "age";
    public static final String HEIGHT = "height";
    public static final String EMAIL = "email";
    public static final String JOBNATURE = "jobNature";
    public static final String LASTSYNCTM = "lastSyncTm";
    public static final String SYNCFLG = "syncFlg";
    /**
     * These two codes tell the whole-table URI apart from the single-row URI. They are non-final
     * statics, so code elsewhere can reassign them.
     */
    public static int INCOMING_COLLECTION_URI_INDICATOR = 21;
    public static int INCOMING_SINGLE_URI_INDICATOR = 22;
    /**
     * Maps each of the 25 column names to itself, so a projection through it passes names
     * unchanged.
     */
    public static final HashMap<String, String> m_ProjectionMap;
    public static final HashMap<String, Enum<ProviderMetaData.ModelTableMetaData.CTYPE>> m_ItemTypeMap;

    /**
     * Fills both maps once, when the class loads. The keys are string literals that must match the
     * constants above letter for letter.
     */
    static 
    {
        m_ProjectionMap = new HashMap();
        m_ProjectionMap.put(_ID, _ID);
        m_ProjectionMap.put("sid", "sid");
        m_ProjectionMap.put("uid", "uid");
        m_ProjectionMap.put("pwd", "pwd");
        m_ProjectionMap.put("nick", "nick");
        m_ProjectionMap.put("headUrll", "headUrll");
        m_ProjectionMap.put("headUrls", "headUrls");
        m_ProjectionMap.put("wearAchv1Id", "wearAchv1Id");
        m_ProjectionMap.put("wearAchv2Id", "wearAchv2Id");
        m_ProjectionMap.put("wearAchv3Id", "wearAchv3Id");
        m_ProjectionMap.put("sign", "sign");
        m_ProjectionMap.put("goldAmt", "goldAmt");
        m_ProjectionMap.put("silverAmt", "silverAmt");
        m_ProjectionMap.put("fansAmt", "fansAmt");
        m_ProjectionMap.put("weightOri", "weightOri");
        m_ProjectionMap.put("weightTarget", "weightTarget");
        m_ProjectionMap.put("weightCur", "weightCur");
        m_ProjectionMap.put("totalReduceCalories", "totalReduceCalories");
        m_ProjectionMap.put("sex", "sex");
        m_ProjectionMap.put("age", "age");
        m_ProjectionMap.put("height", "height");
        m_ProjectionMap.put("email", "email");
        m_ProjectionMap.put("jobNature", "jobNature");
        m_ProjectionMap.put("lastSyncTm", "lastSyncTm");
        m_ProjectionMap.put("syncFlg", "syncFlg");
        // Holds 24 entries, one for each column except _id, and each type matches the one declared
        // in createTable.
        m_ItemTypeMap = new HashMap();
        m_ItemTypeMap.put("sid", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("uid", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("pwd", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("nick", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("headUrll", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("headUrls", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("wearAchv1Id", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("wearAchv2Id", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("wearAchv3Id", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("sign", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("goldAmt", ProviderMetaData.ModelTableMetaData.CTYPE.INTEGER);
        m_ItemTypeMap.put("silverAmt", ProviderMetaData.ModelTableMetaData.CTYPE.INTEGER);
        m_ItemTypeMap.put("fansAmt", ProviderMetaData.ModelTableMetaData.CTYPE.INTEGER);
        m_ItemTypeMap.put("weightOri", ProviderMetaData.ModelTableMetaData.CTYPE.REAL);
        m_ItemTypeMap.put("weightTarget", ProviderMetaData.ModelTableMetaData.CTYPE.REAL);
        m_ItemTypeMap.put("weightCur", ProviderMetaData.ModelTableMetaData.CTYPE.REAL);
        m_ItemTypeMap.put("totalReduceCalories", ProviderMetaData.ModelTableMetaData.CTYPE.INTEGER);
        m_ItemTypeMap.put("sex", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("age", ProviderMetaData.ModelTableMetaData.CTYPE.INTEGER);
        m_ItemTypeMap.put("height", ProviderMetaData.ModelTableMetaData.CTYPE.INTEGER);
        m_ItemTypeMap.put("email", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("jobNature", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("lastSyncTm", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
        m_ItemTypeMap.put("syncFlg", ProviderMetaData.ModelTableMetaData.CTYPE.TEXT);
    }
}
