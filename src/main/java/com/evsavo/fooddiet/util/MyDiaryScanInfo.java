/*
 * Holds one food-scan diary record and copies every such record into the shared diaries index
 * table with diary type "1". load maps the cursor's current row into a new object, reading every
 * column as a String. insertToIndexTb queries the whole scan table, loads each row, and inserts
 * its local id and publish time as an index row.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.MyDiariesIndexTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordScanTableMetaData;

/**
 * Same shape as the other diary record holders: public fields filled by load, plus a static method
 * that fills the index table.
 */
public class MyDiaryScanInfo {
	
	public String m_lid = null;
	public String m_sid = null;
	public String m_dietId = null;
	public String m_matchDietId = null;
	public String m_calories = null;
	public String m_theoWeighV = null;
	public String m_planType = null;
	public String m_matchDate = null;
	public String m_pblTm = null;
	public String m_lastSyncTm = null;
	public String m_syncFlg = null;
	
	public MyDiaryScanInfo()
	{
	}
	
	public static MyDiaryScanInfo load(Cursor csr){
		MyDiaryScanInfo scanInfo = new MyDiaryScanInfo();
		scanInfo.m_lid = csr.getString(csr.getColumnIndex("_id"));
		scanInfo.m_sid = csr.getString(csr.getColumnIndex("sid"));
		scanInfo.m_dietId = csr.getString(csr.getColumnIndex("dietId"));
		scanInfo.m_matchDietId = csr.getString(csr.getColumnIndex("matchDietId"));
		scanInfo.m_calories = csr.getString(csr.getColumnIndex("calories"));
		scanInfo.m_theoWeighV = csr.getString(csr.getColumnIndex("theoWeighV"));
		// The column name is read as "PlanType", with a capital P, unlike the other columns.
		scanInfo.m_planType = csr.getString(csr.getColumnIndex("PlanType"));
		scanInfo.m_matchDate = csr.getString(csr.getColumnIndex("matchDate"));
		scanInfo.m_pblTm = csr.getString(csr.getColumnIndex("pblTm"));
		scanInfo.m_lastSyncTm = csr.getString(csr.getColumnIndex("lastSyncTm"));
		scanInfo.m_syncFlg = csr.getString(csr.getColumnIndex("syncFlg"));
		return scanInfo;
	}

	/**
	 * 将饮食记录全部插入索引表
	 */
	public static void insertToIndexTb() {
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		Uri uriScanContent = MyDiaryRecordScanTableMetaData.CONTENT_URI_CIPHER;
		Uri uriIndexContent = MyDiariesIndexTableMetaData.CONTENT_URI_CIPHER;
		// With no selection, every scan row is indexed on each call, including rows whose syncFlg
		// marks them as deleted.
		Cursor csr = cr.query(uriScanContent, null, null, null, null);
		while (csr.moveToNext()) {
			MyDiaryScanInfo myDiaryScanInfo = MyDiaryScanInfo.load(csr);
			ContentValues values = new ContentValues();
			values.put("diaryLid", myDiaryScanInfo.m_lid);
			// The type code "1" in the index table is what ties an index row back to the scan
			// table rather than the mood, weigh or test-paper tables.
			values.put("diaryType", "1");
			values.put("pblTm", myDiaryScanInfo.m_pblTm);
			cr.insert(uriIndexContent, values);
		}
		// The cursor is closed only after all inserts have run.
		csr.close();
	}
}
