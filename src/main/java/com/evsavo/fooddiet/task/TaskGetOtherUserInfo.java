package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is task of getting the information of other user
 *
 */
public class TaskGetOtherUserInfo extends AsyncTask<String, Integer, String> {
	
	//The listener for get other user info complet
	private OnGetOtherUserInfoCompletListener m_listener = null;
	//The login uid
	private String m_uid = null;
	//The unique id of device
	private String m_strUuid = null;
	
	/**
	 * The constructor of TaskGetOtherUserInfo
	 * 
	 * @Param listener
	 * 						The listener for get other user info complet
	 */
	public TaskGetOtherUserInfo(OnGetOtherUserInfoCompletListener listener) {
		m_listener = listener;
		
		UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
		if (userInfo != null) {
			m_uid = userInfo.m_uid;
		}
		
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) {
		String strRst = null;
		
		strRst = getOtherUserInfo(params[0]);
		
		return strRst;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null) {
			m_listener.onGetOtherUserInfoComplet(strRst);
		}
	}
	
	/**
	 * The function is for getting the other user information
	 * 
	 * @Param strToUid
	 * 							The uid of other user
	 * 
	 * @Return
	 * 							The string of response
	 */
	private String getOtherUserInfo(String strToUid) {
		StringBuffer sbUrl = new StringBuffer();
		String strTmp = null, strResponse = null;
		
		try {
			sbUrl.append("http://service.example/Smartphone/")
				.append("userinfo.html?")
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
			
			//uid of other user
			if (strToUid != null) {
				strTmp = sbUrl.append("&")
									.append("to_uid")
									.append("=")
									.append(strToUid)
									.toString();
				sbUrl.setLength(0);
				sbUrl.append(strTmp);
			}
			
			publishProgress(20);
			//send request for get information of ather user by request function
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
	 * The interface for get other user info complet
	 *
	 */
	public interface OnGetOtherUserInfoCompletListener{
		/**
		 * The function will be called when the task of getting information of other user is complet
		 * 
		 * @Param strRst
		 * 					The result of getting information of other user
		 */
		public void onGetOtherUserInfoComplet(String strRst);
	}
}
