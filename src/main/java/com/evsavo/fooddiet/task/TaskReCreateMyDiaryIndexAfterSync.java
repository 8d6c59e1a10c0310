/*
 * Rebuilds the diary index table on a background thread. It clears the index, refills it from the
 * scan, weigh, mood and test-paper diaries, then notifies the listener on the UI thread.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.util.MyDiariesIndexInfo;
import com.evsavo.fooddiet.util.MyDiaryMoodInfo;
import com.evsavo.fooddiet.util.MyDiaryScanInfo;
import com.evsavo.fooddiet.util.MyDiaryTestPaperInfo;
import com.evsavo.fooddiet.util.MyDiaryWeighInfo;

public class TaskReCreateMyDiaryIndexAfterSync extends AsyncTask<String, Integer, String>{
	public interface OnReCreateMyDiaryIndexListener{
		void onReCreateMyDiaryIndexComplet();
	}
	
	private OnReCreateMyDiaryIndexListener m_listener = null;
	
	public TaskReCreateMyDiaryIndexAfterSync(OnReCreateMyDiaryIndexListener listener) {
		super();
		
		m_listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return reCreateMyDiaryIndex();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}
	
	@Override
	protected void onPostExecute(String strRst) {
		// No result is passed on; reCreateMyDiaryIndex always returns null.
		if(null != m_listener)
			m_listener.onReCreateMyDiaryIndexComplet();
	}
	
	private String reCreateMyDiaryIndex() {
		// Clearing first means the table holds only what the four inserts below add in this run.
		MyDiariesIndexInfo.deleteAll();
		MyDiaryScanInfo.insertToIndexTb();
		MyDiaryWeighInfo.insertToIndexTb();
		MyDiaryMoodInfo.insertToIndexTb();
		MyDiaryTestPaperInfo.insertToIndexTb();
		
		return null;
	}
}
