package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task for get order detail
 *
 */
public class TaskGetOrderDetail extends AsyncTask<String, Integer, String> {

	//The listerner for get order detail complet
	private OnGetOrderDetailCompletListener m_listener = null;
	//The user login uid
	private String m_uid = null;
	//The unique id of device
	private String m_strUuid = null;
	
	/**
	 * The constructor of TaskGetOrderDetail
	 * 
	 * @Param listener
	 * 							The listener for get order detail complet
	 */
	public TaskGetOrderDetail(OnGetOrderDetailCompletListener listener) {
		m_listener = listener;
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) {
		String strRst = null;
		
		strRst = getOrderDetail(params[0]);
		
		return strRst;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null) {
			m_listener.onGetOrderDetailComplet(strRst);
		}
	}

	/**
	 * The function is for get the order detail
	 * 
	 * @Param orderId
	 * 							The id of order
	 * 
	 * @Return
	 * 							The string of response
	 */
	private String getOrderDetail(String orderId) {
		StringBuffer sbUrl = new StringBuffer();
		String strTmp = null, strResponse = null;
		
		try {
			sbUrl.append("http://service.example/Smartphone/")
				.append("ordersts.html?")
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
			
			//id of order
			if (orderId != null) {
				strTmp = sbUrl.append("&")
								.append("ordid")
								.append("=")
								.append(orderId)
								.toString();
				sbUrl.setLength(0);
				sbUrl.append(strTmp);
			}
			
			publishProgress(20);
			//send request for get the order detail information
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
	 * The interface for get order detail complet
	 *
	 */
	public interface OnGetOrderDetailCompletListener{
		/**
		 * The function will be called when getting the order detail is complet
		 * 
		 * @Param strRst
		 * 						The result of task of getting the order detail
		 */
		public void onGetOrderDetailComplet(String strRst);
	}
}
