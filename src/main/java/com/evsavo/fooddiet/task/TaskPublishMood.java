/*
 * Publishes a mood post, text plus an optional photo, for the current user and hands the server's
 * reply to a listener on the UI thread. The constructor captures uid and uuid, and execute()
 * supplies five strings. doInBackground builds a multipart form from whichever of them are
 * non-empty and posts it. Unlike the other request tasks, the reply text is passed on whenever a
 * body was read, so null means only that the request itself failed.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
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

public class TaskPublishMood extends AsyncTask<String, Integer, String>{
	public interface OnPublishMoodListener{
		void onPublishMoodComplet(String strRst);
	}
	
	private OnPublishMoodListener m_listener;
	
	private String m_uid;
	private String m_strUuid;

	public TaskPublishMood(OnPublishMoodListener listener) {
		super();
		
		m_listener = listener;
		
		// The user info is dereferenced at construction, so it must be available before the task
		// is created.
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}

	@Override
	protected String doInBackground(String... params) {
		// Argument order is text, picture path, publish time, picture width and picture height;
		// all five are needed even when some are null.
		return publishMood(params[0], params[1], params[2], params[3], params[4]);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		if(null != m_listener)
			m_listener.onPublishMoodComplet(result);
	}
	
	private String publishMood(String strTxt, String strPicPath, String strPblTm, String strPicWid, String strPicHei) {
		try {
			MultipartEntity multipartContent = new MultipartEntity();
			multipartContent.addPart("t", new StringBody("android"));
			multipartContent.addPart("uid", new StringBody(m_uid));
			multipartContent.addPart("uuid", new StringBody(m_strUuid));
			
			if(!TextUtils.isEmpty(strTxt))
				multipartContent.addPart("text", new StringBody(strTxt, Charset.forName("UTF-8")));
			if(!TextUtils.isEmpty(strPicPath)) {
				// A missing or unreadable file ends in the Throwable handler below, giving a null
				// result.
				File picFile = new File(strPicPath);
				// The part is labelled image/jpg whatever the file's real format.
				ContentBody cbFile = new FileBody(picFile, "image/jpg");
				
				multipartContent.addPart("mphoto", cbFile);
			}
			if(!TextUtils.isEmpty(strPblTm))
				multipartContent.addPart("time", new StringBody(strPblTm));
			// Width and height are sent as given; they are not read from the file.
			if(!TextUtils.isEmpty(strPicWid))
				multipartContent.addPart("picwid", new StringBody(strPicWid));
			if(!TextUtils.isEmpty(strPicHei))
				multipartContent.addPart("pichei", new StringBody(strPicHei));
			
			HttpPost postRequest = new HttpPost(
					"http://api.example/Smartphone/mood/");
			
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(params, 60000);
			postRequest.setParams(params);
			postRequest.setEntity(multipartContent);
			
			HttpClient httpClient = CustomHttpClient.getHttpClient();
			publishProgress(10);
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
			
			// The response is handed back whatever the server's ret code is
			if(null != strGet) {
				try {
					JSONObject json = new JSONObject(strGet);
					int ret = json.optInt("ret", -1);
					if(0 == ret) {
						return strGet;
					}
				} catch (JSONException e) {
					// A body that is not JSON is logged here but still returned by the line after,
					// so the listener must check ret itself.
					e.printStackTrace();
				}
			}
			
			return strGet;
		} catch (Throwable e) {
			// Only failures before a body is read, such as network errors or a bad file, produce
			// null.
			e.printStackTrace();
			
			return null;
		}
	}
}
