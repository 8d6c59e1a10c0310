/*
 * Describes the diyDietSteps table, which holds steps keyed by a menuId column and numbered by
 * stepNum. It supplies column names, URIs, MIME types, and projection and type maps for
 * ProviderMetaData.ModelTableMetaData. Creating the table on a plain or SQLCipher database runs
 * CREATE TABLE IF NOT EXISTS and then seeds rows from the "homemadestep.txt" asset through
 * DefaultTableDatasImport. A plain-database upgrade does this only from version 1, and a
 * cipher-database upgrade does nothing.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.ApplicationStatic;

import java.util.HashMap;

public class DiyDietStepsTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData{

    public static final String TABLE_NAME = "diyDietSteps";
    public static final Uri CONTENT_URI = 
    	Uri.parse("content://com.evsavo.fooddiet.DataProvider/diyDietSteps");
    /**
     * Same path as CONTENT_URI, but under the cipher provider's authority.
     */
    public static final Uri CONTENT_URI_CIPHER = 
        	Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/diyDietSteps");
    
    public static final String CONTENT_TYPE = 
    	"vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.diyDietSteps";
    public static final String CONTENT_ITEM_TYPE = 
    	"vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.diyDietSteps";

    /**
     * Because _id is the unique primary key, the stepNum term never changes the resulting order.
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC, stepNum ASC";

    public static final String SID = "sid";
    public static final String MUNUID = "menuId";
    public static final String STEPNUM = "stepNum";
    public static final String DSCP = "dscp";
    public static final String PICURLL = "picUrll";
    public static final String PICURLS = "picUrls";
    public static final String LASTSYNCTM = "lastSyncTm";
    public static final String SYNCFLG = "syncFlg";
    
 	/**
 	 * The values 49 and 50 are distinct from the menu table's 47/48 and the encyclopedia table's
 	 * 35/36.
 	 */
 	public static int INCOMING_COLLECTION_URI_INDICATOR = 49;
	public static int INCOMING_SINGLE_URI_INDICATOR = 50;
    
    /**
     * Identity mapping for every column, _ID included. getProjectionMap returns this one shared
     * instance.
     */
    public final static  HashMap<String, String> m_ProjectionMap;
    static {
    	m_ProjectionMap = new HashMap<String , String>();
    	m_ProjectionMap.put(_ID, _ID);
    	m_ProjectionMap.put(SID, SID);
    	m_ProjectionMap.put(MUNUID, MUNUID);
    	m_ProjectionMap.put(STEPNUM, STEPNUM);
    	m_ProjectionMap.put(DSCP, DSCP);
    	m_ProjectionMap.put(PICURLL, PICURLL);
    	m_ProjectionMap.put(PICURLS, PICURLS);
    	m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
    	m_ProjectionMap.put(SYNCFLG, SYNCFLG);
    };
    
    /**
     * stepNum is the only INTEGER entry, matching its INTEGER column in the CREATE statements. _ID
     * has no entry.
     */
    public final static  HashMap<String, Enum<CTYPE>> m_ItemTypeMap;
     
    static {
    	m_ItemTypeMap = new HashMap<String , Enum<CTYPE>>();
    	m_ItemTypeMap.put(SID, CTYPE.TEXT);
    	m_ItemTypeMap.put(MUNUID, CTYPE.TEXT);
    	m_ItemTypeMap.put(STEPNUM, CTYPE.INTEGER);
    	m_ItemTypeMap.put(DSCP, CTYPE.TEXT);
    	m_ItemTypeMap.put(PICURLL, CTYPE.TEXT);
    	m_ItemTypeMap.put(PICURLS, CTYPE.TEXT);
    	m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
    	m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
     };

	public void createTable(SQLiteDatabase db) {
        createAndInit(db);
	}
	
    public void createTable(net.sqlcipher.database.SQLiteDatabase db) {
	    createAndInit(db);
    }
    
	public void upgradeTable(SQLiteDatabase db,  int oldVersion, int newVersion) {
	    // Case 1 falls through to default. Only an old version of 1 triggers creation and seeding.
	    switch(oldVersion){
	    case 1:
	        createAndInit(db);
	    default:
	        break;
	    }
	}
		
	public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db,  int oldVersion, int newVersion){
	}

	/**
	 * The seeded rows go through the ContentResolver at the asset's own table URI, not through db.
	 * Seeding runs again whenever this is called, so a repeated call adds the asset rows a second
	 * time.
	 */
	private void createAndInit(SQLiteDatabase db){
        db.execSQL(
        		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
        		" ("+      _ID           + " INTEGER PRIMARY KEY," +
        		           SID           + " TEXT," +
        		           MUNUID        + " TEXT," +
        		           STEPNUM       + " INTEGER," +
        		           DSCP          + " TEXT," +
        		           PICURLL       + " TEXT," +
        		           PICURLS       + " TEXT," +
        		           LASTSYNCTM    + " TEXT," +
        		           SYNCFLG       + " TEXT" + ");");
        
        DefaultTableDatasImport.ImportFromAsset(ApplicationStatic.getInstance(), "homemadestep.txt");
	}
	
	/**
	 * Mirrors the plain-database schema column for column. Any schema change needs to be made in
	 * both variants.
	 */
	private void createAndInit(net.sqlcipher.database.SQLiteDatabase db){
        db.execSQL(
    		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
    		" ("+      _ID           + " INTEGER PRIMARY KEY," +
    		           SID           + " TEXT," +
    		           MUNUID        + " TEXT," +
    		           STEPNUM       + " INTEGER," +
    		           DSCP          + " TEXT," +
    		           PICURLL       + " TEXT," +
    		           PICURLS       + " TEXT," +
    		           LASTSYNCTM    + " TEXT," +
    		           SYNCFLG       + " TEXT" + ");");

        DefaultTableDatasImport.ImportFromAsset(ApplicationStatic.getInstance(), "homemadestep.txt");
	}
	
    /**
     * Every ContentValues is accepted.
     */
    public boolean testValues(ContentValues values) {
    	return true;
    }
//--------- get functions ----------------------------------------------------------------------------------------
	public String getTableName(){
		return TABLE_NAME;
	}
	
	/**
	 * Reports sid as the key column, not _id.
	 */
	public String getPkItem(){
		return SID;
	}

	/**
	 * Null and any non-android database object, including an SQLCipher one, map to the cipher URI.
	 * Only an android SQLiteDatabase gets the plain URI.
	 */
	public Uri getContentUri(Object dbOrCipherDb){
		if(null == dbOrCipherDb || !(dbOrCipherDb instanceof SQLiteDatabase))
			return CONTENT_URI_CIPHER;
		
		return CONTENT_URI;
	}

	public String getContentType(){
		return CONTENT_TYPE;
	}

	public String getContentItemType(){
		return CONTENT_ITEM_TYPE;
	}

	public String getDefaultSortOrder(){
		return DEFAULT_SORT_ORDER;
	}
	
	public int getCollectionIndicator(){
		return INCOMING_COLLECTION_URI_INDICATOR;
	}
	
	public int getSingleIndicator(){
		return INCOMING_SINGLE_URI_INDICATOR;
	}

	public HashMap<String, String> getProjectionMap(){
		return m_ProjectionMap;
	}
	
	public HashMap<String,Enum<CTYPE>> getItemTypeMap(){
		return m_ItemTypeMap;
	}
//--------- trans functions ---------------------------------------------------------------------------------
	public boolean isTransNeedSpecHandle(){
		return false;
	}
	
	public boolean isTransNeedCommHandle(){
		return true;
	}

	/**
	 * Transfers nothing and always returns false.
	 */
	@SuppressWarnings("deprecation")
	public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase newDbcipher, 
				SQLiteDatabase oldDb, int oldVersion){

		return false;
	}
}
