package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is task of getting the users order
 *
 */
public class TaskGetMyOrders extends AsyncTask<String, Integer, String> {
	//The listener for get my orders complet
	private OnGetMyOrdersCompletListener m_listener = null;
	//The user login uid
	private String m_uid = null;
	//The unique id of device
	private String m_strUuid = null;
	
	/**
	 * The constructor of TaskGetMyOrders
	 * 
	 * @Param listener
	 * 						The listener for get my orders complet
	 */
	public TaskGetMyOrders(OnGetMyOrdersCompletListener listener) {
		m_listener = listener;
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) {
		String strRst = null;
		
		strRst = getMyOrders(params[0]);
		
		return strRst;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null) {
			m_listener.onGetMyOrdersComplet(strRst);
		}
	}
	
	/**
	 * The function is for getting the information of my orders
	 * 
	 * @Param page
	 * 						The number of page
	 * 
	 * @Return
	 * 						The string of result
	 */
	private String getMyOrders(String page) {
		StringBuffer sbUrl = new StringBuffer();
		String strTmp = null, strResponse = null;
		
		try {
			sbUrl.append("http://service.example/Smartphone/")
				.append("order.html?")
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
			if (page != null) {
				strTmp = sbUrl.append("&")
						.append("p")
						.append("=")
						.append(page)
						.toString();
				sbUrl.setLength(0);
				sbUrl.append(strTmp);
			}
			
			publishProgress(20);
			//get the my orders information by send the request for web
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
	 * The interface for get my orders complet
	 *
	 */
	public interface OnGetMyOrdersCompletListener{
		/**
		 * The function will called when getting the my orders is complet
		 * 
		 * @Param strRst
		 * 						The result of request function
		 */
		public void onGetMyOrdersComplet(String strRst);
	}

	
}
