/*
 * Holds the database names, versions and content-provider authorities, and a static registry of
 * table descriptors. There are two databases: a plain one and a cipher one, each with its own file
 * name and version. Each registered table implements ModelTableMetaData, which gives its name,
 * content URIs, MIME types, sort order, column maps, and create and upgrade hooks for both the
 * platform SQLite and the SQLCipher database classes. The static initializer fills m_tableList
 * once, when the class is loaded, in the order the tables are added.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

public class ProviderMetaData {
	
	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private ProviderMetaData() {
	}
	
	public interface ModelTableMetaData {
							
		/**
		 * Storage types that getItemTypeMap assigns to each column name.
		 */
		enum CTYPE {
			TEXT,
			INTEGER,
			REAL
		}
		
		public abstract String getTableName();
		
		public abstract Uri getContentUri(Object schema);
		public abstract String getContentType();
		public abstract String getContentItemType();
		
		public abstract String getPkItem();
		public abstract String getDefaultSortOrder();
		public abstract int getSingleIndicator();
		public abstract int getCollectionIndicator();
		
		public abstract HashMap<String, String> getProjectionMap();
		public abstract HashMap<String, Enum<CTYPE>> getItemTypeMap();
		
		public abstract void createTable(SQLiteDatabase db);
		public abstract void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);
		public abstract boolean testValues(ContentValues values);
		public abstract void createTable(net.sqlcipher.database.SQLiteDatabase db);
		public abstract void upgradeTable(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion);
		/**
		 * Takes the cipher database and the platform database together, plus a step number, so one
		 * table can do its own transfer between the two.
		 */
		public abstract boolean specCipherTrans(net.sqlcipher.database.SQLiteDatabase db,SQLiteDatabase sdb, int iStep);
		public abstract boolean isTransNeedSpecHandle();
		public abstract boolean isTransNeedCommHandle();
	}
	
	/**
	 * The plain database file and its schema version.
	 */
	public static final String DATABASE_NAME = "fd.db";
	public static final int DATABASE_VERSION = 5;	
	
	/**
	 * The cipher database file, versioned separately from the plain one.
	 */
	public static final String DATABASE_NAME_CIPHER = "fd2.db";
	public static final int DATABASE_VERSION_CIPHER = 5;
	
	public static final String AUTHORITY = "com.evsavo.fooddiet.DataProvider";
	public static final String AUTHORITY_CIPHER = "com.evsavo.fooddiet.DataProviderCipher";
		
	
	/**
	 * Public, static and not final; after the initializer runs it holds 28 descriptors.
	 */
	public static ArrayList<ModelTableMetaData> m_tableList = null;
			
	static {
		m_tableList = new ArrayList<ModelTableMetaData>();
		m_tableList.add(new ConfigTableMetaData());
		m_tableList.add(new SelectedDiariesListTableMetaData());
		m_tableList.add(new SelectedDiariesIndexTableMetaData());
		m_tableList.add(new SelectedDiaryDetailScanTableMetaData());
		m_tableList.add(new SelectedDiaryDetailWeighTableMetaData());
		m_tableList.add(new SelectedDiaryDetailMoodTableMetaData());
		m_tableList.add(new SelectedDiaryDetailUserTableMetaData());
		m_tableList.add(new AchievementMasterTableMetaData());
		m_tableList.add(new FoodDietDetailsTableMetaData());
		m_tableList.add(new MatchFoodDietDetailsTableMetaData());
		m_tableList.add(new UserInfoTableMetaData());
		m_tableList.add(new ObtainedAchievementsTableMetaData());
		m_tableList.add(new MyDiariesIndexTableMetaData());
		m_tableList.add(new MyDiaryRecordScanTableMetaData());
		m_tableList.add(new MyDiaryRecordWeighTableMetaData());
		m_tableList.add(new MyDiaryRecordMoodTableMetaData());
		m_tableList.add(new MyIdolsTableMetaData());
		m_tableList.add(new EncyclopediaTableMetaData());
		m_tableList.add(new PhraseTableMetaData());
		m_tableList.add(new TheoryTableMetaData());
		m_tableList.add(new MyIdolsDiariesTableMetaData());
		m_tableList.add(new DatabaseSyncStatusTableMetaData());
		m_tableList.add(new MyDiaryRecordTestPaperTableMetaData());
		m_tableList.add(new DiyDietMenuTableMetaData());
		m_tableList.add(new DiyDietStepsTableMetaData());
		m_tableList.add(new MyDiyRecordTmpTableMetaData());
		m_tableList.add(new GiPicsTableMetaData());
		m_tableList.add(new SharePhraseTableMetaData());
	}
}
