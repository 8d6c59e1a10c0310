package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is task of getting notices
 *
 */
public class TaskGetNotices extends AsyncTask<String, Integer, String> {

	//The listener for get the notices complet
	private OnGetNoticesCompletListener m_listener = null;
	//The login uid
	private String m_uid = null;
	//The unique id of device
	private String m_strUuid = null;
	
	/**
	 * The constructor of TaskGetNotices
	 * 
	 * @Param listener
	 * 						The listener for get the notices complet
	 */
	public TaskGetNotices(OnGetNoticesCompletListener listener) {
		m_listener = listener;
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) {
		String strRst = null;
		
		strRst = getNotices(params[0]);
		
		return strRst;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null) {
			m_listener.onGetNoticesComplet(strRst);
		}
	}
	
	/**
	 * The function is for getting the notices
	 * 
	 * @Param strPage
	 * 							The number of page
	 * 
	 * @Return
	 * 							The string of response
	 */
	private String getNotices(String strPage) {
		StringBuffer sbUrl = new StringBuffer();
		String strTmp = null, strResponse = null;
		
		try {
			sbUrl.append("http://service.example/Smartphone/")
				.append("announce.html?")
				.append("t=1");
			
			//uid
			if (m_uid != null) {
				strTmp = sbUrl.append("&")
								.append("uid")
								.append("=")
								.append(m_uid)
								.toString();
				sbUrl.setLength(0);
				sbUrl.append(strTmp);
			}
			
			//uuid of device
			if (m_strUuid != null) {
				strTmp = sbUrl.append("&")
									.append("uuid")
									.append("=")
									.append(m_strUuid)
									.toString();
				sbUrl.setLength(0);
				sbUrl.append(strTmp);
			}
			
			//number of page
			if (strPage != null) {
				strTmp = sbUrl.append("&")
								.append("p")
								.append("=")
								.append(strPage)
								.toString();
				sbUrl.setLength(0);
				sbUrl.append(strTmp);
			}
			
			publishProgress(20);
			//send request for getting notices
			strResponse = CustomHttpClient.httpGet(sbUrl.toString());
			publishProgress(40);
			if (strResponse != null) {
				JSONObject jsonRst = null;
				int iRet = -1;
				
				try {
					jsonRst = new JSONObject(strResponse);
					iRet = jsonRst.optInt("ret", -1);
					//if return is success or no data
					if (iRet == 0
							|| iRet == 1) {
						return strResponse;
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
	
	/**
	 * The interface for get notices complet
	 *
	 */
	public interface OnGetNoticesCompletListener{
		/**
		 * The function will called when getting notices is complet
		 * 
		 * @Param strRst
		 * 						The result of request function
		 */
		public void onGetNoticesComplet(String strRst);
	}
}
