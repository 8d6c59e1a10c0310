package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is task of getting others diaries
 *
 */
public class TaskGetOthersDiaries extends AsyncTask<String, Integer, String> {

	//The listener for get others diaries complet
	private OnGetOthersDiariesCompletListener m_listener = null;
	//The current page 
	private int m_iCurPage = 0;
	//The unique id of device
	private String m_strUuid = null;
	
	/**
	 * The constructor function of TaskGetOthersDiaries
	 * 
	 * @Param listener
	 * 								The listener for get others diaries complet
	 */
	public TaskGetOthersDiaries(OnGetOthersDiariesCompletListener listener) {
		m_listener = listener;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) {
		String strRst = null;
		
		m_iCurPage = Integer.parseInt(params[0]);
		strRst = getOthersDiaries(params[0], params[1], params[2]);
		
		return strRst;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null) {
			m_listener.onGetOthersDiariesComplet(strRst, m_iCurPage);
		}
	}

	/**
	 * The function is for getting the others diaries
	 * 
	 * @Param strPage
	 * 							The number of page
	 * @Param strUid
	 * 							The uid
	 * @Param strType
	 * 							The type of diaries
	 * 
	 * @Return
	 * 							The string of response
	 */
	private String getOthersDiaries(String strPage, String strUid, String strType) {
		StringBuffer sbUrl = new StringBuffer();
		String strTmp = null, strResponse = null;
		
		try {
			sbUrl.append("http://service.example/Smartphone/")
				.append("diarylist.html?")
				.append("t=1");
			
			//uid
			if (strUid != null) {
				strTmp = sbUrl.append("&")
							.append("uid")
							.append("=")
							.append(strUid)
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
			
			//type of diaries
			if (strType != null) {
				strTmp = sbUrl.append("&")
									.append("type")
									.append("=")
									.append(strType)
									.toString();
				sbUrl.setLength(0);
				sbUrl.append(strTmp);
			}
			
			publishProgress(20);
			//get others diaries inforamtion by send the request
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
	 * The interface for get the others diaries complet
	 *
	 */
	public interface OnGetOthersDiariesCompletListener{
		/**
		 * The function will called when get the others diaries is complet
		 * 
		 * @Param strRst
		 * 						The result of function
		 * @Param iCurPage
		 * 						The current page
		 */
		public void onGetOthersDiariesComplet(String strRst, int iCurPage);
	}
}
