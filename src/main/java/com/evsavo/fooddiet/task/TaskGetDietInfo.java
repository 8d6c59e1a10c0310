/*
 * Fetches one diet record from the dietinfo endpoint in the background and passes the JSON text to
 * a listener. The request is a GET whose query is built from the user id and uuid read at
 * construction, plus the diet id given to execute. The listener gets the body only when it parses
 * with "ret" equal to 0; otherwise it gets null.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskGetDietInfo extends AsyncTask<String, Integer, String>
{
	public  interface OnGetDietInfoCompletListener
	{
		void onGetDietInfoComplet(String str);
	}

	private OnGetDietInfoCompletListener m_listener = null;
	private String m_uid = null;
	private String m_strUuid = null;
	
	public TaskGetDietInfo(OnGetDietInfoCompletListener listener)
	{
		m_listener = listener;
		
		// getUserInfo() must be non-null when the task is built.
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}	
	
	@Override
	protected String doInBackground(String... params) 
	{		
		// params[0] is the diet id and may be null, which just leaves it out of the query.
		return getDietInfo(params[0]);			
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
	}

	@Override
	protected void onPostExecute(String result) 
	{
		if(m_listener != null)
			m_listener.onGetDietInfoComplet(result);
	}	
	

	/**
	 * Builds a query starting with t=1 and appends uid, uuid and dietid only when each is
	 * non-null, with the values inserted as they are. For example, uid "7" and dietid "3" with no
	 * uuid give "...dietinfo.html?t=1&uid=7&dietid=3".
	 */
	private String getDietInfo(String strDietId)
	{
		String strRst = null;		
		
		try
		{
			StringBuffer sbUrl = new StringBuffer();
			
			sbUrl.append("http://api.example/Smartphone/")
				.append("dietinfo.html?")
				.append("t=1");
			
			if(m_uid != null)
				sbUrl.append("&uid=").append(m_uid);
			
			if(m_strUuid != null)
				sbUrl.append("&uuid=").append(m_strUuid);
			
			if(strDietId != null)
				sbUrl.append("&dietid=").append(strDietId);
			
			this.publishProgress(20);
			
			String strJson = CustomHttpClient.httpGet(sbUrl.toString());
			
			this.publishProgress(40);
			
			if(strJson != null)
			{
				try
				{
					JSONObject json = new JSONObject(strJson);
					int nRet = json.optInt("ret", -1);
					// A missing "ret", a non-zero "ret", a parse error or a thrown exception all
					// leave strRst null.
					if(nRet == 0)
						return strJson;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		
		return strRst;
	}	
	
}
