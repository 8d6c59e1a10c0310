/*
 * Describes a temporary menu-record table that lives only in the plain SQLite store. Its SQLCipher
 * create and upgrade methods do nothing. A step-by-step upgrade creates the table when coming from
 * version 1 and drops it when at version 2, so an upgrade starting at 1 both creates it and drops
 * it in one call. For transfer between stores, the table asks for special handling instead of the
 * common column copy: specCipherTrans drops the plain-store table when the old version is 2 or
 * lower. The remaining members supply URIs, MIME types, matcher codes and column maps to the
 * generic provider.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

/**
 * <br/>Features: myDiyRecordTmp表元数据实现类
 */ 
public class MyDiyRecordTmpTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData {
	/**表名 */
	public static final String TABLE_NAME = "myDiyRecordTmp";
	
	//content uri
    public static final Uri CONTENT_URI = Uri.parse("content://com.evsavo.fooddiet.DataProvider/" + TABLE_NAME);
    /**
     * getContentUri returns this URI for null or any object that is not a plain SQLiteDatabase.
     * This happens even though this table is never created in the cipher store.
     */
    public static final Uri CONTENT_URI_CIPHER = Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/" + TABLE_NAME);

    //类型
    public static final String CONTENT_TYPE = "vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet." + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet." + TABLE_NAME;

    //默认排序
    public static final String DEFAULT_SORT_ORDER = "_id ASC";

  //与resolver uri匹配的标识
    public static int INCOMING_COLLECTION_URI_INDICATOR = 51;
    /**
     * Codes 51 and 52 reach the URI matcher through getCollectionIndicator and getSingleIndicator.
     */
    public static int INCOMING_SINGLE_URI_INDICATOR = 52;
    
    // 字段
    public static final String BMENUID = "bMenuId";
    public static final String BCALORIES = "bCalories";
    public static final String BTHEOWEIGHV = "bTheoWeighV";
    public static final String LMENUID = "lMenuId";
    public static final String LCALORIES = "lCalories";
    public static final String LTHEOWEIGHV = "lTheoWeighV";
    public static final String DMENUID = "dMenuId";
    public static final String DCALORIES = "dCalories";
    public static final String DTHEOWEIGHV = "dTheoWeighV";
    public static final String COLORV = "colorV";
    /**
     * The first nine columns form three groups with the same MenuId, Calories and TheoWeighV
     * suffixes under the b, l and d prefixes. These names must match the create SQL, the
     * projection map and the type map.
     */
    public static final String LASTUPDDATE = "lastUpdDate";

    // 字段属性map
    public static final HashMap<String, String> m_ProjectionMap = new HashMap<String, String>();
    static {
    	// This is an identity mapping, including _ID, so requested column names pass through
    	// unchanged.
    	m_ProjectionMap.put(_ID, _ID);
    	m_ProjectionMap.put(BMENUID, BMENUID);
    	m_ProjectionMap.put(BCALORIES, BCALORIES);
    	m_ProjectionMap.put(BTHEOWEIGHV, BTHEOWEIGHV);
    	m_ProjectionMap.put(LMENUID, LMENUID);
    	m_ProjectionMap.put(LCALORIES, LCALORIES);
    	m_ProjectionMap.put(LTHEOWEIGHV, LTHEOWEIGHV);
    	m_ProjectionMap.put(DMENUID, DMENUID);
    	m_ProjectionMap.put(DCALORIES, DCALORIES);
    	m_ProjectionMap.put(DTHEOWEIGHV, DTHEOWEIGHV);
    	m_ProjectionMap.put(COLORV, COLORV);
    	m_ProjectionMap.put(LASTUPDDATE, LASTUPDDATE);
    }

    //字段类型
    public static final HashMap<String, Enum<CTYPE>> m_ItemTypeMap = new HashMap<String,Enum<CTYPE>>();
    static {
    	m_ItemTypeMap.put(BMENUID, CTYPE.TEXT);
    	m_ItemTypeMap.put(BCALORIES, CTYPE.TEXT);
    	m_ItemTypeMap.put(BTHEOWEIGHV, CTYPE.TEXT);
    	m_ItemTypeMap.put(LMENUID, CTYPE.TEXT);
    	m_ItemTypeMap.put(LCALORIES, CTYPE.TEXT);
    	m_ItemTypeMap.put(LTHEOWEIGHV, CTYPE.TEXT);
    	m_ItemTypeMap.put(DMENUID, CTYPE.TEXT);
    	m_ItemTypeMap.put(DCALORIES, CTYPE.TEXT);
    	m_ItemTypeMap.put(DTHEOWEIGHV, CTYPE.TEXT);
    	// colorV is the only INTEGER column, and it must stay in step with the " INTEGER,"
    	// fragment in getCreateTableSql.
    	m_ItemTypeMap.put(COLORV, CTYPE.INTEGER);
    	m_ItemTypeMap.put(LASTUPDDATE, CTYPE.TEXT);
    	
    }

    /**
     * 创建表
     */
    public void createTable(SQLiteDatabase db){
    	// Table creation is routed through createAndInit so that upgradeTable can reuse it for the
    	// step from version 1 to 2.
    	createAndInit(db);
    }
    
    /**
     * 创建表-加密库中不创建
     */
    public void createTable(net.sqlcipher.database.SQLiteDatabase dbCipher){
    	
    }  

    /**
     * 更新表
     */
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion){
    	// The steps run in sequence. oldVersion 1 creates the table and becomes 2, then the next
    	// block drops it, so the table ends up absent. oldVersion 2 only drops it, and 3 or higher
    	// does nothing. newVersion is never read.
    	if(oldVersion==1){//1->2 创建表
    		createAndInit(db);
    		// Updating the local version is what lets the following step run in the same call.
    		oldVersion = 2;
    	}
    	
    	// This step drops the table from the plain store, so from version 3 onward the table is
    	// gone there.
    	if(oldVersion==2){//2->3 删除表
    		StringBuilder deleteSql = new StringBuilder();
    		deleteSql.append("DROP TABLE IF EXISTS ");
    		deleteSql.append(MyDiyRecordTmpTableMetaData.TABLE_NAME);
    		deleteSql.append(";");
    		
    		// Because of IF EXISTS, the drop succeeds even when the table was never created.
    		db.execSQL(deleteSql.toString());
    	}
    }
    
    /**
     * 更新表-未更新表
     */
    public void upgradeTable(net.sqlcipher.database.SQLiteDatabase dbCipher, int oldVersion, int newVersion){
    	
    }
    
    /**
     * 创建表
     * @param db
     */
    private void createAndInit(SQLiteDatabase db){
    	// 创建表
    	db.execSQL(getCreateTableSql());
    }
    
    /**
     * 拼接sql
     */
    private String getCreateTableSql(){
    	// The result reads "CREATE TABLE IF NOT EXISTS myDiyRecordTmp (_id INTEGER PRIMARY
    	// KEY,bMenuId TEXT, … ,colorV INTEGER,lastUpdDate TEXT);". All columns are TEXT except _id
    	// and colorV. The statement has no effect when the table already exists.
    	StringBuilder createSql = new StringBuilder();
    	createSql.append("CREATE TABLE IF NOT EXISTS ");
    	createSql.append(MyDiyRecordTmpTableMetaData.TABLE_NAME);
    	createSql.append(" (");
    	createSql.append(MyDiyRecordTmpTableMetaData._ID);
    	createSql.append(" INTEGER PRIMARY KEY,");
    	createSql.append(MyDiyRecordTmpTableMetaData.BMENUID);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiyRecordTmpTableMetaData.BCALORIES);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiyRecordTmpTableMetaData.BTHEOWEIGHV);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiyRecordTmpTableMetaData.LMENUID);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiyRecordTmpTableMetaData.LCALORIES);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiyRecordTmpTableMetaData.LTHEOWEIGHV);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiyRecordTmpTableMetaData.DMENUID);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiyRecordTmpTableMetaData.DCALORIES);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiyRecordTmpTableMetaData.DTHEOWEIGHV);
    	createSql.append(" TEXT,");
    	createSql.append(MyDiyRecordTmpTableMetaData.COLORV);
    	createSql.append(" INTEGER,");
    	createSql.append(MyDiyRecordTmpTableMetaData.LASTUPDDATE);
    	createSql.append(" TEXT);");
    	return createSql.toString();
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
    	// null means no key column is named, so nothing can be matched by key.
    	return null;
    }
    
    /**
     * 是否需要特殊方式进行数据转移
     */		
    public boolean isTransNeedSpecHandle(){
    	// This answer, together with isTransNeedCommHandle returning false, sends this table
    	// through specCipherTrans instead of the generic column copy.
    	return true;
    }
    
    /**
     * 是否使用通用方式（按字段匹配）进行数据转移
     */	
    public boolean isTransNeedCommHandle(){
    	return false;
    }    
    
    /**
     * 在数据库转移之前调用。
     * @param dbCipher
     * @param db
     */
    public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase dbCipher, SQLiteDatabase db,int oldVersion){
    	
    	// The drop runs on the plain store db, not on dbCipher. oldVersion 1 or 2 drops the table,
    	// while oldVersion 3 leaves everything alone. In both cases the method returns true.
    	if(oldVersion<=2){
    		StringBuilder deleteSql = new StringBuilder();
    		deleteSql.append("DROP TABLE IF EXISTS ");
    		deleteSql.append(MyDiyRecordTmpTableMetaData.TABLE_NAME);
    		deleteSql.append(";");
    		
    		db.execSQL(deleteSql.toString());
    	}
    	
    	return true;
    }
    
    //------------------------------------------------------------------
    /**
     * 获取表名 
     * @return 表名 
     */
    public String getTableName() {
		return MyDiyRecordTmpTableMetaData.TABLE_NAME;
	}

    //------------------------------------------------------------------
    /**
     * 获取resolver对应的URI 
     * @param database 数据库对象
     * @return 对应的URI
     */	
	public Uri getContentUri(Object database) {
		// For example, a net.sqlcipher SQLiteDatabase or null falls through to CONTENT_URI_CIPHER.
		if (database!= null && database instanceof SQLiteDatabase){
			return MyDiyRecordTmpTableMetaData.CONTENT_URI;
		}else{
			return MyDiyRecordTmpTableMetaData.CONTENT_URI_CIPHER;
		}
	}
	
    //------------------------------------------------------------------
    /**
     * 获取resolver对应的CONTENT_TYPE
     * @return CONTENT_TYPE字符串
     */	
    public String getContentType() {
    	return MyDiyRecordTmpTableMetaData.CONTENT_TYPE;
    }

    //------------------------------------------------------------------
    /**
     * 获取resolver对应的CONTENT_ITEM_TYPE
     * @return CONTENT_ITEM_TYPE字符串
     */		
    public String getContentItemType() {
    	return MyDiyRecordTmpTableMetaData.CONTENT_ITEM_TYPE;
    }

    //------------------------------------------------------------------
    /**
     * 获取resolver对应的默认行为-order
     * @return 排序
     */	
	public String getDefaultSortOrder() {
		return MyDiyRecordTmpTableMetaData.DEFAULT_SORT_ORDER;
	}

	/**
	 * 获取集合urimatcher指示
	 * @return
	 */
    public int getCollectionIndicator(){
    	return MyDiyRecordTmpTableMetaData.INCOMING_COLLECTION_URI_INDICATOR;
    }
    
    /**
     * 获取单一urimatcher指示
     * @return
     */
    public int getSingleIndicator(){
    	return MyDiyRecordTmpTableMetaData.INCOMING_SINGLE_URI_INDICATOR;
    }
    
	/**
	 * 获取字段map
	 * @return
	 */
    public HashMap<String, String> getProjectionMap(){
    	return MyDiyRecordTmpTableMetaData.m_ProjectionMap;
    }
    
    /**
     * 获取除了_ID列的column和数据类型的map
     * @return     
     */	
	public HashMap<String, Enum<CTYPE>> getItemTypeMap(){
		// _ID is left out of this map, while getProjectionMap includes it.
		return MyDiyRecordTmpTableMetaData.m_ItemTypeMap;
	}
	
}
