/*
 * Keeps one colour index per day in the test paper table, keyed by a matchDate string formatted
 * with the scan table's MatchDateFormat. putColorIndex acts as an upsert for today: it inserts a
 * row flagged "1", or updates the existing row when the colour differs. getColorIndex reads the
 * value back for any date.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.CommonUtil;

import java.util.Date;

public class ProviderMyDiaryRecordTestPaperHelper {

	private ProviderMyDiaryRecordTestPaperHelper() {
		
	}
	
	public static void putColorIndex(int idx) {
		Uri uri = MyDiaryRecordTestPaperTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		String matchDate = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(new Date(System.currentTimeMillis()));
		String strWhere = "matchDate = '" + matchDate + "'";
		
		Cursor csr = cr.query(uri, null, strWhere, null, null);
		
		// Only the first matching row is read to decide between update and insert.
		if(csr.moveToFirst()) {
			// update today's record only when the color changed
			int indexOld = csr.getInt(csr.getColumnIndex("colorV"));
			// An unchanged colour leaves the row, its timestamps and its sync flag untouched.
			if(idx != indexOld) {
				ContentValues v = new ContentValues();
				v.put("colorV", idx);
				long lt = CommonUtil.getSystemTime();
				v.put("pblTm", lt);
				v.put("lastSyncTm", lt);
				
				String syncflg = csr.getString(csr.getColumnIndex("syncFlg"));
				// A row still flagged "1" keeps that flag. Any other flag is replaced with "3".
				if(!"1".equalsIgnoreCase(syncflg)) {
					v.put("syncFlg", "3");
				}
				
				// Reuses the date filter, so every row with today's matchDate gets the new values.
				cr.update(uri, v, strWhere, null);
			}
		} else {
			ContentValues v = new ContentValues();
			v.put("colorV", idx);
			long lt = CommonUtil.getSystemTime();
			v.put("pblTm", lt);
			v.put("lastSyncTm", lt);
			v.put("syncFlg", "1");
			v.put("matchDate", matchDate);
			//insert
			cr.insert(uri, v);
		}
		csr.close();		
	}
	
	public static int getColorIndex(String strMatchDate) {
		Uri uri = MyDiaryRecordTestPaperTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		String strWhere = "matchDate = ?";
		Cursor csr = cr.query(uri, null, strWhere, new String[] { strMatchDate }, null);
		
		// -1 is returned when no row exists for the date.
		int idx = -1;
		
		if(csr.moveToFirst()) {
			idx = csr.getInt(csr.getColumnIndex("colorV"));
		}
		csr.close();
		
		return idx;
	}
	
}
