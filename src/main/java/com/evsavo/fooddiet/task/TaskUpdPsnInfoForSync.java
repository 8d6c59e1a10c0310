/*
 * Recomputes two summary values of the user profile from the local encrypted database: total
 * reduced calories and current weight. The task takes no parameters, and its listener is only told
 * that it has finished. The query joins diary scan records with diet details, sorted newest first.
 * The loop sums calories from the first row of each run of rows with the same date and diet type.
 * The formatted total and the last recorded weight are then written back with updateUserInfo.
 */
package com.evsavo.fooddiet.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsavo.fooddiet.database.ProviderCipher;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordWeighHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;

public class TaskUpdPsnInfoForSync extends AsyncTask<String, Integer, String> 
{
	public interface OnUpdPsnInfoForSyncListener
	{
		/**
		 * This only signals completion; the task's result is always null.
		 */
		void onUpdPsnInfoForSyncComplet();
	}

	private Context m_context = null;
	private OnUpdPsnInfoForSyncListener m_listener = null;	
	
	public TaskUpdPsnInfoForSync(Context mContext, OnUpdPsnInfoForSyncListener mListener)
	{
		m_context = mContext;
		m_listener = mListener;		
	}
	
	@Override
	protected String doInBackground(String... params) {
		return updPsnInfoForSync();		
	}

	@Override
	protected void onProgressUpdate(Integer... values) 
	{
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String strRst) 
	{
		if (m_listener != null)
		{
			m_listener.onUpdPsnInfoForSyncComplet();
		}
		
		super.onPostExecute(strRst);
	}	
	
	private String updPsnInfoForSync()
	{
		// Sorting by matchDate and then dietType puts rows with the same pair next to each other,
		// and pblTm DESC puts the newest record of each pair first. The duplicate check in the
		// loop depends on this order.
		String strSQL = "SELECT " + 
						" A.calories as calories, " + 
						" A.matchDate as matchDate, " + 
						" B.dietType as dietType " + 
						" FROM " + 
						" myDiaryRecordScan A INNER JOIN foodDietDetails B " +  
						"ON " + 
						"A.dietId = B.sid " +
						" ORDER BY " +  
						" A.matchDate DESC, " +  
						" B.dietType DESC, " +  
						" A.pblTm DESC ";
		
		float fNegativeTang = 0;		
		ProviderCipher dbHelper = new ProviderCipher();
		dbHelper.onCreate();
		Cursor csr = dbHelper.exeReadSQLCipher(m_context, strSQL, null);
		String tmp_matchDate = null;
		String tmp_dietType = null;
		while (csr.moveToNext())
		{
			String calories = csr.getString(csr.getColumnIndex("calories"));
			String matchDate = csr.getString(csr.getColumnIndex("matchDate"));
			String dietType = csr.getString(csr.getColumnIndex("dietType"));
			// Rows without a date or diet type are skipped and do not replace the remembered pair.
			if (TextUtils.isEmpty(matchDate) || TextUtils.isEmpty(dietType))
			{
				continue;
			}
			// Only the first record of each date and diet type is counted
			if (matchDate.equals(tmp_matchDate) && dietType.equals(tmp_dietType))
			{
				continue;
			}
			// Example: the rows (d1, lunch, 300), (d1, lunch, 250) and (d1, breakfast, 200) give
			// 300 + 200 = 500.
			fNegativeTang += Float.parseFloat(calories);
			tmp_matchDate = matchDate;
			tmp_dietType = dietType;
		}
		
		csr.close();
		float fCurWeight = ProviderMyDiaryRecordWeighHelper.queryTheLastWeight();
		ContentValues cv = new ContentValues();
		// The total is stored as text with one decimal, e.g. 500 becomes "500.0". With no Locale
		// given, the device's default decimal separator is used.
		cv.put("totalReduceCalories", String.format("%.1f", fNegativeTang));
		cv.put("weightCur", fCurWeight);
		ProviderUserInfoHelper.updateUserInfo(cv);
		return null;		
	}	
}
