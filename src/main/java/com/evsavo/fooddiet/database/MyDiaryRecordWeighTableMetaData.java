/*
 * Describes the weigh-record diary table to the generic provider and database code: column names,
 * an identity projection map, a column-type map, content URIs and MIME types, and URI-matcher
 * codes. The same CREATE TABLE statement is run on both the plain SQLite store and the SQLCipher
 * store, so the two schemas stay the same. Upgrades do nothing for either store. During transfer
 * between stores this table asks only for the common column-matching copy. getSyncProjection marks
 * which columns take part in synchronization.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.util.SynchronizationTableInterface;

import java.util.HashMap;

/**
 * <br/>Features: myDiaryRecordWeigh表元数据实现类
 */

public class MyDiaryRecordWeighTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData,SynchronizationTableInterface {
	/**表名 */
	public static final String TABLE_NAME = "myDiaryRecordWeigh";
	
	//content uri
    public static final Uri CONTENT_URI = Uri.parse("content://com.evsavo.fooddiet.DataProvider/" + TABLE_NAME);
    /**
     * getContentUri returns this URI for any database object that is not a plain android
     * SQLiteDatabase.
     */
    public static final Uri CONTENT_URI_CIPHER = Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/" + TABLE_NAME);

    //类型
    public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet." + TABLE_NAME;
    /**
     * The item type describes a single row, while CONTENT_TYPE above describes a collection of
     * rows.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet." + TABLE_NAME;

    //默认排序
    public static final String DEFAULT_SORT_ORDER = "pblTm ASC";

  //与resolver uri匹配的标识
    public static int INCOMING_COLLECTION_URI_INDICATOR = 29;
    /**
     * This pair of codes reaches the URI matcher through getCollectionIndicator and
     * getSingleIndicator: 29 is for the whole table and 30 is for one row.
     */
    public static int INCOMING_SINGLE_URI_INDICATOR = 30;
    
    // 字段
    public static final String SID = "sid";
    public static final String WEIGHT = "weight";
    public static final String DSCP = "dscp";
    public static final String PBLTM = "pblTm";
    public static final String LASTSYNCTM = "lastSyncTm";
    /**
     * These six names plus _ID are exactly the columns in the create SQL, the projection map and,
     * apart from _ID, the type map. A new column must be added to all of these places.
     */
    public static final String SYNCFLG = "syncFlg";

    // 字段属性map
    public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
    static {
        // Each column maps to itself, so a projection passed through this map reaches SQLite
        // unchanged. _ID is included here but left out of the type map.
        m_ProjectionMap.put(_ID, _ID);
        m_ProjectionMap.put(SID, SID);
        m_ProjectionMap.put(WEIGHT, WEIGHT);
        m_ProjectionMap.put(DSCP, DSCP);
        m_ProjectionMap.put(PBLTM, PBLTM);
        m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
        m_ProjectionMap.put(SYNCFLG, SYNCFLG);
    }

    //字段类型
    public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String,Enum<CTYPE>>();
    static {
    	// Every column, weight included, is declared TEXT, which matches the create SQL.
    	// Comparisons on these columns in SQLite therefore follow text rules, not numeric ones.
    	m_ItemTypeMap.put(SID, CTYPE.TEXT);
    	m_ItemTypeMap.put(WEIGHT, CTYPE.TEXT);
    	m_ItemTypeMap.put(DSCP, CTYPE.TEXT);
    	m_ItemTypeMap.put(PBLTM, CTYPE.TEXT);
    	m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
    	m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
    	
    }

    /**
     * 创建表
     */
    public void createTable(SQLiteDatabase db){
    	// This shares getCreateTableSql with the SQLCipher overload below, so both stores receive
    	// the identical schema.
    	db.execSQL(getCreateTableSql());
    }
    
    /**
     * 创建表
     */
    public void createTable(net.sqlcipher.database.SQLiteDatabase dbCipher){
    	dbCipher.execSQL(getCreateTableSql());
    }

    /**
     * 拼接sql
     */
    private String getCreateTableSql(){
    	// The result reads "CREATE TABLE IF NOT EXISTS myDiaryRecordWeigh (_id INTEGER PRIMARY
    	// KEY,sid TEXT,weight TEXT,dscp TEXT,pblTm TEXT,lastSyncTm TEXT,syncFlg TEXT);". Because
    	// of IF NOT EXISTS, running it on a store that already has the table has no effect.
    	StringBuilder createSql = new StringBuilder();
    	createSql.append("CREATE TABLE IF NOT EXISTS ");
    	createSql.append(MyDiaryRecordWeighTableMetaData.TABLE_NAME);
    	createSql.append(" (");
    	createSql.append(MyDiaryRecordWeighTableMetaData._ID);
    	// In SQLite, an INTEGER PRIMARY KEY column is an alias for the rowid, so it is assigned
    	// automatically when an insert leaves it out.
    	createSql.append(" INTEGER PRIMARY KEY,");
    	createSql.append(MyDiaryRecordWeighTableMetaData.SID);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiaryRecordWeighTableMetaData.WEIGHT);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiaryRecordWeighTableMetaData.DSCP);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiaryRecordWeighTableMetaData.PBLTM);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiaryRecordWeighTableMetaData.LASTSYNCTM);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiaryRecordWeighTableMetaData.SYNCFLG);
    	createSql.append(" TEXT);");
    	return createSql.toString();
    }
    
    /**
     * 更新表-未更新表
     */
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion){
    	
    }
    
    /**
     * 更新表-未更新表
     */
    public void upgradeTable(net.sqlcipher.database.SQLiteDatabase dbCipher, int oldVersion, int newVersion){
    	
    }
    
    /**
     * 测试values是否合格
     */	
    public boolean testValues(ContentValues values){
    	// Every ContentValues passes; no column or value is checked.
    	return true;
    }
    
    /**
     * 获取主键字段名
     */	
    public String getPkItem(){
    	// The column reported as the key is pblTm, not the schema's _id. The create SQL has no
    	// UNIQUE constraint on pblTm to back this up.
    	return MyDiaryRecordWeighTableMetaData.PBLTM;
    }
    
    /**
     * 是否需要特殊方式进行数据转移
     */	
    public boolean isTransNeedSpecHandle(){
    	return false;
    }  
    
    /**
     * 是否使用通用方式（按字段匹配）进行数据转移
     */	
    public boolean isTransNeedCommHandle(){
    	// Together with isTransNeedSpecHandle returning false, transfer relies only on the generic
    	// copy that matches columns by name.
    	return true;
    }    
    
    /**
     * 在数据库转移之前调用。
     * @param dbCipher
     * @param db
     */
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db,int oldVersion){
    	// No special transfer work is done here, which matches isTransNeedSpecHandle returning
    	// false.
    	return false;
    }
    
    //------------------------------------------------------------------
    /**
     * 获取表名 
     * @return 表名 
     */
    public String getTableName() {
		return MyDiaryRecordWeighTableMetaData.TABLE_NAME;
	}

    //------------------------------------------------------------------
    /**
     * 获取resolver对应的URI 
     * @param database 数据库对象
     * @return 对应的URI
     */	
	public Uri getContentUri(Object database) {
		// The URI is chosen by the runtime type of the object passed in. For example, null or a
		// net.sqlcipher SQLiteDatabase fails this test and gets CONTENT_URI_CIPHER.
		if (database!= null && database instanceof SQLiteDatabase){
			return MyDiaryRecordWeighTableMetaData.CONTENT_URI;
		}else{
			return MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER;
		}
	}
	
    //------------------------------------------------------------------
    /**
     * 获取resolver对应的CONTENT_TYPE
     * @return CONTENT_TYPE字符串
     */	
    public String getContentType() {
    	return MyDiaryRecordWeighTableMetaData.CONTENT_TYPE;
    }

    //------------------------------------------------------------------
    /**
     * 获取resolver对应的CONTENT_ITEM_TYPE
     * @return CONTENT_ITEM_TYPE字符串
     */		
    public String getContentItemType() {
    	return MyDiaryRecordWeighTableMetaData.CONTENT_ITEM_TYPE;
    }
    
    //------------------------------------------------------------------
    /**
     * 获取resolver对应的默认行为-order
     * @return 排序
     */	
	public String getDefaultSortOrder() {
		return MyDiaryRecordWeighTableMetaData.DEFAULT_SORT_ORDER;
	}

	/**
	 * 获取集合urimatcher指示
	 * @return
	 */
    public int getCollectionIndicator(){
    	return MyDiaryRecordWeighTableMetaData.INCOMING_COLLECTION_URI_INDICATOR;
    }	
    
    /**
     * 获取单一urimatcher指示
     * @return
     */
    public int getSingleIndicator(){
    	return MyDiaryRecordWeighTableMetaData.INCOMING_SINGLE_URI_INDICATOR;
    }
    
	/**
	 * 获取字段map
	 * @return
	 */
    public HashMap<String, String> getProjectionMap(){
    	return MyDiaryRecordWeighTableMetaData.m_ProjectionMap;
    }
    
    /** 同步字段
     */
	public String[] getSyncProjection() {
		// Only weight, dscp and pblTm are listed. sid, lastSyncTm, syncFlg and _id are left out of
		// the synced set. A new array is built on each call.
		String[] syncProjection = new String[]{
			MyDiaryRecordWeighTableMetaData.WEIGHT, 
			MyDiaryRecordWeighTableMetaData.DSCP, 
			MyDiaryRecordWeighTableMetaData.PBLTM, 
		};
		return syncProjection;
	}
	
	/**
	 * 获取图片路径字段map
	 * @return
	 */
	public HashMap<String,String> getImgPathColumnName (){
		// null means the table has no image-path columns, so callers must handle a null map.
		return null;
	}
	
    /**
     * 获取除了_ID列的column和数据类型的map
     * @return     
     */	
	public HashMap<String, Enum<CTYPE>> getItemTypeMap(){
		return MyDiaryRecordWeighTableMetaData.m_ItemTypeMap;
	}
}
