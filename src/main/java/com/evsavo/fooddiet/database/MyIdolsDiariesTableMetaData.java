/*
 * Describes the table of diaries from followed users to the generic provider and database code:
 * column names, identity projection and type maps, URIs and MIME types, and URI-matcher codes. The
 * same CREATE TABLE statement is run on both the plain SQLite store and the SQLCipher store.
 * Upgrades do nothing for either store. For transfer between stores, the table asks for special
 * handling: specCipherTrans empties the plain-store table and keeps its schema. It does not ask
 * for the common column copy.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * <br/>Features: 我关注的用户diary表
 */
public class MyIdolsDiariesTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData {
	/**表名 */
	public static final String TABLE_NAME = "myIdolsDiaries";
	
	//content uri
    public static final Uri CONTENT_URI = Uri.parse("content://com.evsavo.fooddiet.DataProvider/" + TABLE_NAME);
    /**
     * getContentUri returns this URI for null or any object that is not a plain android
     * SQLiteDatabase.
     */
    public static final Uri CONTENT_URI_CIPHER = Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/" + TABLE_NAME);

    //类型
    public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet." + TABLE_NAME;

    //默认排序
    public static final String DEFAULT_SORT_ORDER = "pblTM DESC";

  //与resolver uri匹配的标识
    public static int INCOMING_COLLECTION_URI_INDICATOR = 41;
    /**
     * Codes 41 and 42 reach the URI matcher through getCollectionIndicator and getSingleIndicator.
     */
    public static int INCOMING_SINGLE_URI_INDICATOR = 42;
    
    // 字段    
    public static final String DIARYTYPE = "diaryType";
    public static final String UID = "uid";
    public static final String DIARYID = "diaryId";
    public static final String DIETID = "dietId";
    public static final String MATCHID = "matchId";
    public static final String DSCP = "dscp";
    public static final String PICURLS = "picUrls";
    /**
     * The column is spelled pblTM here. SQLite column names are not case-sensitive, so
     * DEFAULT_SORT_ORDER resolves to this same column.
     */
    public static final String PBLTM = "pblTM";

    // 字段属性map
    public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
    static {
    	// Each column maps to itself, so projections reach SQLite unchanged. Unlike the type map,
    	// this map includes _ID.
    	m_ProjectionMap.put(_ID, _ID);
    	m_ProjectionMap.put(PBLTM,PBLTM);
    	m_ProjectionMap.put(DIARYTYPE,DIARYTYPE);
    	m_ProjectionMap.put(UID,UID);
    	m_ProjectionMap.put(DIARYID,DIARYID);
    	m_ProjectionMap.put(DIETID,DIETID);
    	m_ProjectionMap.put(MATCHID,MATCHID);
    	m_ProjectionMap.put(DSCP,DSCP);
    	m_ProjectionMap.put(PICURLS,PICURLS);
    }

    //字段类型
    public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String,Enum<CTYPE>>();
    static {
    	// Every non-_ID column is TEXT, which matches getCreateTableSql. The insertion order here
    	// does not matter because HashMap iteration order is unspecified.
    	m_ItemTypeMap.put(PBLTM, CTYPE.TEXT);
    	m_ItemTypeMap.put(DIARYTYPE, CTYPE.TEXT);
    	m_ItemTypeMap.put(UID, CTYPE.TEXT);
    	m_ItemTypeMap.put(DIARYID, CTYPE.TEXT);
    	m_ItemTypeMap.put(DIETID, CTYPE.TEXT);
    	m_ItemTypeMap.put(MATCHID, CTYPE.TEXT);
    	m_ItemTypeMap.put(DSCP, CTYPE.TEXT);
    	m_ItemTypeMap.put(PICURLS, CTYPE.TEXT);
    }

    /**
     * 创建表
     */
    public void createTable(SQLiteDatabase db){
    	// This shares getCreateTableSql with the cipher overload, so both stores get the same
    	// schema.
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
    	// The result reads "CREATE TABLE IF NOT EXISTS myIdolsDiaries (_id INTEGER PRIMARY
    	// KEY,pblTM TEXT,diaryType TEXT,uid TEXT,diaryId TEXT,dietId TEXT,matchId TEXT,dscp
    	// TEXT,picUrls TEXT);". Running it again on an existing table has no effect.
    	StringBuilder createSql = new StringBuilder();
    	createSql.append("CREATE TABLE IF NOT EXISTS ");
    	createSql.append(MyIdolsDiariesTableMetaData.TABLE_NAME);
    	createSql.append(" (");
    	createSql.append(MyIdolsDiariesTableMetaData._ID);
    	createSql.append(" INTEGER PRIMARY KEY,");
    	createSql.append(MyIdolsDiariesTableMetaData.PBLTM);
    	createSql.append(" TEXT,");
    	createSql.append(MyIdolsDiariesTableMetaData.DIARYTYPE);
    	createSql.append(" TEXT,");
    	createSql.append(MyIdolsDiariesTableMetaData.UID);
    	createSql.append(" TEXT,");
    	createSql.append(MyIdolsDiariesTableMetaData.DIARYID);
    	createSql.append(" TEXT,");
    	createSql.append(MyIdolsDiariesTableMetaData.DIETID);
    	createSql.append(" TEXT,");
    	createSql.append(MyIdolsDiariesTableMetaData.MATCHID);
    	createSql.append(" TEXT,");
    	createSql.append(MyIdolsDiariesTableMetaData.DSCP);
    	createSql.append(" TEXT,");
    	createSql.append(MyIdolsDiariesTableMetaData.PICURLS);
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
    	// Every ContentValues passes; nothing is checked.
    	return true;
    }
    
    /**
     * 获取主键字段名
     */	
    public String getPkItem(){
    	// null means no key column is named, so rows cannot be matched by key.
    	return null;
    }
    
    /**
     * 是否需要特殊方式进行数据转移
     */	
    public boolean isTransNeedSpecHandle(){
    	// This answer, together with isTransNeedCommHandle returning false, routes this table to
    	// specCipherTrans only.
    	return true;
    }    
    
    /**
     * 是否使用通用方式（按字段匹配）进行数据转移
     */	
    public boolean isTransNeedCommHandle(){
    	return false;
    }    
    
    /**
     * 在数据库转移之前调用，清空旧表数据
     * @param dbCipher
     * @param db
     */
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db,int oldVersion){
    	// A DELETE removes every row but keeps the table, so later inserts still have a schema.
    	// The statement runs on the plain store db whatever oldVersion is, dbCipher is never
    	// touched, and the method always returns true.
    	db.execSQL("DELETE FROM "+MyIdolsDiariesTableMetaData.TABLE_NAME+";");
    	return true;
    }
	
	//------------------------------------------------------------------
    /**
     * 获取表名 
     * @return 表名 
     */
    public String getTableName() {
		return MyIdolsDiariesTableMetaData.TABLE_NAME;
	}

    //------------------------------------------------------------------
    /**
     * 获取resolver对应的URI 
     * @param database 数据库对象
     * @return 对应的URI
     */	
	public Uri getContentUri(Object database) {
		// The URI is chosen by the runtime type of the object passed in. For example, a
		// net.sqlcipher SQLiteDatabase fails this test and gets CONTENT_URI_CIPHER.
		if (database!= null && database instanceof SQLiteDatabase){
			return MyIdolsDiariesTableMetaData.CONTENT_URI;
		}else{
			return MyIdolsDiariesTableMetaData.CONTENT_URI_CIPHER;
		}
	}
	
    //------------------------------------------------------------------
    /**
     * 获取resolver对应的CONTENT_TYPE
     * @return CONTENT_TYPE字符串
     */	
    public String getContentType() {
    	return MyIdolsDiariesTableMetaData.CONTENT_TYPE;
    }

    //------------------------------------------------------------------
    /**
     * 获取resolver对应的CONTENT_ITEM_TYPE
     * @return CONTENT_ITEM_TYPE字符串
     */		
    public String getContentItemType() {
    	return MyIdolsDiariesTableMetaData.CONTENT_ITEM_TYPE;
    }
    
    //------------------------------------------------------------------
    /**
     * 获取resolver对应的默认行为-order
     * @return 排序
     */	
	public String getDefaultSortOrder() {
		return MyIdolsDiariesTableMetaData.DEFAULT_SORT_ORDER;
	}
	
	/**
	 * 获取集合urimatcher指示
	 * @return
	 */
    public int getCollectionIndicator(){
    	return MyIdolsDiariesTableMetaData.INCOMING_COLLECTION_URI_INDICATOR;
    }
    
    /**
     * 获取单一urimatcher指示
     * @return
     */
    public int getSingleIndicator(){
    	return MyIdolsDiariesTableMetaData.INCOMING_SINGLE_URI_INDICATOR;
    }
    
	/**
	 * 获取字段map
	 * @return
	 */
    public HashMap<String, String> getProjectionMap(){
    	// The returned map is the shared static instance, so any change made through it affects
    	// every caller.
    	return MyIdolsDiariesTableMetaData.m_ProjectionMap;
    }
    
    /**
     * 获取除了_ID列的column和数据类型的map
     * @return     
     */	
	public HashMap<String, Enum<CTYPE>> getItemTypeMap(){
		return MyIdolsDiariesTableMetaData.m_ItemTypeMap;
	}
}
