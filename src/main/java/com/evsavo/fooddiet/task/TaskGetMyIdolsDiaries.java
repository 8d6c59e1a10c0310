package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is task of getting the my idols diaries
 *
 */
public class TaskGetMyIdolsDiaries extends AsyncTask<String, Integer, String> {

	//The listener of get the my idols diaries complet
	private OnGetMyIdolsDiariesCompletListener m_listener = null;
	//The current page(in request diaries time, the page do not changed)
	private int m_iCurPage = 0;
	//The login uid
	private String m_uid = null;
	//The unique id of device
	private String m_strUuid = null;
	
	/**
	 * The constructor of TaskGetMyIdolsDiaries
	 * 
	 * @Param listener
	 * 						The listener of get the my idols diaries complet
	 */
	public TaskGetMyIdolsDiaries(OnGetMyIdolsDiariesCompletListener listener) {
		m_listener = listener;
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}

	@Override
	protected String doInBackground(String... params) {
		String strRst = null;
		
		m_iCurPage = Integer.parseInt(params[0]);
		strRst = getMyIdolsDiaries(params[0]);
		
		return strRst;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null) {
			m_listener.onGetMyIdolsDiariesComplet(strRst, m_iCurPage);
		}
	}
	
	/**
	 * The function is for getting the my idols diaries
	 * 
	 * @Param strPage
	 * 						The number of page
	 * 
	 * @Return
	 * 						The string of result
	 */
	private String getMyIdolsDiaries(String strPage) {
		StringBuffer sbUrl = new StringBuffer();
		String strTmp = null, strResponse = null;
		
		try {
			sbUrl.append("http://service.example/Smartphone/")
				.append("dynamic.html?")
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

			//get the response for get the my idols diaries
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
	 * The interface for get the my idols diaries complet
	 *
	 */
	public interface OnGetMyIdolsDiariesCompletListener{
		/**
		 * The function will called when getting my idols diaries is complete
		 * 
		 * @Param strRst
		 * 						The result of request function 
		 * @Param iCurPage
		 * 						The current page
		 */
		public void onGetMyIdolsDiariesComplet(String strRst, int iCurPage);
	}
}
