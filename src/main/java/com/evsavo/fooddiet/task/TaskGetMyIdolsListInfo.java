package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is task of getting the information of my idols
 *
 */
public class TaskGetMyIdolsListInfo extends AsyncTask<String, Integer, String> {

	//The listener for get my idols list info complet
	private OnGetMyIdolsListInfoCompletListener m_listener = null;
	//The login uid
	private String m_strUid = null;
	//The unique id of device
	private String m_strUuid = null;
	
	/**
	 * The constructor of TaskGetMyIdolsListInfo
	 * 
	 * @Param listener
	 * 						The listener for get my idols list info complet
	 */
	public TaskGetMyIdolsListInfo(OnGetMyIdolsListInfoCompletListener listener) {
		m_listener = listener;
		m_strUid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null) {
			m_listener.onGetMyIdolsListInfoComplet(strRst);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String strRst = null;
		
		strRst = getMyIdolsListInfo(params[0]);
		
		return strRst;
	}
	
	/**
	 * The function is for get the information of my idols
	 * 
	 * @Param strPage
	 * 							The number of page
	 * 
	 * @Return
	 * 							The string of result
	 */
	private String getMyIdolsListInfo(String strPage) {
		StringBuffer sbUrl = new StringBuffer();
		String strTmp = null, strResponse = null;
		
		try {
			sbUrl.append("http://service.example/Smartphone/")
				.append("getlikes.html?")
				.append("t=1");
			
			//uid
			if (m_strUid != null) {
				strTmp = sbUrl.append("&")
							.append("uid")
							.append("=")
							.append(m_strUid)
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
			
			//send request for get the information of my idols
			strResponse = CustomHttpClient.httpGet(sbUrl.toString());
			publishProgress(40);
			if (strResponse != null) {
				JSONObject jsonRst = null;
				int iRet = -1;
				
				try {
					jsonRst = new JSONObject(strResponse);
					iRet = jsonRst.optInt("ret", -1);
					//if return is success
					if (iRet == 0) {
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
	 * The interface for get my idol list info complet
	 *
	 */
	public interface OnGetMyIdolsListInfoCompletListener{
		/**
		 * The function will be called when getting my idols list information is complet
		 * 
		 * @Param strRst
		 * 						The result of request function
		 */
		public void onGetMyIdolsListInfoComplet(String strRst);
	}
}
