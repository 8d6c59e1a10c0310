/*
 * Uploads a weight diary entry for the current user on a background thread and returns the
 * server's JSON reply to a listener on the UI thread. The constructor captures the user's uid and
 * the stored uuid, and execute() supplies kilo, time and description strings in that order. The
 * reply is passed on only when its ret field is 0; otherwise null is delivered.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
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

public class TaskPblWeighDiary extends AsyncTask<String, Integer, String>{
	public interface OnPblWeighDiaryCompletListener{
		void onPblWeighDiaryComplet(String strRst);
	}
	
	private OnPblWeighDiaryCompletListener m_listener = null;
	
	private String m_uid;
	private String m_strUuid;
	
	public TaskPblWeighDiary(OnPblWeighDiaryCompletListener listener) {
		super();
		
		m_listener = listener;
		
		// The result of getUserInfo() is dereferenced straight away, so user info must be
		// available on the creating thread before the task is built.
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Three arguments are required; each may be null or empty, which simply drops its form
		// field.
		return pblWeighDiary(params[0], params[1], params[2]);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		if(null != m_listener)
			m_listener.onPblWeighDiaryComplet(result);
	}
	
	private String pblWeighDiary(String strKilo, String strTime, String strDscp) {
		try {
			MultipartEntity multipartContent = new MultipartEntity();
			multipartContent.addPart("t", new StringBody("android"));
			// uid and uuid are always sent, unlike the three optional fields below.
			multipartContent.addPart("uid", new StringBody(m_uid));
			multipartContent.addPart("uuid", new StringBody(m_strUuid));
			
			if(!TextUtils.isEmpty(strKilo))
				multipartContent.addPart("kilo", new StringBody(strKilo));

			if(!TextUtils.isEmpty(strTime))
				multipartContent.addPart("time", new StringBody(strTime));
			
			// Only the description gets an explicit UTF-8 charset; kilo and time use StringBody's
			// default.
			if(!TextUtils.isEmpty(strDscp))
				multipartContent.addPart("dscp", new StringBody(strDscp, Charset.forName("UTF-8")));
			
			HttpPost postRequest = new HttpPost(
					"http://api.example/Smartphone/weight/");
			
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(params, 60000);
			postRequest.setParams(params);
			postRequest.setEntity(multipartContent);
			
			HttpClient httpClient = CustomHttpClient.getHttpClient();
			publishProgress(10);
			HttpResponse res = httpClient.execute(postRequest);
			publishProgress(50);
			
			// The body is decoded as UTF-8 and rebuilt line by line with the platform separator,
			// so the returned text ends with a newline.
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
