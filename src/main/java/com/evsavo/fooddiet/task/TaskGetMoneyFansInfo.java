/*
 * Fetches the user's gold, silver and fan counts from the mfinfo endpoint and stores them in the
 * local user info row. The background step returns the JSON only when "ret" is 0. onPostExecute
 * then parses it again on the UI thread, writes the three counts through ProviderUserInfoHelper
 * and finally notifies the listener. The listener gets no data and is called even on failure, so
 * it has to read the stored user info to see any change.
 */
package com.evsavo.fooddiet.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.database.UserInfoTableMetaData;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskGetMoneyFansInfo extends AsyncTask<String, Integer, String>
{
	public  interface OnGetMoneyFansInfoCompletListener
	{
		void onGetMoneyFansInfoComplet();
	}

	private OnGetMoneyFansInfoCompletListener m_listener = null;
	private String m_uid = null;
	private String m_strUuid = null;
	
	public TaskGetMoneyFansInfo(OnGetMoneyFansInfoCompletListener listener)
	{
		m_listener = listener;
		
		// uid and uuid are captured once here; getUserInfo() must be non-null at this point.
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}	
	
	@Override
	protected String doInBackground(String... params) 
	{		
		// Parameters passed to execute are ignored.
		return getMoneyFansInfo();			
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
	}

	@Override
	protected void onPostExecute(String result) 
	{
		// A null result skips the database write but still reaches the listener below.
		if(result != null)
		{
			try
			{
				JSONObject json = new JSONObject(result);
				// By this point the background step has already ensured ret is 0, so this check
				// passes for any non-null result.
				int nRet = json.optInt("ret", -1);
				if(nRet == 0)
				{
					ContentValues values = new ContentValues();	
					
					// optInt gives 0 for a missing or non-numeric field, so a reply without "gold"
					// stores 0 gold.
					values.put(UserInfoTableMetaData.GOLDAMT, json.optInt("gold"));
					values.put(UserInfoTableMetaData.SILVERAMT, json.optInt("silver"));
					values.put(UserInfoTableMetaData.FANSAMT, json.optInt("fans"));
					
					// The update runs on the UI thread, before the listener call, so the listener
					// sees the new counts.
					ProviderUserInfoHelper.updateUserInfo(values);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		if(m_listener != null)
			m_listener.onGetMoneyFansInfoComplet();
	}	
	

	private String getMoneyFansInfo()
	{
		String strRst = null;		
		
		try
		{
			StringBuffer sbUrl = new StringBuffer();
			
			sbUrl.append("http://api.example/Smartphone/")
				.append("mfinfo.html?")
				.append("t=1");
			
			// Fields that are null are left out rather than sent empty; the values are appended as
			// they are.
			if(m_uid != null)
				sbUrl.append("&uid=").append(m_uid);
			
			if(m_strUuid != null)
				sbUrl.append("&uuid=").append(m_strUuid);
						
			this.publishProgress(20);
			
			String strJson = CustomHttpClient.httpGet(sbUrl.toString());
			
			this.publishProgress(40);
			
			if(strJson != null)
			{
				try
				{
					JSONObject json = new JSONObject(strJson);
					int nRet = json.optInt("ret", -1);
					// Any non-zero or missing "ret" falls through to return null.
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
