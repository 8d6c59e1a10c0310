/*
 * Logs on by posting credentials as a multipart form on a background thread and passes the raw
 * JSON reply to a listener on the UI thread. The stored uuid is captured at construction, and
 * execute() supplies usd, pwd and careUid in that order. The reply reaches onLogonComplet only
 * when its ret field is 0; every other outcome yields null.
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

public class TaskLogon extends AsyncTask<String, Integer, String>{
	public interface OnLogonCompletListener{
		void onLogonComplet(String strRst);
	}
	
	private OnLogonCompletListener m_listener;
	
	private String m_strUuid;

	public TaskLogon(OnLogonCompletListener listener) {
		super();
		
		m_listener = listener;
		
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) {
		// execute needs three arguments; with fewer, this throws outside the error handling in
		// logon.
		return logon(params[0], params[1], params[2]);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		if(null != m_listener)
			m_listener.onLogonComplet(result);
	}
	
	private String logon(String strUsd, String strPwd, String strCareUid) {
		try {
			MultipartEntity multipartContent = new MultipartEntity();
			multipartContent.addPart("t", new StringBody("1"));
			// usd is always sent and is encoded as UTF-8; pwd, uuid and careUid use StringBody's
			// default charset.
			multipartContent.addPart("usd", new StringBody(strUsd, Charset.forName("UTF-8")));
			// pwd and careUid are skipped when null or empty, but uuid is skipped only when null.
			if(!TextUtils.isEmpty(strPwd))
				multipartContent.addPart("pwd", new StringBody(strPwd));
			if(null != m_strUuid)
				multipartContent.addPart("uuid", new StringBody(m_strUuid));
			if(!TextUtils.isEmpty(strCareUid))
				multipartContent.addPart("careUid", new StringBody(strCareUid));
			
			HttpPost postRequest = new HttpPost(
					"https://api.example/Smartphone/login/");
			
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(params, 60000);
			postRequest.setParams(params);
			postRequest.setEntity(multipartContent);
			
			HttpClient httpClient = CustomHttpClient.getHttpClient();
			publishProgress(10);
			// Any network or I/O failure from here on is caught by the outer Throwable handler and
			// turns into a null result.
			HttpResponse res = httpClient.execute(postRequest);
			publishProgress(50);
			
			BufferedReader br = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), "UTF-8"));
			StringBuffer sb = new StringBuffer("");
			String lineTmp = "";
			String newLine = System.getProperty("line.separator");
			try {
				while((lineTmp = br.readLine()) != null) {
					sb.append(lineTmp + newLine);
				}
			} finally {
				br.close();
			}
			
			String strGet = sb.toString();
			
			publishProgress(70);
			
			if(null != strGet) {
				try {
					JSONObject json = new JSONObject(strGet);
					// Only a ret equal to 0 counts as success; a missing ret reads as -1.
					int ret = json.optInt("ret", -1);
					if(0 == ret) {
						return strGet;
					}
					else{
						return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
					return null;
				}
			}
			else
				return null;
		} catch (Throwable e) {
			e.printStackTrace();
			
			return null;
		}
	}
}
