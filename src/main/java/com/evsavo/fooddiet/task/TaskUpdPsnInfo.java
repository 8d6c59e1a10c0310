/*
 * Sends the user's profile edits to the server as a multipart POST on a worker thread and passes
 * the server's reply to a listener on the UI thread. The user id and the stored "uuid" config
 * value are read once, when the task is constructed. doInBackground takes nine strings in a fixed
 * order: nick, email, gender, age, height, signature, head file path, head URL and worktype. A
 * null argument leaves that field out of the form. The listener gets the raw reply text when its
 * JSON "ret" is 0 or 1, and null otherwise.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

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

public class TaskUpdPsnInfo extends AsyncTask<String, Integer, String> 
{
	public interface OnUpdPsnInfoListener
	{
		/**
		 * Runs on the UI thread with the raw server reply, or with null when the request failed or
		 * was rejected.
		 */
		void onUpdPsnInfoComplet(String strRet);
	}

	private OnUpdPsnInfoListener m_listener = null;		
	private String m_uid = null;
    private String m_strUuid = null;
    
	public TaskUpdPsnInfo(OnUpdPsnInfoListener mListener)
	{
		m_listener = mListener;
		// The uid is captured at construction, so the request uses the user who was current when
		// the task was created, not when it runs.
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
        m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Fewer than nine arguments throw ArrayIndexOutOfBoundsException here, outside the try
		// block in updPsnInfo.
		return updPsnInfo(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8]);		
	}

	@Override
	protected void onProgressUpdate(Integer... values) 
	{
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String strRst) 
	{
		if (m_listener != null)
		{
			m_listener.onUpdPsnInfoComplet(strRst);
		}
		
		super.onPostExecute(strRst);
	}	
	
	private String updPsnInfo(String str_usd, String str_mail, String str_sex, String str_age, String str_height, String str_sign, String headpath, String headurl, String str_worktype)
	{
		try {   
			MultipartEntity multipartContent = new MultipartEntity(); 			
			multipartContent.addPart("t", new StringBody("1")); 
			multipartContent.addPart("uid", new StringBody(m_uid)); 	
			if (str_usd != null)
			{
				// Nick and signature are encoded explicitly as UTF-8, while the other text parts
				// use StringBody's default charset.
				multipartContent.addPart("nick", new StringBody(str_usd, Charset.forName("UTF-8"))); 
			}
			if (str_mail != null)
			{
				multipartContent.addPart("email", new StringBody(str_mail)); 
			}
			if (str_sex != null)
			{
				multipartContent.addPart("gender", new StringBody(str_sex)); 
			}
			if (str_age != null)
			{
				multipartContent.addPart("age", new StringBody(str_age)); 
			}
			if (str_height != null)
			{
				multipartContent.addPart("height", new StringBody(str_height)); 
			}			
			if (str_sign != null)
			{
				multipartContent.addPart("signature", new StringBody(str_sign, Charset.forName("UTF-8"))); 
			}
			if (str_worktype != null)
			{
				multipartContent.addPart("worktype", new StringBody(str_worktype)); 
			}
			// A local file wins over a URL: if both are given, only the file is sent under "head",
			// with the image/jpg type.
			if (headpath != null)
			{
				File file = new File(headpath);
				ContentBody cbFile = new FileBody(file, "image/jpg");
				multipartContent.addPart("head", cbFile); 			
			}
			else if (headurl != null)
			{
				multipartContent.addPart("head", new StringBody(headurl)); 	
			}
			if (m_strUuid != null)
			{
				multipartContent.addPart("uuid", new StringBody(m_strUuid)); 			
			}			
			StringBuffer sbUrl = new StringBuffer();
			sbUrl.append("http://api.service.example/Smartphone/").append("modifperson/");
			HttpPost postRequest = new HttpPost(sbUrl.toString());			
			HttpParams httpParams = new BasicHttpParams(); 		
			int timeoutConnection = 60000; 
			// This sets the socket read timeout, so the request waits up to 60000 ms (60 seconds)
			// for data once connected.
			HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
			postRequest.setParams(httpParams);
			postRequest.setEntity(multipartContent); //setting the body request 
			
			HttpClient httpClient = CustomHttpClient.getHttpClient();
			// The values 10, 50 and 70 are published, but onProgressUpdate only calls super, so
			// nothing in this class displays them.
			publishProgress(10);
			HttpResponse response=httpClient.execute(postRequest);
			publishProgress(50);
			// 获取输入流
		    BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		    StringBuffer sb = new StringBuffer("");
		    String line = "";
		    String NL = System.getProperty("line.separator");
		    try
		    {
		        while ((line = br.readLine()) != null) 
		        {
		          // A line separator is added after every line, so the text ends with one;
		          // JSONObject ignores trailing whitespace.
		          sb.append(line + NL);
		        }
		    }
		    finally
		    {
		        br.close();
		    }
		    String strGet = sb.toString();
		    publishProgress(70);
			if (strGet != null)
			{		
				JSONObject json;
				try 
				{
					json = new JSONObject(strGet);
					// optInt defaults to -1, so a missing or non-numeric "ret" counts as failure;
					// for example, ret 2 also leads to null.
					if (0 == json.optInt("ret", -1) || 1 == json.optInt("ret", -1))
					{
						return strGet;
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			return null;			
		} 
		catch (Throwable t) 
		{   
			// Any Throwable, including I/O errors and timeouts, is caught here and turned into a
			// null result.
			t.printStackTrace();   
		}
		return null;
	}	

}
