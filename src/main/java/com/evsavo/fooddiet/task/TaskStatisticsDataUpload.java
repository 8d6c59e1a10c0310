/*
 * Uploads device statistics, the screen size in pixels and the device model, as a multipart POST
 * tagged with the configured uuid. Keys and values travel as two parallel ";"-separated strings
 * that are matched by position. The Activity passed in supplies the display metrics. The reply
 * body goes to OnStatisticsDataUploadCompletListener on the UI thread when its JSON "ret" is 0,
 * otherwise null does; execute arguments are ignored.
 */
package com.evsavo.fooddiet.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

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
 * 统计数据上传
 * 
 * */
public class TaskStatisticsDataUpload extends AsyncTask<String, Integer, String> {
	
	public interface OnStatisticsDataUploadCompletListener {
		public void onStatisticsDataUploadComplet(String strRst);
	}
	
	private OnStatisticsDataUploadCompletListener m_listener = null;
	
	private String m_strUuid = null;
	/**
	 * Held for the task's lifetime so that upload can reach the window manager when it runs.
	 */
	private Activity m_activity;
	
	/**
	 * Names used in itemKey, in the same order as their values appear in dataValue.
	 */
	private final String KEY_DISPLAY = "displayXY";
	private final String KEY_MODEL = "model";
	
	/**
	 * SPLIT_DISPLAY joins width and height; SPLIT_KV separates the entries in both strings.
	 */
	private final String SPLIT_DISPLAY = "x";
	private final String SPLIT_KV = ";";
	
	public TaskStatisticsDataUpload(OnStatisticsDataUploadCompletListener l, Activity context) {
		m_listener = l;
		m_activity = context;
		
		m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}

	@Override
	protected String doInBackground(String... params) {
		return upload();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {}
	
	@Override
	protected void onPostExecute(String strRst) {
		if (m_listener != null)
			m_listener.onStatisticsDataUploadComplet(strRst);
	}
	
	private String upload() {
		String strRst = null;
		
		try {
			// 屏幕分辨量
			DisplayMetrics dm = new DisplayMetrics();
			// Metrics are read when the task runs, not at construction, so they reflect the
			// display at that moment.
			m_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// Example: a width of 1080 and a height of 1920 give "1080x1920".
			String dataValue1 = new StringBuilder(String.valueOf(dm.widthPixels)).append(SPLIT_DISPLAY)
					.append(dm.heightPixels).toString();
			// 型号
			String dataValue2 = Build.MODEL;
			
			// itemKey is always "displayXY;model"; with the example above, dataValue is
			// "1080x1920;" followed by Build.MODEL, so the server pairs the nth key with the nth
			// value.
			String strItemKey = new StringBuilder(KEY_DISPLAY).append(SPLIT_KV).append(KEY_MODEL).toString();
			String strDataValue = new StringBuilder(dataValue1).append(SPLIT_KV).append(dataValue2).toString();
			
			MultipartEntity multipartContent = new MultipartEntity();
			multipartContent.addPart("t", new StringBody("1"));
			
			if (m_strUuid != null) {
				multipartContent.addPart("uuid", new StringBody(m_strUuid));
			}
			
			multipartContent.addPart("itemKey", new StringBody(strItemKey));
			// dataValue is encoded as UTF-8, so model names with non-ASCII characters pass
			// through.
			multipartContent.addPart("dataValue", new StringBody(strDataValue, Charset.forName("UTF-8")));
			
			HttpPost postRequest = new HttpPost(
					"http://server.example/Smartphone/statistics/");
			
			HttpParams params = new BasicHttpParams();
			
			// This sets a 60-second socket read timeout; no connect timeout is set here.
			int timeoutConnection = 60000;
			HttpConnectionParams.setSoTimeout(params, timeoutConnection);
			
			postRequest.setParams(params);
			postRequest.setEntity(multipartContent);
			
			HttpClient httpClient = CustomHttpClient.getHttpClient();
			
			publishProgress(10);
			
			HttpResponse response = httpClient.execute(postRequest);
			
			publishProgress(50);
			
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
					
					// ret 0 keeps the body; any other ret, a missing ret or unparsable text leaves
					// strRst null.
					if (json.optInt("ret", -1) == 0) {
						strRst = strGet;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} catch (Throwable e) {
			// Failures, including a null activity or a network error, are printed and yield null.
			e.printStackTrace();
		}
		
		return strRst;
	}
}
