package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is task of getting the details of payment used
 *
 */
public class TaskGetPaymentDetails extends AsyncTask<String, Integer, String> {
	
	//The listener for get payment details complet
	private OnGetPaymentDetailsListener m_listener = null;
	//The login uid
	private String m_uid = null;
	//The unique id of device
	private String m_strUuid = null;
	
	/**
	 * The constructor of TaskGetPaymentDetails
	 * 
	 * @Param listener
	 * 						The listener for get payment details complet
	 */
	public TaskGetPaymentDetails(OnGetPaymentDetailsListener listener) {
		m_listener = listener;
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) {
		String strRst = null;
		
		strRst = getPaymentDetails(params[0], params[1]);
		
		return strRst;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null) {
			m_listener.onGetPaymentDetailsComplet(strRst);
		}
	}
	
	/**
	 * The function is for getting the details of payment
	 * 
	 * @Param strPage
	 * 						The number of page
	 * @Param strType
	 * 						The type of getting details
	 * @Return
	 * 						The string of result
	 */
	private String getPaymentDetails(String strPage, String strType) {
		StringBuffer sbUrl = new StringBuffer();
		String strTmp = null, strResponse = null;
		
		try {
			sbUrl.append("http://service.example/Smartphone/")
				.append("kget.html?")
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
			
			//get the type of payment details
			if (strType != null) {
				strTmp = sbUrl.append("&")
						.append("c")
						.append("=")
						.append(strType)
						.toString();
				sbUrl.setLength(0);
				sbUrl.append(strTmp);
			}
			
			publishProgress(20);

			//send requst for get the the details of payment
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
	 * The interface for get payment details complet
	 *
	 */
	public interface OnGetPaymentDetailsListener{
		/**
		 * The function will called when get details of payment is complet
		 * 
		 * @Param strRst
		 * 						The result of function
		 */
		public void onGetPaymentDetailsComplet(String strRst);
	}
}
