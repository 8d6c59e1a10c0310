/*
 * Reports a scan sign-in to the server through an HTTP GET built from the current user's id, the
 * configured uuid and seven caller-supplied values, run off the UI thread. The response text
 * reaches OnScanSignCompletListener only when its JSON "ret" is 0; otherwise the listener gets
 * null.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描
 * 
 * */
public class TaskScanSign extends AsyncTask<String, Integer, String>{
	
	public interface OnScanSignCompletListener {
		public void onScanSignComplet(String strRst);
	}
	
	private OnScanSignCompletListener m_listener = null;
	
	private String m_uid = null;
	private String m_strUuid = null;
	
	public TaskScanSign(OnScanSignCompletListener l) {
		m_listener = l;
		
		// Requires ProviderUserInfoHelper.getUserInfo() to return non-null at construction, since
		// its m_uid is read directly.
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Argument order: diet id, match id, calories, weight, match date, publish time and type;
		// the sixth value goes out as "time".
		return scanSign(params[0], params[1], params[2],
				params[3], params[4], params[5], params[6]);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {}
	
	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null)
			m_listener.onScanSignComplet(strRst);
	}
	
	private String scanSign(String strDietId, String strMatchId,
			String strCalories, String strWeight, String strMatchDate,
			String strPblTm, String strType) {
		String strRst = null;
		
		try {
			StringBuffer sbUrl = new StringBuffer();
			// Each non-null value is appended as "&name=value" after the fixed "t=1". For example,
			// uid 5 and dietid 9 with no uuid configured give
			// "...scansign.html?t=1&uid=5&dietid=9".
			sbUrl.append("http://server.example/Smartphone/")
				 .append("scansign.html?")
				 .append("t=1");
			
			if (m_uid != null) {
				sbUrl.append("&uid=").append(m_uid);
			}
			
			if (m_strUuid != null) {
				sbUrl.append("&uuid=").append(m_strUuid);
			}
			
			if (strDietId != null) {
				sbUrl.append("&dietid=").append(strDietId); 
			}
			
			if (strMatchId != null) {
				sbUrl.append("&matchid=").append(strMatchId);
			}
			
			if (strCalories != null) {
				sbUrl.append("&calories=").append(strCalories);
			}
			
			if (strWeight != null) {
				sbUrl.append("&weight=").append(strWeight);
			}
			
			if (strMatchDate != null) {
				sbUrl.append("&matchdate=").append(strMatchDate);
			}
			
			if (strPblTm != null) {
				sbUrl.append("&time=").append(strPblTm);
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
					
					// A non-JSON body, a body without "ret" (read as -1) or any ret other than 0
					// falls through to the null return.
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
