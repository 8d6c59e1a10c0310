/*
 * Holds one mood diary record and copies every mood record into the shared diaries index table
 * with diary type "3". load turns the cursor's current row into a new object, including a nested
 * picture holder. insertToIndexTb queries the whole mood table, calls load for each row, and
 * inserts one index row holding that record's local id and publish time.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.MyDiariesIndexTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordMoodTableMetaData;

/**
 * MyDiaryMoodInfo
 */
public class MyDiaryMoodInfo {

	/**
	 * Local row id from the "_id" column; insertToIndexTb stores it as diaryLid so the index row
	 * points back to this record.
	 */
	public String m_lid = null;
	public String m_sid = null;
	public PictureInfo m_picInfo = null;
	public String m_dscp = null;
	public String m_pblTm = null;
	public String m_lastSyncTm = null;
	public String m_syncFlg = null;

	public MyDiaryMoodInfo() {
	}

	/**
	 * 从游标加载数据
	 */
	public static MyDiaryMoodInfo load(Cursor csr) {
		// The caller must already have moved the cursor onto a row; load never moves it.
		MyDiaryMoodInfo myDiaryMoodInfo = new MyDiaryMoodInfo();

		myDiaryMoodInfo.m_lid = csr.getString(csr.getColumnIndex("_id"));
		myDiaryMoodInfo.m_sid = csr.getString(csr.getColumnIndex("sid"));
		// A new PictureInfo is made on every load, so m_picInfo is never null after loading, even
		// when the picture columns are null.
		myDiaryMoodInfo.m_picInfo = new PictureInfo();
		myDiaryMoodInfo.m_picInfo.m_picUrll = csr.getString(csr
				.getColumnIndex("picUrll"));
		myDiaryMoodInfo.m_picInfo.m_picUrls = csr.getString(csr
				.getColumnIndex("picUrls"));
		// getInt gives picture width and height as numbers, while every other column is read as a
		// String.
		myDiaryMoodInfo.m_picInfo.m_iX = csr.getInt(csr
				.getColumnIndex("picWidth"));
		myDiaryMoodInfo.m_picInfo.m_iY = csr.getInt(csr
				.getColumnIndex("picHeight"));
		myDiaryMoodInfo.m_dscp = csr.getString(csr.getColumnIndex("dscp"));
		myDiaryMoodInfo.m_pblTm = csr.getString(csr.getColumnIndex("pblTm"));
		myDiaryMoodInfo.m_lastSyncTm = csr.getString(csr
				.getColumnIndex("lastSyncTm"));
		myDiaryMoodInfo.m_syncFlg = csr.getString(csr.getColumnIndex("syncFlg"));
		return myDiaryMoodInfo;
	}

	/**
	 * 插入数据到索引表中
	 */
	public static void insertToIndexTb() {
		ContentResolver cr = ApplicationStatic.getInstance()
				.getContentResolver();
		Uri uriContent = MyDiaryRecordMoodTableMetaData.CONTENT_URI_CIPHER;
		Uri uriIndexContent = MyDiariesIndexTableMetaData.CONTENT_URI_CIPHER;
		// A null projection, selection and sort fetch every column of every mood row.
		Cursor csr = cr.query(uriContent, null, null, null, null);
		// Nothing checks for an existing index row, so each call inserts one more index row per
		// mood record.
		while (csr.moveToNext()) {
			MyDiaryMoodInfo myDiaryMoodInfo = MyDiaryMoodInfo.load(csr);
			ContentValues values = new ContentValues();
			values.put("diaryLid",
					myDiaryMoodInfo.m_lid);
			values.put("diaryType",
					"3");
			values.put("pblTm", myDiaryMoodInfo.m_pblTm);
			cr.insert(uriIndexContent, values);
		}
		// The cursor is closed only after the loop ends; an exception inside the loop leaves it
		// open.
		csr.close();
	}

}
