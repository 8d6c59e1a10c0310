/*
 * Defines a two-column table, sturi and ischanged (both TEXT), and its provider metadata for plain
 * SQLite and SQLCipher. The two createTable variants build the same schema, and neither engine has
 * upgrade steps. The static maps list the two data columns for CommonDataTransCipher.trans.
 * getPkItem names sturi as the matching key, so copying upserts one cipher row per sturi value.
 * The table takes only the common row copy and has no special step.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class DatabaseSyncStatusTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData {
    public DatabaseSyncStatusTableMetaData() {

    }

    /**
     * This schema has to match the cipher variant below, because trans writes both mapped columns
     * into the cipher table.
     */
    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY,"
                + SYNCTABLE_CONTENT_URI + " TEXT,"
                + ISCHANGED + " TEXT"
                + ");"
        );
    }

	public void createTable(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY,"
                + SYNCTABLE_CONTENT_URI + " TEXT,"
                + ISCHANGED + " TEXT"
				+ ");"
		);
	}

	/**
	 * No upgrade steps: an existing table keeps its columns, since createTable uses IF NOT EXISTS.
	 */
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * A row is accepted only when it carries sturi, the key column; ischanged may be absent.
	 */
	public boolean testValues(ContentValues v) {
		return (v.containsKey(SYNCTABLE_CONTENT_URI));
	}

    public String getTableName() {
        return TABLE_NAME;
    }
    @Override
    public Uri getContentUri(Object db) {
        // Only a non-null plain SQLiteDatabase gets CONTENT_URI. Null or a SQLCipher database gets
        // CONTENT_URI_CIPHER.
        return ((db != null) && (db instanceof SQLiteDatabase)) ? CONTENT_URI : CONTENT_URI_CIPHER;
    }

    public String getContentType() {
        return CONTENT_TYPE;
    }

    public String getContentItemType() {
        return CONTENT_ITEM_TYPE;
    }

    public String getDefaultSortOrder() {
        return DEFAULT_SORT_ORDER;
    }

    public int getCollectionIndicator() {
        return INCOMING_COLLECTION_URI_INDICATOR;
    }

    @Override
    public int getSingleIndicator() {
        return INCOMING_SINGLE_URI_INDICATOR;
    }

    public HashMap<String, String> getProjectionMap() {
        return m_ProjectionMap;
    }

    @Override
	public HashMap<String, Enum<CTYPE>> getItemTypeMap() {
        return m_ItemTypeMap;
    }

    /**
     * There is no special step, so specCipherTrans returns false without touching either database.
     */
    public boolean isTransNeedSpecHandle() {
        return false;
    }

    /**
     * This table does take the common row-by-row copy.
     */
    public boolean isTransNeedCommHandle() {
        return true;
    }

	@Override
	public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher,
			SQLiteDatabase db, int oldVersion) {
		return false;
	}


    /**
     * trans updates the cipher row with the same sturi and inserts only when none matched. A
     * source row with a null sturi is matched as the text "null".
     */
    @Override
	public String getPkItem() {
        return SYNCTABLE_CONTENT_URI;
    }

    /**
     * Table columns names
     */
    public static final String SYNCTABLE_CONTENT_URI = "sturi";
    public static final String ISCHANGED      = "ischanged";

    /**
     * The database table name
     */
    public static final String TABLE_NAME = "syncstatus";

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
    public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.syncstatus";

    /**
     * The MIME type of CONTENT_URI providing a single row
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.syncstatus";

    /**
     * The default sort order for this table
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    /**
     * These are the collection and single-row codes, 43 and 44, returned by the indicator getters.
     */
    public static final int INCOMING_COLLECTION_URI_INDICATOR = 43;
    public static final int INCOMING_SINGLE_URI_INDICATOR = 44;
    public static final HashMap<String, String> m_ProjectionMap;
    public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap;
    static {
        /**
         * 构建表投影
         */
        m_ProjectionMap = new HashMap<String, String>();
        m_ProjectionMap.put(_ID, _ID); // 主键
        // 各字段
        m_ProjectionMap.put(SYNCTABLE_CONTENT_URI, SYNCTABLE_CONTENT_URI);
        m_ProjectionMap.put(ISCHANGED, ISCHANGED);

        // Both columns are TEXT, so the copy reads them with getString. _id is left out because
        // trans skips it before looking up types.
        m_ItemTypeMap = new HashMap<String, Enum<CTYPE>>();
        // 各字段的类型
        m_ItemTypeMap.put(SYNCTABLE_CONTENT_URI, CTYPE.TEXT);
        m_ItemTypeMap.put(ISCHANGED, CTYPE.TEXT);
    }
}
