package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is task of get selected diaries
 *
 */
public class TaskGetSelectedDiaries extends AsyncTask<String, Integer, String> {

	//The listener for get the selected diaries complet
	private OnGetSelectedDiariesCompletListener m_listener = null;
	//The current page
	private int m_iCurPage = 0;
	//The unique id of device
	private String m_strUuid = null;
	/**
	 * The constructor of TaskGetSelectedDiaries
	 * 
	 * @Param listener
	 * 							The listener for get the selected diaries complet
	 */
	public TaskGetSelectedDiaries(OnGetSelectedDiariesCompletListener listener) {
		m_listener = listener;

		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null) {
			m_listener.onGetSelectedDiariesComplet(strRst, m_iCurPage);
		}
	}
	@Override
	protected String doInBackground(String... params) {
		String strRst = null;
		
		m_iCurPage = Integer.parseInt(params[0]);
		strRst = getSelectedDiaries(params[0]);
		
		return strRst;
	}
	
	/**
	 * The function is for getting selected diaries
	 * 
	 * @Param strPage
	 * 							The number of page
	 * 
	 * @Return
	 * 							The string of response
	 */
	private String getSelectedDiaries(String strPage) {
		StringBuffer sbUrl = new StringBuffer();
		String strTmp = null, strResponse = null;
		
		try {
			sbUrl.append("http://service.example/Smartphone/")
				.append("chosendiarys.html?")
				.append("t=1");
			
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
			//send request for getting the selected diaries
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
	 * The interface for get selected diaries complet
	 *
	 */
	public interface OnGetSelectedDiariesCompletListener{
		/**
		 * The function will called when get selected diaries is complet
		 * 
		 * @Param strRst
		 * 					The result of function
		 * @Param iCurPage
		 * 					The current page
		 */
		public void onGetSelectedDiariesComplet(String strRst, int iCurPage);
	}
}
