/*
 * Searches for other users by keyword. It posts a multipart form with the configured uuid and an
 * optional key to the search endpoint, then reads the whole reply as UTF-8 text. That text goes to
 * OnSearchOthersCompletListener on the UI thread when its JSON "ret" is 0, or null goes instead.
 * Only the first execute argument is used.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户
 * 
 * */
public class TaskSearchOthers extends AsyncTask<String, Integer, String>{
	
	public interface OnSearchOthersCompletListener {
		public void onSearchOthersComplet(String strRst);
	}
	
	private OnSearchOthersCompletListener	m_listener	= null;
	private String							m_strUuid	= null;
	
	public TaskSearchOthers(OnSearchOthersCompletListener l) {
		m_listener = l;
		
		// The uuid is read once at construction and later sent as a form part without a null
		// check.
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}

	@Override
	protected String doInBackground(String... params) {
		return searchOthers(params[0]);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {}
	
	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null)
			m_listener.onSearchOthersComplet(strRst);
	}
	
	private String searchOthers(String strKey) {
		String strRst = null;
		
		try {
			MultipartEntity multipartContent = new MultipartEntity();
			// The "t" marker here is "android", whereas registration sends "1".
			multipartContent.addPart("t", new StringBody("android"));
			
			multipartContent.addPart("uuid", new StringBody(
					m_strUuid));
			
			// TextUtils.isEmpty treats null and "" alike, so an empty search sends no key part;
			// the key is encoded as UTF-8 so that non-ASCII names pass through.
			if (!TextUtils.isEmpty(strKey))
				multipartContent.addPart("key", new StringBody(strKey, Charset.forName("UTF-8")));
			
			HttpPost postRequest = new HttpPost(
					"http://server.example/Smartphone/searchuser/");
			
			HttpParams params = new BasicHttpParams();
			
			// This sets the socket read timeout to 60 seconds; no connect timeout is set here.
			int timeoutConnection = 60000;
			HttpConnectionParams.setSoTimeout(params, timeoutConnection);
			
			postRequest.setParams(params);
			postRequest.setEntity(multipartContent);
			
			HttpClient httpClient = CustomHttpClient.getHttpClient();
			
			publishProgress(10);
			
			HttpResponse response = httpClient.execute(postRequest);
			
			publishProgress(50);
			
			// The body is rebuilt line by line, with the platform separator appended after each
			// line.
			BufferedReader br = new BufferedReader(
					new InputStreamReader(
							response.getEntity().getContent(), "UTF-8"));
			String line = null;
			
			StringBuffer sb = new StringBuffer("");
			String nl = System.getProperty("line.separator"); 
			try {
				while ((line = br.readLine()) != null) {
					sb.append(line + nl);
				}
			} finally {
				br.close();
			}
			
			String strGet = sb.toString();
			
			publishProgress(70);
			
			if (strGet != null) {
				try {
					JSONObject json = new JSONObject(strGet);
					
					// Example: {"ret":0,...} is returned as text; {"ret":1} or malformed JSON
					// yields null.
					if (json.optInt("ret", -1) == 0) {
						strRst = strGet;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return strRst;
	}
}
