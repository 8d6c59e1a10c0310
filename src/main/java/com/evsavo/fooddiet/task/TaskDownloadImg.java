/*
 * Downloads an image URL into a cache file on a background thread and reports progress and success
 * to a listener. The file name is the MD5 of the URL plus ".ph", so the same URL always maps to
 * the same cached path. Each of up to three attempts first checks BitmapCache and skips the
 * network on a hit. The listener sees progress steps from 10 to 100, then true when a path was
 * obtained or false otherwise.
 */
package com.evsavo.fooddiet.task;

import android.content.Context;
import android.os.AsyncTask;

import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.CustomHttpClient;
import com.evsavo.publiccommon.util.PublicUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class TaskDownloadImg extends AsyncTask<String, Integer, String>
{
	/**
	 * Both callbacks run on the UI thread and carry the URL from params[0].
	 */
	public  interface OnDownloadImgListener
	{
		void onDownloadImgProgress(String strUrl, int nProgress);
		
		void onDownloadImgComplet(String strUrl, boolean bRst);
	}

	private OnDownloadImgListener m_listener = null;
	
	/**
	 * Counts total attempts, not extra ones after the first.
	 */
	private static final int MAX_RETRY = 3;
	private String m_strUrl = null;
	private String m_cacheDir = null;
	
	public TaskDownloadImg(Context context, OnDownloadImgListener listener, String szCacheDir)
	{
		m_listener = listener;
		m_cacheDir = szCacheDir;
	}	
	
	@Override
	protected String  doInBackground(String... params) 
	{		
		// Stored on the worker thread and read later in the UI callbacks. AsyncTask orders these,
		// so the value is set before any callback fires.
		m_strUrl = params[0];
		
		return downloadImage(params[0]);		
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		if(m_listener != null)
			m_listener.onDownloadImgProgress(m_strUrl, values[0]);
	}

	@Override
	protected void onPostExecute(String result) 
	{
		if(m_listener != null)
		{
			// Success is whether a path came back; the path itself is not passed on.
			if(result != null)
				m_listener.onDownloadImgComplet(m_strUrl, true);
			else
				m_listener.onDownloadImgComplet(m_strUrl, false);
		}
	}	
	

	/**
	 * Returns the saved file path, the expected cache path on a cache hit, or null once all
	 * attempts fail.
	 */
	private String downloadImage(String strUrl)
	{
		String strFileName;
		String strPath;
		
		// Also rejects the literal text "null", which can come from a stringified null field.
		if(strUrl == null || strUrl.equals("") || strUrl.equalsIgnoreCase("null"))
			return null;
		
		strFileName = PublicUtil.md5(strUrl) + ".ph";
		
		strPath = PublicUtil.getCacheImgPath(strFileName, m_cacheDir);
		
		HttpClient	httpClient = CustomHttpClient.getHttpClient();
		
		this.publishProgress(10);
		
		int nTimes = 0;		
		while(nTimes < MAX_RETRY)
		{
			nTimes++;			
			try
			{
				// Rechecked on every attempt, so an entry cached by another task between retries
				// ends the loop early.
				if(BitmapCache.getInstance(m_cacheDir).getImgUrl(strUrl) != null)
				{
					//如果本地已经存了就直接用		
					this.publishProgress(100);
					
					return strPath;		
				}
				
				this.publishProgress(20);
				
				HttpGet request = new HttpGet(strUrl);
				
				HttpParams httpParameters = new BasicHttpParams();    
				
				// Only the read timeout (60 s) is set per request.
				HttpConnectionParams.setSoTimeout(httpParameters, 60000);   

				request.setParams(httpParameters);    
				
				this.publishProgress(40);
				
				HttpResponse response = httpClient.execute(request);  
							
		    	this.publishProgress(60);
		    	
				byte[] bytes = EntityUtils.toByteArray(response.getEntity());
					
				this.publishProgress(80);
	
				// A null from savePhoto is not treated as an error: the loop simply goes round to
				// the next attempt.
				String szPathRst = PublicUtil.savePhoto(bytes, strPath) ;
				if(szPathRst != null)
				{				
					this.publishProgress(100);
				
					return szPathRst;
				}
			}
			
			catch (Exception e)
			{
			}
		}
		
		return null;
	}	
}
