/*
 * Wraps the diaries index table, reached through the cipher provider URI, in three static calls:
 * insert a row, delete rows by diary type and id, and read back one row. Each call gets its
 * ContentResolver from ApplicationStatic. The record helpers for scan, weigh and mood diaries call
 * insert and deleteByDiaryLid to keep this index in step with their own tables.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.MyDiariesIndexInfo;

public class ProviderMyDiariesIndexHelper {

	private ProviderMyDiariesIndexHelper() {
		
	}
	/**
	 * Returns the URI of the new row as the provider reports it.
	 */
	public static Uri insert(ContentValues values) {
		Uri url = MyDiariesIndexTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		Uri uri = cr.insert(url, values);		
		return uri;
	}
	
	/**
	 * Removes every index row that matches both the type and the id. The deleted count is
	 * discarded.
	 */
	public static void deleteByDiaryLid(String strDiaryType, String strDiaryLid){
		Uri url = MyDiariesIndexTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		cr.delete(url, "diaryType = ? AND diaryLid = ?", new String[] { strDiaryType, strDiaryLid });
	}
	
	/**
	 * Filters on type and id, as deleteByDiaryLid does. If several rows match, the last one read
	 * wins; returns null when none match.
	 */
	public static MyDiariesIndexInfo queryMyDiariesIndexInfo(String strDiaryType, String strDiaryLid) {
		MyDiariesIndexInfo indexInfo = null;
		Uri uri = MyDiariesIndexTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		Cursor csr = cr.query(uri, null, "diaryType = ? AND diaryLid = ?", new String[] { strDiaryType, strDiaryLid }, null);
		while(csr.moveToNext()) {
			indexInfo = MyDiariesIndexInfo.load(csr);
		}
		csr.close();
		
		return indexInfo;
	}
}
