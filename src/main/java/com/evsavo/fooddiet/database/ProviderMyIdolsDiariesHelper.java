/*
 * Caches idol diary rows in a table reached through the cipher provider. getMyIdolsDiaries loads
 * every row into a CurrentMyIdolsDiariesList set up as a single page. getMyIdolsDiary looks up one
 * row by uid and diaryId. The delete methods clear all rows or one uid's rows and return the count
 * removed. insert copies fields from a MyIdolsDiaryInfo into ContentValues.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.CurrentMyIdolsDiariesList;
import com.evsavo.fooddiet.util.MyIdolsDiaryInfo;

import java.util.ArrayList;

public class ProviderMyIdolsDiariesHelper {

	private ProviderMyIdolsDiariesHelper() {
		
	}
	
	public static CurrentMyIdolsDiariesList getMyIdolsDiaries() {
		CurrentMyIdolsDiariesList curDiariesList = new CurrentMyIdolsDiariesList();
		
		// The whole table is loaded as one page, so both the total page count and the current page
		// index are set to 1.
		curDiariesList.m_diariesList = new ArrayList<MyIdolsDiaryInfo>();
		curDiariesList.m_iTotalPage = 1;
		curDiariesList.m_iCurrentPageIndex =1;
		
		Uri uri = MyIdolsDiariesTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		Cursor csr = cr.query(uri, null, null, null, null);
		while(csr.moveToNext()) {
			// Rows are added in the provider's default order, since no sort order is passed.
			MyIdolsDiaryInfo info = MyIdolsDiaryInfo.load(csr);
			curDiariesList.m_diariesList.add(info);
		}
		csr.close();
		
		return curDiariesList;
	}
	
	
	public static MyIdolsDiaryInfo getMyIdolsDiary(String strUid, String strDiaryId) {
		MyIdolsDiaryInfo diaryInfo = null;
		
		Uri uri = MyIdolsDiariesTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		Cursor csr = cr.query(uri, null, "uid = ? AND diaryId = ?", new String[] { strUid, strDiaryId }, null);
		// If several rows match, the last one read wins. Returns null when none match.
		while(csr.moveToNext()) {
			diaryInfo = MyIdolsDiaryInfo.load(csr);
		}
		csr.close();
		
		return diaryInfo;
	}
	
	public static int deleteAll() {		
		Uri uri = MyIdolsDiariesTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		// A null selection removes every row, and the count of deleted rows is returned.
		int cnt = cr.delete(uri, null, null);
		
		return cnt;
	}
	
	public static int deleteRecodsByUid(String strUid) {
		Uri uri = MyIdolsDiariesTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		int cnt = cr.delete(uri, "uid = ?", new String[] { strUid });
		
		return cnt;
	}
	
	public static void insert(MyIdolsDiaryInfo diaryInfo) {
		
		Uri uri = MyIdolsDiariesTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		ContentValues values = new ContentValues();
		// The key is spelled "pblTM" here, with a capital M.
		values.put("pblTM", diaryInfo.m_pblTM);
		values.put("diaryType", diaryInfo.m_diaryType);
		values.put("uid", diaryInfo.m_uid);
		values.put("diaryId", diaryInfo.m_diaryId);
		values.put("dietId", diaryInfo.m_dietId);
		values.put("matchId", diaryInfo.m_matchId);
		values.put("dscp", diaryInfo.m_dscp);
		// When there is no picture object, picUrls is left out of the insert entirely.
		if(diaryInfo.m_pic != null) {
			values.put("picUrls", diaryInfo.m_pic.m_picUrls);
		}
				
		cr.insert(uri, values);
		
	}
}
