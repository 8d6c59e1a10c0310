/*
 * Describes the diyDietMenu table: its column names, provider URIs, MIME types, and the projection
 * and column-type maps used through ProviderMetaData.ModelTableMetaData. Creation works the same
 * for a plain Android database and an SQLCipher database: it runs CREATE TABLE IF NOT EXISTS, then
 * seeds rows from the "homemade.txt" asset via DefaultTableDatasImport. An upgrade of a plain
 * database creates and seeds the table only when the old version is 1; upgrading a cipher database
 * does nothing. getContentUri chooses the plain or cipher provider URI by the runtime type of the
 * database object.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.ApplicationStatic;

import java.util.HashMap;

public class DiyDietMenuTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData{

    public static final String TABLE_NAME = "diyDietMenu";
    /**
     * The two URIs differ only in authority, one for the plain provider and one for the cipher
     * provider. Both use the table name as the path.
     */
    public static final Uri CONTENT_URI = 
    	Uri.parse("content://com.evsavo.fooddiet.DataProvider/diyDietMenu");
    public static final Uri CONTENT_URI_CIPHER = 
        	Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/diyDietMenu");
    
    public static final String CONTENT_TYPE = 
    	"vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.diyDietMenu";
    public static final String CONTENT_ITEM_TYPE = 
    	"vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.diyDietMenu";

    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    public static final String SID = "sid";
    public static final String NAME = "name";
    public static final String PICURLL = "picUrll";
    public static final String PICURLS = "picUrls";
    public static final String CALORIES = "calories";
    public static final String FITSTAGE = "fitStage";
    public static final String FITMEAL = "fitMeal";
    public static final String MATERIAL = "material";
    public static final String PROCESS = "process";
    public static final String FLAVOR = "flavor";
    public static final String STEPS = "steps";
    public static final String COSTTIME = "costtime";
    public static final String LASTSYNCTM = "lastSyncTm";
    public static final String SYNCFLG = "syncFlg";
    
 	/**
 	 * These are not final. The values 47 and 48 are distinct from the pairs the other tables shown
 	 * here use (49/50 and 35/36).
 	 */
 	public static int INCOMING_COLLECTION_URI_INDICATOR = 47;
	public static int INCOMING_SINGLE_URI_INDICATOR = 48;
    
    /**
     * Maps each column, _ID included, to itself. It is returned directly by getProjectionMap, so
     * it is shared by all callers.
     */
    public final static  HashMap<String, String> m_ProjectionMap;
    
    static {
    	m_ProjectionMap = new HashMap<String , String>();
    	m_ProjectionMap.put(_ID, _ID);
    	m_ProjectionMap.put(SID, SID);
    	m_ProjectionMap.put(NAME, NAME);
    	m_ProjectionMap.put(PICURLL, PICURLL);
    	m_ProjectionMap.put(PICURLS, PICURLS);
    	m_ProjectionMap.put(CALORIES, CALORIES);
    	m_ProjectionMap.put(FITSTAGE, FITSTAGE);
    	m_ProjectionMap.put(FITMEAL, FITMEAL);
    	m_ProjectionMap.put(MATERIAL, MATERIAL);
    	m_ProjectionMap.put(PROCESS, PROCESS);
    	m_ProjectionMap.put(FLAVOR, FLAVOR);
    	m_ProjectionMap.put(STEPS, STEPS);
    	m_ProjectionMap.put(COSTTIME, COSTTIME);
    	m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
    	m_ProjectionMap.put(SYNCFLG, SYNCFLG);
    };
    
    /**
     * Lists a type for every column except _ID. All are TEXT, calories and costtime included,
     * which matches the CREATE statement.
     */
    public final static  HashMap<String, Enum<CTYPE>> m_ItemTypeMap;
     
    static {
    	m_ItemTypeMap = new HashMap<String , Enum<CTYPE>>();
    	m_ItemTypeMap.put(SID, CTYPE.TEXT);
    	m_ItemTypeMap.put(NAME, CTYPE.TEXT);
    	m_ItemTypeMap.put(PICURLL, CTYPE.TEXT);
    	m_ItemTypeMap.put(PICURLS, CTYPE.TEXT);
    	m_ItemTypeMap.put(CALORIES, CTYPE.TEXT);
    	m_ItemTypeMap.put(FITSTAGE, CTYPE.TEXT);
    	m_ItemTypeMap.put(FITMEAL, CTYPE.TEXT);
    	m_ItemTypeMap.put(MATERIAL, CTYPE.TEXT);
    	m_ItemTypeMap.put(PROCESS, CTYPE.TEXT);
    	m_ItemTypeMap.put(FLAVOR, CTYPE.TEXT);
    	m_ItemTypeMap.put(STEPS, CTYPE.TEXT);
    	m_ItemTypeMap.put(COSTTIME, CTYPE.TEXT);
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
	    // Case 1 falls through to the empty default. Only an old version of 1 creates and seeds
	    // the table; every other version leaves it unchanged.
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
	 * The seed import does not write through db. It inserts through the ContentResolver at the URI
	 * derived from the asset's "tableuri". The import runs on every call, even when the table
	 * already existed, so each call inserts the asset rows again. Its boolean result is ignored.
	 */
	private void createAndInit(SQLiteDatabase db){
        db.execSQL(
        		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
        		" ("+      _ID           + " INTEGER PRIMARY KEY," +
        		           SID           + " TEXT," +
        		           NAME          + " TEXT," +
        		           PICURLL       + " TEXT," +
        		           PICURLS       + " TEXT," +
        		           CALORIES      + " TEXT," +
        		           FITSTAGE      + " TEXT," +
        		           FITMEAL       + " TEXT," +
        		           MATERIAL      + " TEXT," +
        		           PROCESS       + " TEXT," +
        		           FLAVOR        + " TEXT," +
        		           STEPS         + " TEXT," +
        		           COSTTIME      + " TEXT," +
        		           LASTSYNCTM    + " TEXT," +
        		           SYNCFLG       + " TEXT" + ");");
        
        DefaultTableDatasImport.ImportFromAsset(ApplicationStatic.getInstance(), "homemade.txt");
	}
	
	/**
	 * Same schema and seed asset as the plain-database variant. Keep the two CREATE statements in
	 * step when adding columns.
	 */
	private void createAndInit(net.sqlcipher.database.SQLiteDatabase db){
        db.execSQL(
    		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
    		" ("+      _ID           + " INTEGER PRIMARY KEY," +
    		           SID           + " TEXT," +
    		           NAME          + " TEXT," +
    		           PICURLL       + " TEXT," +
    		           PICURLS       + " TEXT," +
		           CALORIES      + " TEXT," +
		           FITSTAGE      + " TEXT," +
		           FITMEAL       + " TEXT," +
		           MATERIAL      + " TEXT," +
		           PROCESS       + " TEXT," +
		           FLAVOR        + " TEXT," +
		           STEPS         + " TEXT," +
		           COSTTIME      + " TEXT," +
    		           LASTSYNCTM    + " TEXT," +
    		           SYNCFLG       + " TEXT" + ");");

        DefaultTableDatasImport.ImportFromAsset(ApplicationStatic.getInstance(), "homemade.txt");
	}
	
    /**
     * Accepts any values without checking them.
     */
    public boolean testValues(ContentValues values) {
    	return true;
    }
//--------- get functions ----------------------------------------------------------------------------------------
	public String getTableName(){
		return TABLE_NAME;
	}
	
	/**
	 * The key column reported here is sid, not the _id primary key.
	 */
	public String getPkItem(){
		return SID;
	}

	/**
	 * Anything that is not an android SQLiteDatabase gives the cipher URI, including null and an
	 * SQLCipher database object.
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
	 * Performs no transfer from the old database and always returns false.
	 */
	@SuppressWarnings("deprecation")
	public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase newDbcipher, 
				SQLiteDatabase oldDb, int oldVersion){

		return false;
	}
}
