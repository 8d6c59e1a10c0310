/*
 * Follows or unfollows another user through an HTTP GET that carries the current uid, the
 * configured uuid, a sid, the target user id and a type, run off the UI thread. The body goes to
 * OnSetCareCompletListener only when its JSON "ret" is 0; any other outcome yields null.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注或取消关注任务
 * 
 * */
public class TaskSetCare extends AsyncTask<String, Integer, String>{
	
	public interface OnSetCareCompletListener {
		public void onSetCareComplet(String strRst);
	}
	
	private OnSetCareCompletListener m_listener = null;
	
	private String m_uid = null;
	private String m_strUuid = null;
	
	public TaskSetCare(OnSetCareCompletListener l) {
		m_listener = l;
		
		// The uid is fixed at construction and requires getUserInfo() to return non-null.
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Arguments in order: sid, target user id, type.
		return setCare(params[0], params[1], params[2]);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {}
	
	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null)
			m_listener.onSetCareComplet(strRst);
	}
	
	/**
	 * 创建关注或取消关注的URL，并交给HttpClient去获取数据。
	 * */
	private String setCare(String strSid, String strToUid, String strType) {
		String strRst = null;
		
		try {
			StringBuffer sbUrl = new StringBuffer();
			// Parameters follow in the order uid, uuid, sid, to_uid, type. For example, uid 5,
			// to_uid 8 and type 1, with no uuid configured and a null sid, give
			// "...modattent.html?t=1&uid=5&to_uid=8&type=1".
			sbUrl.append("http://server.example/Smartphone/")
				 .append("modattent.html?")
				 .append("t=1");
			
			if (m_uid != null) {
				sbUrl.append("&uid=").append(m_uid);
			}
			
			if (m_strUuid != null) {
				sbUrl.append("&uuid=").append(m_strUuid);
			}
			
			if (strSid != null) {
				sbUrl.append("&sid=").append(strSid);
			}
			
			if (strToUid != null) {
				sbUrl.append("&to_uid=").append(strToUid);
			}
			
			if (strType != null) {
				sbUrl.append("&type=").append(strType);
			}
			
			publishProgress(20);
			
			strRst = CustomHttpClient.httpGet(sbUrl.toString());
			
			publishProgress(40);
			
			if (strRst != null) {
				try {
					JSONObject json = new JSONObject(strRst);
					
					// Anything other than ret 0, including text that does not parse, falls to the
					// null return below.
					if (json.optInt("ret", -1) == 0) {
						return strRst;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
