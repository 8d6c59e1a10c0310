/*
 * Posts a delete request for a mood entry to the server's delmood endpoint on a background thread
 * and hands the raw response text back to a listener. The user id and device uuid are read when
 * the task is built, the entry id is sent in the request, and a caller-chosen diary index is only
 * stored to be passed back on completion. A network or read failure gives the listener null. Any
 * response body that was read, JSON or not, is passed back unchanged.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDeleteMood extends AsyncTask<String, Integer, String>
{
	/**
	 * The first argument echoes params[0] of execute. The second is the server text, or null on
	 * failure.
	 */
	public  interface OnDeleteMoodListener
	{
		void onDeleteMoodComplet(String strDiaryDetailIdx, String str);
	}

	private OnDeleteMoodListener m_listener = null;
	private String m_uid = null;
	private String m_strUuid = null;
	private String m_diaryIndex = null;
	
	/**
	 * Reads uid and uuid on the constructing thread. getUserInfo() must return a user here, or
	 * construction throws.
	 */
	public TaskDeleteMood(OnDeleteMoodListener listener)
	{
		m_listener = listener;
		
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}	
	
	@Override
	protected String doInBackground(String... params) 
	{		
		// Needs at least two params: [0] is only echoed back to the listener, [1] is sent as
		// "sid".
		m_diaryIndex = params[0];
		
		return deleteMood(params[1]);		
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
	}

	/**
	 * Runs on the UI thread, so the listener may touch views.
	 */
	@Override
	protected void onPostExecute(String result) 
	{
		if(m_listener != null)
			m_listener.onDeleteMoodComplet(m_diaryIndex, result);
	}	
	

	/**
	 * Sends a multipart POST with the fields t, uid, uuid and, optionally, sid, then reads the
	 * whole body as UTF-8 text.
	 */
	private String deleteMood(String strInfo)
	{
		String strGet = null;
		
		try
		{
			MultipartEntity multipartContent = new MultipartEntity();
			multipartContent.addPart("t", new StringBody("android"));
			multipartContent.addPart("uid", new StringBody(m_uid));
			multipartContent.addPart("uuid", new StringBody(m_strUuid));
			
			// For null or "" the sid part is left out altogether rather than sent empty.
			if(!TextUtils.isEmpty(strInfo)) 
		    {
				multipartContent.addPart("sid", new StringBody(strInfo));
		    }
			
			HttpPost postRequest = 
				new HttpPost("http://api.example/Smartphone/delmood/");

			HttpParams httpParameters = new BasicHttpParams();    
			
			// Only the socket read timeout (60 s) is set; the connect timeout comes from whatever
			// client CustomHttpClient returns.
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);   

			postRequest.setParams(httpParameters);    
			
			postRequest.setEntity(multipartContent);

			HttpClient	httpClient = CustomHttpClient.getHttpClient();
			
			// These progress values reach onProgressUpdate, which ignores them.
			this.publishProgress(10);
			
			HttpResponse response = httpClient.execute(postRequest);  

			this.publishProgress(50);
			
			BufferedReader br = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			
			StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            try
            {
                // Each line is given the platform separator, so the text, e.g. "{...}\n", always
                // ends with one.
                while ((line = br.readLine()) != null) 
                {
                    sb.append(line + NL);
                }
            }
            finally
            {
                br.close();
            }
            strGet = sb.toString();
			
			this.publishProgress(70);
            
            if(strGet != null)
            {
				try 
				{
					// Whatever "ret" holds, the body is returned. A JSONException only skips to
					// the final return, which still gives back the same text.
					JSONObject jsonDetail = new JSONObject(strGet);
					int nRet = jsonDetail.optInt("ret", -1);		
					if(nRet!=0)
						return strGet;
					return strGet;
				} 
				catch(JSONException e) 
				{
					e.printStackTrace();
				}	           
            }
		}

		catch(Throwable e)
		{								
			e.printStackTrace();
			// Any exception or error during the request or read makes the result null.
			strGet = null;
		}
		
		return strGet;
	}	

}
