/*
 * Reports an achievement record to the server with a GET request and passes the server's reply to
 * a listener on the UI thread. The uid and the stored "uuid" are captured in the constructor.
 * doInBackground takes four strings in order: sid, asid, cnt and time. Each non-null value becomes
 * a query parameter. The raw reply is returned only when its JSON "ret" is 0.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskUploadAchieve extends AsyncTask<String, Integer, String> 
{
	public interface OnUploadAchieveCompletListener
	{
		/**
		 * Called on the UI thread with the raw reply on success, or with null otherwise.
		 */
		void onUploadAchieveComplet(String strRet);
	}
	private OnUploadAchieveCompletListener m_listener = null;
	private String m_uid = null;
    private String m_strUuid = null;
    
	public TaskUploadAchieve(OnUploadAchieveCompletListener mListener)
	{
		m_listener = mListener;
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) 
	{
		// Fewer than four arguments throw ArrayIndexOutOfBoundsException here, before the try
		// block.
		return uploadAchieve(params[0], params[1], params[2], params[3]);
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
			m_listener.onUploadAchieveComplet(strRst);
		}
		
		super.onPostExecute(strRst);
	}	
	
	private String uploadAchieve(String strSid, String strAsid, String strCnt, String strTime)
	{
		try {  
            StringBuffer sbUrl = new StringBuffer();
            // "t=1" is always first, so each later parameter starts with "&". Values are appended
            // as given, with no encoding. For example, sid 5 and cnt 3 give
            // "?t=1&uid=…&sid=5&cnt=3".
            sbUrl.append("http://api.service.example/Smartphone/").append("upAchieve.html?").append("t=1");
            if (m_uid != null)
            {
            	sbUrl.append("&uid=").append(m_uid);
            }
            if (m_strUuid != null)
            {
            	sbUrl.append("&uuid=").append(m_strUuid);
            }
            if (strSid != null)
            {
            	sbUrl.append("&sid=").append(strSid);
            }
            if (strAsid != null)
            {
            	sbUrl.append("&asid=").append(strAsid);
            }
            if (strCnt != null)
            {
            	sbUrl.append("&cnt=").append(strCnt);
            }
            if (strTime != null)
            {
            	sbUrl.append("&time=").append(strTime);
            }            
            publishProgress(20);
            String strGet = CustomHttpClient.httpGet(sbUrl.toString());
            publishProgress(40);
            if (strGet != null)
            {		
                JSONObject json;
                try 
                {
                    json = new JSONObject(strGet);
                    // Only ret 0 counts as success here, unlike the profile update, where ret 1
                    // also passes. A missing "ret" defaults to -1 and is rejected.
                    if (0 == json.optInt("ret", -1))
                    {
                    	return strGet;
                    }
                } 
                catch (JSONException e) 
                {
                    e.printStackTrace();
                }
            }
		} 
		catch (Throwable t) 
		{   
			t.printStackTrace();   
		}
		// Returned for a null reply, a non-zero ret, unparsable JSON, or any Throwable raised
		// during the request.
		return null;
    }	
}
