/*
 * Reads and writes scan diary records through the cipher provider. insert also adds a diaries
 * index row of type "1". The query methods rely on the pblTm column for ordering and on matchDate,
 * a date string built with MyDiaryRecordScanTableMetaData.MatchDateFormat, for grouping records by
 * day. Every method closes its cursor before returning.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.MyDiaryScanInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProviderMyDiaryRecordScanHelper {

	private ProviderMyDiaryRecordScanHelper() {
		
	}
	
	public static void insert(ContentValues values) {
		Uri scanUri = MyDiaryRecordScanTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		Uri uri = cr.insert(scanUri, values);
		
		// scan diaries are indexed with diary type "1"
		ContentValues indexValues = new ContentValues();
		// The id of the new scan row, taken from the returned URI, links the index row to it.
		indexValues.put("diaryLid", ContentUris.parseId(uri));
		indexValues.put("diaryType", "1");
		indexValues.put("pblTm", values.getAsString("pblTm"));
		
		ProviderMyDiariesIndexHelper.insert(indexValues);
		
	}
	
	public static List<MyDiaryScanInfo> queryMyDiaryScanInfo(String strMatchDate) {
		List<MyDiaryScanInfo> list = new ArrayList<MyDiaryScanInfo>();
		
		Uri uri = MyDiaryRecordScanTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		// Returns an empty list when no record has this matchDate.
		Cursor csr = cr.query(uri, null, "matchDate = ?", new String[] { strMatchDate }, null);
		while(csr.moveToNext()) {
			list.add(MyDiaryScanInfo.load(csr));
		}
		csr.close();
		
		return list;
	}
	
	public static MyDiaryScanInfo queryTheLastScan() {
		MyDiaryScanInfo ret = null;
		Uri uri = MyDiaryRecordScanTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		// Newest first, so the first row is the most recent scan. Returns null when the table is
		// empty.
		String strSortOrder = "pblTm DESC";
		Cursor cur = cr.query(uri, null, null, null, strSortOrder);
		if(cur.moveToFirst()) {
			ret = MyDiaryScanInfo.load(cur);
		}
		cur.close();
		
		return ret;
	}
	
	/**
	 * Returns newest pblTm minus second-newest pblTm. For example, 500 and 200 give 300. Returns 0
	 * when fewer than two rows exist.
	 */
	public static long getTheLastTwiceScanLag() {
		Uri scanUri = MyDiaryRecordScanTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		String strSortOrder = "pblTm DESC";
		Cursor cur = cr.query(scanUri, null, null, null, strSortOrder);
		
		long lLag = 0;
		if(cur.moveToFirst()) {
			MyDiaryScanInfo info1 = MyDiaryScanInfo.load(cur);
			if(cur.moveToNext()) {
				MyDiaryScanInfo info2 = MyDiaryScanInfo.load(cur);
				if(info1 != null && info2 != null) {
					// Long.parseLong throws if either pblTm is not numeric.
					lLag = Long.parseLong(info1.m_pblTm) - Long.parseLong(info2.m_pblTm);
				}
			}
		}		
		cur.close();
		
		return lLag;
	}
	
	public static long getTodayScanCount() {
		Uri scanUri = MyDiaryRecordScanTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		// Formats today with the same MatchDateFormat used for stored rows, so equal strings mean
		// the same day.
		String matchData = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(new Date(System.currentTimeMillis()));
		String strWhere = "matchDate='" + matchData +"'";
		Cursor cur = cr.query(scanUri, null, strWhere, null, null);
		
		// Only the row count is used; no columns are read.
		long count = cur.getCount();
		cur.close();
		
		return count;
		
	}
}
