/*
 * Writes mood diary records through the cipher provider and keeps the diaries index in step. An
 * insert adds the record and then an index row of type "3". Both removal paths drop that index
 * row. removeByUpd keeps the record but flags it, while removeByDelete deletes it outright.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.CommonUtil;

public class ProviderMyDiaryRecordMoodHelper {

	private ProviderMyDiaryRecordMoodHelper() {
		
	}
	
	public static void insert(ContentValues values) {
		Uri moodUri = MyDiaryRecordMoodTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		Uri uri = cr.insert(moodUri, values);
		
		// mood diaries are indexed with diary type "3"
		ContentValues indexValues = new ContentValues();
		// parseId reads the new row's id from the end of the returned URI, and that id becomes the
		// index row's diaryLid.
		indexValues.put("diaryLid", ContentUris.parseId(uri));
		indexValues.put("diaryType", "3");
		// The index row copies the record's publish time, so the index can be ordered without
		// reading the mood table.
		indexValues.put("pblTm", values.getAsString("pblTm"));
		
		ProviderMyDiariesIndexHelper.insert(indexValues);
		
	}
	
	public static void removeByUpd(String strLid) {
		// Integer.parseInt throws on a non-numeric id before any row is touched.
		Uri moodUri = ContentUris.withAppendedId(MyDiaryRecordMoodTableMetaData.CONTENT_URI_CIPHER, Integer.parseInt(strLid));
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		// mark the record as deleted (sync flag "2") instead of removing it
		ContentValues values = new ContentValues();
		values.put("lastSyncTm", CommonUtil.getSystemTime());
		values.put("syncFlg", "2");
		
		cr.update(moodUri, values, null, null);
		// The index row goes away even though the mood row stays, so the flagged record drops out
		// of the index.
		ProviderMyDiariesIndexHelper.deleteByDiaryLid("3", strLid);		
		
	}
	
	public static void removeByDelete(String strLid) {
		Uri moodUri = ContentUris.withAppendedId(MyDiaryRecordMoodTableMetaData.CONTENT_URI_CIPHER, Integer.parseInt(strLid));
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		cr.delete(moodUri, null, null);
		
		ProviderMyDiariesIndexHelper.deleteByDiaryLid("3", strLid);
		
	}
}
