/*
 * Posts a fire-and-forget button click count to the share-count endpoint, tagged with the
 * configured uuid and the current user id. There is no listener: the reply is discarded, failures
 * are only printed, and the task always completes with null.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 发送按钮点击次数统计
 * 
 * */
public class TaskSendClickCount extends AsyncTask<String, Integer, String>{
	
	private String m_strUuid = null;
	private String m_strUid = null;
	
	public TaskSendClickCount() {
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
		// User info is read at construction, so a user record must exist when the task is created.
		m_strUid = ProviderUserInfoHelper.getUserInfo().m_uid;
	}

	@Override
	protected String doInBackground(String... params) {
		// Expects two arguments, the count type and the target; each is left out of the form when
		// null or empty.
		return count(params[0], params[1]);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {}
	
	/**
	 * Has nothing to deliver, since count always returns null.
	 */
	@Override
	protected void onPostExecute(String result) {}
	
	private String count(String type, String to) {
		try {
			MultipartEntity multipartContent = new MultipartEntity();
			multipartContent.addPart("t", new StringBody("android"));
			
			multipartContent.addPart("uuid", new StringBody(m_strUuid));
			multipartContent.addPart("uid", new StringBody(m_strUid));
			if (!TextUtils.isEmpty(type)) {
				multipartContent.addPart("type", new StringBody(type));
			}
			if (!TextUtils.isEmpty(to)) {
				multipartContent.addPart("to", new StringBody(to));
			}
			
			HttpPost postRequest = new HttpPost(
					"http://server.example/Smartphone/sharecount/");
			
			HttpParams params = new BasicHttpParams();
			
			int timeoutConnection = 60000;
			HttpConnectionParams.setSoTimeout(params, timeoutConnection);
			
			postRequest.setParams(params);
			postRequest.setEntity(multipartContent);
			
			HttpClient httpClient = CustomHttpClient.getHttpClient();
			
			publishProgress(10);
			
			// consume reads the response entity to its end and closes its stream, releasing the
			// connection back to the shared client without looking at the content.
			EntityUtils.consume(httpClient.execute(postRequest).getEntity());
			
			publishProgress(70);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
