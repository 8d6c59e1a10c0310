/*
 * Holds one weigh-in diary record and copies every such record into the shared diaries index table
 * with diary type "2". load maps the cursor's current row into a new object, reading every column
 * as a String. insertToIndexTb queries the whole weigh table, loads each row, and inserts the
 * row's local id and publish time as an index row.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.MyDiariesIndexTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordWeighTableMetaData;

/**
 * MyDiaryWeighInfo
 */
public class MyDiaryWeighInfo {
	
	public String m_lid = null;
	public String m_sid = null;
	/**
	 * The weight is kept as the column's String, with no numeric parsing.
	 */
	public String m_weight = null;
	public String m_dscp = null;
	public String m_pblTm = null;
	public String m_lastSyncTm = null;
	public String m_syncFlg = null;

	public MyDiaryWeighInfo()
	{
	}
	
	/**
	 * 从游标加载数据
	 */
	public static MyDiaryWeighInfo load(Cursor csr)
	{
		// Only the current row is read; the caller positions the cursor.
		MyDiaryWeighInfo myDiaryWeighInfo = new MyDiaryWeighInfo();

		myDiaryWeighInfo.m_lid = csr.getString(csr.getColumnIndex("_id"));
		myDiaryWeighInfo.m_sid = csr.getString(csr.getColumnIndex("sid"));
		myDiaryWeighInfo.m_weight = csr.getString(csr.getColumnIndex("weight"));
		myDiaryWeighInfo.m_dscp = csr.getString(csr.getColumnIndex("dscp"));
		myDiaryWeighInfo.m_pblTm = csr.getString(csr.getColumnIndex("pblTm"));
		myDiaryWeighInfo.m_lastSyncTm = csr.getString(csr.getColumnIndex("lastSyncTm"));
		myDiaryWeighInfo.m_syncFlg = csr.getString(csr.getColumnIndex("syncFlg"));

		return myDiaryWeighInfo;	
	}
	
	/**
	 * 插入数据到索引表中
	 */
	public static void insertToIndexTb() {
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		Uri uriContent = MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER;
		Uri uriIndexContent = MyDiariesIndexTableMetaData.CONTENT_URI_CIPHER;
		// All weigh rows are read, with no syncFlg filter.
		Cursor csr = cr.query(uriContent, null, null, null, null);
		while (csr.moveToNext()) {
			MyDiaryWeighInfo myDiaryWeighInfo = MyDiaryWeighInfo.load(csr);
			ContentValues values = new ContentValues();
			values.put("diaryLid", myDiaryWeighInfo.m_lid);
			// Diary type "2" marks the index row as a weigh-in entry.
			values.put("diaryType", "2");
			values.put("pblTm", myDiaryWeighInfo.m_pblTm);
			// Each call inserts again, because nothing checks for an existing index row.
			cr.insert(uriIndexContent, values);
		}
		csr.close();
	}

}
