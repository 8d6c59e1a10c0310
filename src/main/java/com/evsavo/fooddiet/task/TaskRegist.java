/*
 * Sends a user registration to the server as a multipart POST on a background thread and hands the
 * reply to a listener on the UI thread. The constructor captures the stored user id and the
 * configured uuid. doInBackground unpacks fourteen string arguments into regist, which builds the
 * form, posts it, reads the body and keeps it only when its JSON "ret" is 0 or 1. onPostExecute
 * then passes that body, or null on any other outcome, to OnRegistCompletListener.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.publiccommon.util.CustomHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册。
 * 
 * */
public class TaskRegist extends AsyncTask<String, Integer, String> {
	
	/**
	 * Receives the raw server JSON text on success, or null when the request failed, the body was
	 * not JSON, or "ret" was neither 0 nor 1.
	 */
	public interface OnRegistCompletListener {
		public void onRegistComplet(String strRst);
	}
	
	private OnRegistCompletListener m_listener = null;
	
	private String m_strUid = null;
	private String m_strUuid = null;
	
	/**
	 * Uid and uuid are read once here, so values stored after construction but before execute are
	 * not sent; when there is no user info, uid stays null and is left out of the form.
	 */
	public TaskRegist(OnRegistCompletListener l) {
		m_listener = l;
		
		UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
		if (userInfo != null) {
			m_strUid = userInfo.m_uid;
		}
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}

	@Override
	protected String doInBackground(String... params) {
		// Callers must pass fourteen values in this order: nick, password, local head image path,
		// head image URL, sex, age, weight, height, target weight, time, description, signature,
		// email and uifrom; fewer than fourteen throws ArrayIndexOutOfBoundsException before
		// regist runs.
		return regist(params[0], params[1], params[2], params[3],
				params[4], params[5], params[6], params[7],
				params[8], params[9], params[10], params[11],
				params[12], params[13]);
	}
	
	/**
	 * Progress values published by regist have no visible effect because this method is empty.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {}
	
	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null)
			m_listener.onRegistComplet(strRst);
	}
	
	private String regist(String strNick, String strPwd,
			String headpath, String headurl,
			String strSex, String strAge,
			String strWei, String strHeight,
			String strToWei, String strTime,
			String strDscp, String strSign,
			String strEmail, String strUiFrom) {
		String strRst = null;
		
		try {
			MultipartEntity multipartContent = new MultipartEntity();
			multipartContent.addPart("t", new StringBody("1"));
			
			multipartContent.addPart("nick", new StringBody(
					strNick, Charset.forName("UTF-8")));
			
			multipartContent.addPart("pwd", new StringBody(strPwd));
			
			// A local image path wins over a URL: with both set, only the file is uploaded as
			// "head"; with neither, no head part is sent.
			if (headpath != null) {
				File file = new File(headpath);
				ContentBody cbFile = new FileBody(file, "image/jpg");
				multipartContent.addPart("head", cbFile);
				
			} else if (headurl != null) {
				multipartContent.addPart("head", new StringBody(headurl));
			}
			
			if (m_strUid != null) {
				multipartContent.addPart("uid", new StringBody(m_strUid));
			}
			
			if (m_strUuid != null) {
				multipartContent.addPart("uuid", new StringBody(m_strUuid));
			}
			
			// Each optional field is added only when non-null, so the server sees an absent field
			// rather than an empty one.
			if (strSex != null) {
				multipartContent.addPart("gender", new StringBody(strSex));
			}
			
			if (strAge != null) {
				multipartContent.addPart("age", new StringBody(strAge));
			}
			
			if (strWei != null) {
				multipartContent.addPart("wei", new StringBody(strWei));
			}
			
			if (strHeight != null) {
				multipartContent.addPart("height", new StringBody(strHeight));
			}
			
			if (strToWei != null) {
				multipartContent.addPart("to_wei", new StringBody(strToWei));
			}
			
			if (strTime != null) {
				multipartContent.addPart("time", new StringBody(strTime));
			}
			
			if (strDscp != null) {
				multipartContent.addPart("dscp", new StringBody(
						strDscp, Charset.forName("UTF-8")));
			}
			
			if (strSign != null) {
				multipartContent.addPart("signature", new StringBody(
						strSign, Charset.forName("UTF-8")));
			}
			
			if (strEmail != null) {
				multipartContent.addPart("email", new StringBody(strEmail));
			}
			
			// uifrom is sent only when it is exactly "1"; any other value, including null, drops
			// the part.
			if ("1".equals(strUiFrom)) {
				multipartContent.addPart("uifrom", new StringBody(strUiFrom));
			}
			
			HttpPost postRequest = new HttpPost(
					"http://server.example/Smartphone/register/");
			
			HttpParams params = new BasicHttpParams();
			
			// Despite the name, this is the socket read timeout of 60000 ms (60 seconds) while
			// waiting for data; no connect timeout is set here.
			int timeoutConnection = 60000;
			HttpConnectionParams.setSoTimeout(params, timeoutConnection);
			
			postRequest.setParams(params);
			postRequest.setEntity(multipartContent);
			
			HttpClient httpClient = CustomHttpClient.getHttpClient();
			
			publishProgress(10);
			
			HttpResponse response = httpClient.execute(postRequest);
			
			publishProgress(50);
			
			// Lines are rejoined with the platform line separator, so the text ends with a
			// trailing separator, which the JSON parser accepts as whitespace.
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
					
					// Example: {"ret":0} or {"ret":1} returns the whole body; {"ret":2} or a body
					// without ret (optInt gives -1) leaves strRst null.
					if (json.optInt("ret", -1) == 0) {
						strRst = strGet;
						
					} else if (json.optInt("ret", -1) == 1) {
						strRst = strGet;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} catch (Throwable e) {
			// Any network, file or parsing failure is printed and swallowed, so the caller only
			// ever sees null.
			e.printStackTrace();
		}
		
		return strRst;
	}
}
