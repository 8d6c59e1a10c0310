/*
 * Describes the encyclopedia table, with columns name and dietId plus sync bookkeeping, for
 * ProviderMetaData.ModelTableMetaData and SynchronizationTableInterface. Unlike the diet menu
 * tables, creating it on either database type only runs CREATE TABLE IF NOT EXISTS and seeds no
 * rows. Both upgrade methods leave the table unchanged. getContentUri picks the plain or cipher
 * provider URI by the database object's type.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evsavo.fooddiet.util.SynchronizationTableInterface;

import java.util.HashMap;

public class EncyclopediaTableMetaData implements BaseColumns, ProviderMetaData.ModelTableMetaData, SynchronizationTableInterface {

    public static final String TABLE_NAME = "encyclopedia";
    public static final Uri CONTENT_URI = 
    	Uri.parse("content://com.evsavo.fooddiet.DataProvider/encyclopedia");
    /**
     * Matches CONTENT_URI except for the cipher provider's authority.
     */
    public static final Uri CONTENT_URI_CIPHER = 
        	Uri.parse("content://com.evsavo.fooddiet.DataProviderCipher/encyclopedia");
    
    public static final String CONTENT_TYPE =
    	"vnd.fooddiet.cursor.dir/vnd.evsavo.fooddiet.encyclopedia";
    public static final String CONTENT_ITEM_TYPE = 
    	"vnd.fooddiet.cursor.item/vnd.evsavo.fooddiet.encyclopedia";

    public static final String DEFAULT_SORT_ORDER = "_id ASC";
    
    public static final String SID = "sid";
    public static final String NAME = "name";
    public static final String DIETID = "dietId";
    public static final String LASTSYNCTM = "lastSyncTm";
    public static final String SYNCFLG = "syncFlg";

 	/**
 	 * The values 35 and 36 are distinct from the diy-diet tables' 47 to 50.
 	 */
 	public static int INCOMING_COLLECTION_URI_INDICATOR = 35;
	public static int INCOMING_SINGLE_URI_INDICATOR = 36;
    
    /**
     * Maps each column, _ID included, to itself. getProjectionMap returns this one shared map.
     */
    public final static  HashMap<String, String> m_ProjectionMap;
    
    static {
    	m_ProjectionMap = new HashMap<String , String>();
    	m_ProjectionMap.put(_ID, _ID);
    	m_ProjectionMap.put(SID, SID);
    	m_ProjectionMap.put(NAME, NAME);
    	m_ProjectionMap.put(DIETID, DIETID);
    	m_ProjectionMap.put(LASTSYNCTM, LASTSYNCTM);
    	m_ProjectionMap.put(SYNCFLG, SYNCFLG);
    };
    
    /**
     * Every listed column is TEXT. _ID has no entry.
     */
    public final static  HashMap<String, Enum<CTYPE>> m_ItemTypeMap;
     
    static {
    	m_ItemTypeMap = new HashMap<String , Enum<CTYPE>>();
    	m_ItemTypeMap.put(SID, CTYPE.TEXT);
    	m_ItemTypeMap.put(NAME, CTYPE.TEXT);
    	m_ItemTypeMap.put(DIETID, CTYPE.TEXT);
    	m_ItemTypeMap.put(LASTSYNCTM, CTYPE.TEXT);
    	m_ItemTypeMap.put(SYNCFLG, CTYPE.TEXT);
    };

	public void createTable(SQLiteDatabase db) {
        createAndInit(db);
	}
	
    public void createTable(net.sqlcipher.database.SQLiteDatabase db) {
	    createAndInit(db);
    }
    
	/**
	 * Does nothing for any version pair, so a schema change needs code here to reach existing
	 * installs.
	 */
	public void upgradeTable(SQLiteDatabase db,  int oldVersion, int newVersion) {
	}
		
	public void upgradeTable(net.sqlcipher.database.SQLiteDatabase db,  int oldVersion, int newVersion){
	}

	/**
	 * Creates the table only and inserts no default rows.
	 */
	private void createAndInit(SQLiteDatabase db){
        db.execSQL(
        		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
        		" ("+    _ID           + " INTEGER PRIMARY KEY," +
        		         SID           + " TEXT," +
        		         NAME          + " TEXT," +
        		         DIETID        + " TEXT," +
        		         LASTSYNCTM    + " TEXT," +
        		         SYNCFLG       + " TEXT" + ");");
	}
	
	private void createAndInit(net.sqlcipher.database.SQLiteDatabase db){
        db.execSQL(
        		"CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
        		" ("+    _ID           + " INTEGER PRIMARY KEY," +
        		SID           + " TEXT," +
        		NAME          + " TEXT," +
        		DIETID        + " TEXT," +
        		LASTSYNCTM    + " TEXT," +
        		SYNCFLG       + " TEXT" + ");");
	}
	
    /**
     * Never rejects values.
     */
    public boolean testValues(ContentValues values) {
    	return true;
    }
//--------- get functions ----------------------------------------------------------------------------------------
    public String getTableName(){
    	return TABLE_NAME;
    }
	
	/**
	 * sid, not _id, is reported as the key column.
	 */
	public String getPkItem(){
		return SID;
	}
	
	/**
	 * Null, or any object that is not an android SQLiteDatabase, yields the cipher URI.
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
	
	/**
	 * Only name and dietId are listed for synchronization; sid and the sync bookkeeping columns
	 * are left out. A new array is built on each call.
	 */
	@Override
	public String[] getSyncProjection() {
		String[] projection = {NAME, DIETID};
		return projection;
	}

	public HashMap<String,Enum<CTYPE>> getItemTypeMap(){
		return m_ItemTypeMap;
	}

	/**
	 * Returns null, since no column is reported as holding an image path.
	 */
	public HashMap<String, String> getImgPathColumnName(){
		return null;
	}
//--------- trans functions ---------------------------------------------------------------------------------
	public boolean isTransNeedSpecHandle(){
		return false;
	}
	
	public boolean isTransNeedCommHandle(){
		return true;
	}

	/**
	 * Does no transfer work and always returns false.
	 */
	@SuppressWarnings("deprecation")
	public boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase newDbcipher, 
				SQLiteDatabase oldDb, int oldVersion){

		return false;
	}
}
