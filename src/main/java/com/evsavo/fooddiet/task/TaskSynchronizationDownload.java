/*
 * Fetches the sync download response for the current user in the background, with up to three HTTP
 * GET attempts, and hands the raw body, or null, unchanged to the listener. The task does no
 * parsing itself. It does clear ProviderDatabaseSyncStatusHelper before the request.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderDatabaseSyncStatusHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

public class TaskSynchronizationDownload extends AsyncTask<Void, Integer, String> {
	private final static int MAX_RETRY = 3;

	private OnSynchronizationDownloadListener	m_listener	= null;
	private String					m_uid		= null;
	private String 				m_uuid = null;
	
	public TaskSynchronizationDownload(OnSynchronizationDownloadListener listener) {
		m_listener = listener;
		// The uid is read at construction. If it is null, doInBackground skips the request
		// entirely and the listener receives null.
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_uuid = ProviderConfigHelper.getConfigValue("uuid");
	}

	@Override
	protected String doInBackground(Void... params) {
		String		strResult = null;

		ProviderDatabaseSyncStatusHelper.clear();
		if (m_uid != null) {
			strResult = run();
		}

		return strResult;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}
	
	@Override
	protected void onPostExecute(String strResult) {
		if (m_listener != null) {
			m_listener.onSynchronizationDownloadComplet(strResult);
		}
	}

	private String run() {
		String strRet = null;
		int nRetry = 0;
		for (nRetry = 0; nRetry < MAX_RETRY; nRetry++) {
			try {
				StringBuffer sbUrl = new StringBuffer();
				sbUrl.append("http://sync.example/Smartphone/");
				sbUrl.append("syncdown.html");
				sbUrl.append("?");
				if (m_uid != null) {
					// With both values set, the query string reads "?uid=<uid>&uuid=<uuid>".
					sbUrl.append("uid=").append(m_uid);
				}
				if (m_uuid != null) {
					sbUrl.append("&uuid=").append(m_uuid);
				}
				publishProgress(20);
				strRet = CustomHttpClient.httpGet(sbUrl.toString());
				publishProgress(40);
				return strRet;
	        } catch (Throwable t) {
	        	t.printStackTrace();
	        }
		}

		return null;
	}
	
	/**
	 * Synchronization listener for call back notification.
	 */
    public interface OnSynchronizationDownloadListener {
    	/**
    	 * strResult is null when there is no uid or when every attempt threw.
    	 */
    	public void onSynchronizationDownloadComplet(String strResult);
    }
}
