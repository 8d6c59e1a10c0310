/*
 * Asks the server whether a newer app version exists, using a GET request, and fills an
 * UpgrateInfo from the JSON reply for the listener on the UI thread. The query always starts with
 * t=android; version and uuid are added only when they are non-null. The listener always receives
 * a non-null UpgrateInfo. When the request or parsing fails, its fields stay as they were
 * constructed.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.util.UpgrateInfo;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskUpgrate extends AsyncTask<Integer, Integer, UpgrateInfo> 
{
    public interface OnUpgrateListener
    {
        void onUpgrateComplet(UpgrateInfo upgrateInfo);
    }

	private OnUpgrateListener m_listener = null;
	private String m_uid = null;
    private String m_strUuid = null;    
    
    public TaskUpgrate(OnUpgrateListener mListener)
    {
        m_listener = mListener;
        m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
    }
    
    @Override
    protected UpgrateInfo doInBackground(Integer... params) 
    {
        // params[0] is the version number to check; a null value is left out of the query.
        return upgrate(params[0]);
    }

    @Override
    protected void onProgressUpdate(Integer... values) 
    {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(UpgrateInfo upgrateInfo) 
    {
        if (m_listener != null)
        {
            m_listener.onUpgrateComplet(upgrateInfo);
        }
        
        super.onPostExecute(upgrateInfo);
    }   
    
    private UpgrateInfo upgrate(Integer version)
    {
    	// The object is created before the try block so that the caller gets a result even when
    	// the request throws.
    	UpgrateInfo upgrateInfo = new UpgrateInfo();
        try {  
            StringBuffer sbUrl = new StringBuffer();
            // "t=android" comes first, so each optional parameter below is prefixed with "&", e.g.
            // "?t=android&version=12&uuid=…".
            sbUrl.append("http://api.service.example/Smartphone/").append("update.html?").append("t=android");
            if (m_uid != null)
            {
            	sbUrl.append("&uid=").append(m_uid);
            }
            if (version != null)
            {
            	sbUrl.append("&version=").append(version);
            }	
            if (m_strUuid != null)
            {
            	sbUrl.append("&uuid=").append(m_strUuid);
            }
            publishProgress(20);
            String strGet = CustomHttpClient.httpGet(sbUrl.toString());
            publishProgress(40);
            // A null reply skips parsing and returns the untouched UpgrateInfo.
            if (strGet != null)
            {                
                JSONObject json;
                try 
                {
                    json = new JSONObject(strGet);
                    publishProgress(70);
                    // optInt without a default gives 0 for a missing "ret", and optString gives ""
                    // for a missing key, so a reply with no "ret" reads as ret 0.
                    upgrateInfo.m_ret = json.optInt("ret");
                    upgrateInfo.m_needupdate = json.optString("needupdate");
                    upgrateInfo.m_newver = json.optString("newver");
                    upgrateInfo.m_context = json.optString("context");
                    upgrateInfo.m_url = json.optString("url");
                    publishProgress(100);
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
    	return upgrateInfo;
    }
}
