/*
 * Seeds the config store with a uuid and default settings, then loads four asset files into the
 * database on a background thread and tells the listener when done. The other tasks read uuid from
 * config when they are constructed, so they see this value only if they are created after it is
 * written.
 */
package com.evsavo.fooddiet.task;

import android.content.Context;
import android.os.AsyncTask;

import com.evsavo.fooddiet.database.DefaultTableDatasImport;
import com.evsavo.fooddiet.database.ProviderConfigHelper;

public class TaskImportDefaultTableDatas extends AsyncTask<String, Integer, Void>{
	public interface OnImportListener {
		void onImportComplet();
	}
	
	private OnImportListener m_listener = null;
	private Context m_context = null;
	
	public TaskImportDefaultTableDatas(Context ct, OnImportListener listener) {
		m_listener = listener;
		m_context = ct;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// The first execute argument is the uuid to store; a call with no arguments throws here.
		return importDatas(params[0]);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(Void result) {
		if(null != m_listener)
			m_listener.onImportComplet();
	}
	
	private Void importDatas(String strUuid) {
		// Config is written before the imports, and every key is overwritten, so running this
		// again resets the counters below to 0.
		putConfigDefault(strUuid);
		// The assets load one after another in this fixed order.
		DefaultTableDatasImport.ImportFromAsset(m_context, "achieve.txt");
		DefaultTableDatasImport.ImportFromAsset(m_context, "cmpfood.txt");
		DefaultTableDatasImport.ImportFromAsset(m_context, "food.txt");
		DefaultTableDatasImport.ImportFromAsset(m_context, "phrase.txt");
		
		return null;
	}
	
	private void putConfigDefault(String strUuid) {
		ProviderConfigHelper.putConfigValue("uuid", strUuid);
		ProviderConfigHelper.putConfigValue("SettedWeighRule", "8");
		ProviderConfigHelper.putConfigValue("SettedWeighTime", "06:30");
		ProviderConfigHelper.putConfigValue("IsWeighRemind", "1");
		ProviderConfigHelper.putConfigValue("IsWifiDownloadPic", "1");
		ProviderConfigHelper.putConfigValue("UninterruptedScanCount", "0");
		ProviderConfigHelper.putConfigValue("UninterruptedWeighCount", "0");
		ProviderConfigHelper.putConfigValue("UserInfoCompleteState", "0");
		ProviderConfigHelper.putConfigValue("TodayscansDefaultOption", "0");
		ProviderConfigHelper.putConfigValue("DiyCurStage", "0");
		ProviderConfigHelper.putConfigValue("TodayScanTotalCount", "0");
	}
}
