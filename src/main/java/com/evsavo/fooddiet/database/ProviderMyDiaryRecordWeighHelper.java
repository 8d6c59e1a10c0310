/*
 * Reads and writes weigh diary records through the cipher provider. insert also adds a diaries
 * index row of type "2". Most queries sort by pblTm descending and read only the first one or two
 * rows, returning 0 or null when the table has too few rows. The weight column is read as a string
 * and parsed to float. Every method closes its cursor before returning.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.MyDiaryWeighInfo;
import com.evsavo.fooddiet.util.StaticUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProviderMyDiaryRecordWeighHelper {

	private ProviderMyDiaryRecordWeighHelper() {
		
	}
	
	public static void insert(ContentValues values) {
		Uri weighUri = MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		Uri uri = cr.insert(weighUri, values);
		
		// weigh diaries are indexed with diary type "2"
		ContentValues indexValues = new ContentValues();
		// The id of the new weigh row, taken from the returned URI, links the index row to it.
		indexValues.put("diaryLid", ContentUris.parseId(uri));
		indexValues.put("diaryType", "2");
		indexValues.put("pblTm", values.getAsString("pblTm"));
		
		ProviderMyDiariesIndexHelper.insert(indexValues);
		
	}
	
	//if 0.0 then dont have or error
	public static float getTheLastTwiceWeightDiff() {
		// Newest weight minus the one before it. For example, 70.5 then 71.0 gives -0.5. A real
		// difference of zero also returns 0.
		float fRet = 0;
		Uri weighUri = MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		Cursor cur = cr.query(weighUri, null, null, null, "pblTm DESC");
		
		if(cur.moveToFirst()) {
			String weight1 = cur.getString(cur.getColumnIndex("weight"));
			if(cur.moveToNext()) {
				String weight2 = cur.getString(cur.getColumnIndex("weight"));
				if(weight1 != null && weight2 != null) {
					// Float.parseFloat throws if either stored weight is not a number.
					fRet = Float.parseFloat(weight1) - Float.parseFloat(weight2);
				}
			}
		} 
		cur.close();		
		
		return fRet;
	}
	
	//return the last weight or 0.0 if no or err
	public static float queryTheLastWeight() {
		// Stays 0 when the table is empty or the newest weight is null.
		float fRet = 0;
		Uri weighUri = MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		Cursor cur = cr.query(weighUri, null, null, null, "pblTm DESC");
		
		if(cur.moveToFirst()) {
			String weight = cur.getString(cur.getColumnIndex("weight"));
			if(weight != null) {
				fRet = Float.parseFloat(weight);
			}			
		}
		cur.close();		
		
		return fRet;
	}
	
		
	
	//return the last weight recorded before the start of today, or 0.0 if none
	public static float queryTheLastWeightBeforeToday() {
	    Calendar tmpCal=Calendar.getInstance();
	    String strEndTime = "";
	    try {
			// Formats today with StaticUtil.YYYYMMDD, appends "000000", and parses the result with
			// StaticUtil.YYYYMMDDHHMMSS to get the start of today on the local calendar.
			tmpCal.setTime(StaticUtil.YYYYMMDDHHMMSS.parse(StaticUtil.YYYYMMDD.format(tmpCal.getTime())+"000000"));
			// Divides milliseconds by 1000, so pblTm is compared as seconds.
			strEndTime = String.valueOf(tmpCal.getTimeInMillis() / 1000L);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		String strWhere = "pblTm < " + strEndTime;

		float fRet = 0;
		Uri weighUri = MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		// Records published before the start of today, newest first. The first row is therefore
		// the last weight from an earlier day.
		Cursor cur = cr.query(weighUri, null, strWhere, null, "pblTm DESC");
		
		if(cur.moveToFirst()) {
			String weight = cur.getString(cur.getColumnIndex("weight"));
			if(weight != null) {
				fRet = Float.parseFloat(weight);
			}			
		}
		cur.close();		
		
		return fRet;
	}

	
	//null if have no recs
	public static String queryTheLastWeighTime() {
		// Returned as the raw pblTm string of the newest row.
		String time = null;
		
		Uri weighUri = MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		Cursor cur = cr.query(weighUri, null, null, null, "pblTm DESC");
		
		if(cur.moveToFirst()) {
			time = cur.getString(cur.getColumnIndex("pblTm"));
		}
		cur.close();
		
		return time;
	}
	
	public static List<MyDiaryWeighInfo> queryAllTheDiary() {
		List<MyDiaryWeighInfo> list = new ArrayList<MyDiaryWeighInfo>();
		
		Uri weighUri = MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		// No sort order is passed, so rows come back in the provider's default order.
		Cursor cur = cr.query(weighUri, null, null, null, null);
		
		while(cur.moveToNext()) {
			list.add(MyDiaryWeighInfo.load(cur));
		}
		
		cur.close();
		
		return list;
	}
	/**
	 * Passes no sort order, so "first" means the first row in the provider's default order.
	 */
	public static String getFirstWeighTime() {
		String time = null;
		
		Uri weighUri = MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		
		Cursor cur = cr.query(weighUri, null, null, null, null);
		
		if(cur.moveToFirst()) {
			time = cur.getString(cur.getColumnIndex("pblTm"));
		}
		cur.close();
		
		return time;
	}
}
