/*
 * Finds pending rows (syncFlg not '0') whose image-URL column is empty but whose paired path
 * column holds a path, uploads those files in batches of up to MAX_POST_COUNT, and stores the
 * returned URLs. doInBackground fills m_tableImgPairs through getTableImgPairs; run then cuts the
 * images into batches for uploadImage and keeps every batch in m_uploadList. uploadImage sets
 * m_strUrl on the shared ImgColumPair objects, and onPostExecute writes each URL it finds to its
 * row before notifying the listener.
 */
package com.evsavo.fooddiet.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.SynchronizationHelper.SyncRst;
import com.evsavo.fooddiet.util.SynchronizationTableInterface;
import com.evsavo.publiccommon.util.CustomHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSynchronizationUploadImage extends AsyncTask<SynchronizationTableInterface, Integer, SyncRst>{
	
	public interface OnSynchronizationUploadImageListener {
		// タスクの処理が完了時に呼び出される
		public void onSynchronizationUploadImageComplet(SyncRst rst);
    }
	private OnSynchronizationUploadImageListener m_listener = null;
	private Context m_context = null;
	

	
	/**
	 * Names of a path column and its URL column, plus their values; m_strUrl starts null and is
	 * set only from a server reply, and the same object is reachable from both m_tableImgPairs and
	 * m_uploadList.
	 */
	public class ImgColumPair {
		String m_strPathName;
		String m_strUrlName;
		String m_strPath;
		String m_strUrl;
	}
	public class LineImgPairs {
		int m_id;
		ArrayList<ImgColumPair> m_imgColumPairs = new ArrayList<ImgColumPair>();
	}
	public class TableImgPairs {
		Uri m_uri = null;
		ArrayList<LineImgPairs> m_lines = new ArrayList<LineImgPairs>();
	}
	/**
	 * Ties one image pair to the URI of the row it came from.
	 */
	public class uploadImg{
		Uri m_uri;
		ImgColumPair m_img;
	}
	private ArrayList<TableImgPairs> m_tableImgPairs = null;
	private ArrayList<uploadImg> m_uploadList = null;
	private String m_uid = null;
	private String m_uuid = null;
	
	/**
	 * Upper bound on images per POST.
	 */
	private static final int MAX_POST_COUNT = 5;
	
	public TaskSynchronizationUploadImage(Context context, OnSynchronizationUploadImageListener listener){
		m_listener = listener;
		m_context = context;
		m_tableImgPairs = new ArrayList<TableImgPairs>();
		m_uploadList = new ArrayList<uploadImg>();
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_uuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected SyncRst doInBackground(SynchronizationTableInterface... arg0) {
		for (int i = 0; i < arg0.length; i++) {
			HashMap<String, String> imgpairs = arg0[i].getImgPathColumnName();
			if(imgpairs != null){
				getTableImgPairs(arg0[i].getContentUri(null),imgpairs);
			}
		}
		return run();
	}
	
	@Override
    protected void onProgressUpdate(Integer... progress) {
        // doInBackground() の処理中に呼び出される
    }
	
	@Override
    protected void onPostExecute(SyncRst result) {
        // doInBackground() の処理が完了したあとに呼び出される
		for(uploadImg img :m_uploadList){
			if(img.m_img.m_strUrl != null){
				putTableImgPairs(img.m_uri,img.m_img);
			}
		}
		
        if (m_listener != null) {
        	m_listener.onSynchronizationUploadImageComplet(result);
        }
    }
	private SyncRst run(){
		SyncRst syncRst = SyncRst.SUCCESS;
		int iUpCount = 0;
		ArrayList<uploadImg> tmplist = new ArrayList<TaskSynchronizationUploadImage.uploadImg>();
		boolean bRet = true;
		for (TableImgPairs table : m_tableImgPairs) {
			for(LineImgPairs line : table.m_lines){
				for(ImgColumPair img : line.m_imgColumPairs){
					// The count is checked before adding, so a batch is sent once it already holds
					// five; for example, 12 images go out as 5, 5 and then the remaining 2 after
					// the loop.
					if(iUpCount >= MAX_POST_COUNT){
						if(!uploadImage(tmplist)){
							bRet = false;
						} 
						// Each batch is kept whether or not it succeeded, because onPostExecute
						// filters by URL.
						m_uploadList.addAll(tmplist);
						tmplist.clear();
						iUpCount = 0;
					}
					iUpCount++;
					uploadImg imgUpload = new uploadImg();
					imgUpload.m_uri = Uri.withAppendedPath(table.m_uri, Integer.toString(line.m_id));
					imgUpload.m_img = img;
					tmplist.add(imgUpload);
				}
			}
		}
		//余っているものを上げます
		if(iUpCount > 0){
			if(!uploadImage(tmplist)){
				bRet = false;
			} ;
			m_uploadList.addAll(tmplist);
			tmplist.clear();
		}
		// Any failed batch gives FAIL; otherwise an empty queue gives NODATA and anything else
		// gives SUCCESS.
		if(!bRet){
			syncRst = SyncRst.FAIL;
		}else{
			if(m_uploadList == null || m_uploadList.size() == 0){
				syncRst = SyncRst.NODATA;
			}
		}
		return syncRst;
	}
	private void getTableImgPairs(Uri uri, HashMap<String, String> imgpairs){
		ContentResolver resolver = m_context.getContentResolver();
		Cursor cur = resolver.query(uri, null, "syncFlg<>'0'", null, null);
		if(cur.moveToFirst()){
			TableImgPairs tableData = new TableImgPairs();
			tableData.m_uri = uri;
			do{
				LineImgPairs lineData = new LineImgPairs();
				lineData.m_id = cur.getInt(cur.getColumnIndex("_id"));
				Iterator<Map.Entry<String, String>> iter = imgpairs.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String strPathColumn = entry.getKey();
					String strUrlColumn = entry.getValue();
					int index = cur.getColumnIndex(strUrlColumn);
					// A pair is queued only when the URL column exists and is NULL and the path
					// column is non-null; rows with no such pair are still added with an empty
					// list.
					if(index > -1 ){
						// urlが入ってない場合はだけ送ります。　指定の画像パス
						if(cur.getString(index) == null){
							index = cur.getColumnIndex(strPathColumn);
							String path = cur.getString(index);
							if(path != null){
								ImgColumPair imgPair = new ImgColumPair();
								imgPair.m_strPathName = strPathColumn;
								imgPair.m_strPath = path;
								imgPair.m_strUrlName = strUrlColumn;
								imgPair.m_strUrl = null;
								lineData.m_imgColumPairs.add(imgPair);
							}
						}
					}
				}
				tableData.m_lines.add(lineData);
			}while(cur.moveToNext());
			
			m_tableImgPairs.add(tableData);
		}
		cur.close();
	}
	/**
	 * uplodしたurlをデータベースに追記します。
	 */
	private boolean putTableImgPairs(Uri uri, ImgColumPair imgpair){
		ContentResolver resolver = m_context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put(imgpair.m_strUrlName, imgpair.m_strUrl);
		int iUpt = resolver.update(uri, cv, null,  null);
		return iUpt >= 1;
	}
	/**
	 * 画像アップロードします。同時５枚まで
	 */
	private boolean uploadImage(ArrayList<uploadImg> imglist){
		try{

			HttpClient httpClient = CustomHttpClient.getHttpClient();
			MultipartEntity multipartContent = new MultipartEntity();
			// "count" includes only files that exist, matching the img[] parts added below, which
			// skip missing files in the same way.
			int iSendCount = 0;
			for (uploadImg img : imglist) {
				if(new File(img.m_img.m_strPath).exists()){
					iSendCount++;
				}
			}
			multipartContent.addPart("count", new StringBody(Integer.toString(iSendCount)));
			multipartContent.addPart("uid",new StringBody(m_uid));
			multipartContent.addPart("uuid",new StringBody(m_uuid));
			for (uploadImg img : imglist) {
				File file = new File(img.m_img.m_strPath);
				if(!file.exists()){
					continue;
				}
				ContentBody cbFile = new FileBody(file,	"image/jpg");
				// Each file is sent with its local path as imgpath[], and the reply echoes that
				// path so it can be matched back to its image.
				multipartContent.addPart("img[]", cbFile);
				multipartContent.addPart("imgpath[]",new StringBody(img.m_img.m_strPath));
			}
			// 入れる
			HttpPost postRequest=new HttpPost("https://api.example/Smartphone/syncupimg/");
			HttpParams params=new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(params, 60000);
			postRequest.setParams(params);
			postRequest.setEntity(multipartContent);

			//取り出す
		    publishProgress(10);
			HttpResponse response = httpClient.execute(postRequest);
			publishProgress(50);
			BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuffer sb = new StringBuffer("");
			String line="";
			String nl=System.getProperty("line.separator");
			try{
				while((line=br.readLine())!=null){
					sb.append(line+nl);
				}
			}finally{
				br.close();
			}
			try{
				response.getEntity().getContent().close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			String strGet = sb.toString();
			
			publishProgress(70);
			
			if(strGet != null){
				// parse json data
				try{
					JSONObject json = new JSONObject(strGet);
					int ret = json.optInt("ret",-1);
					if(ret == 0){
						// Maps path to URL from "imgurls"; optString yields "" for a missing key,
						// and images in the batch with the same path receive the same URL.
						HashMap<String, String> map = new HashMap<String, String>();
						JSONArray jImgs = json.optJSONArray("imgurls");
						if(jImgs != null){
							for(int i= 0; i < jImgs.length(); i++){
								JSONObject jImg = jImgs.optJSONObject(i);
								if(jImg != null){
									String key = jImg.optString("path");
									String value = jImg.optString("url");
									map.put(key, value);
								}
							}
						}
						for (uploadImg img : imglist) {
							String url = map.get(img.m_img.m_strPath);
							if(url != null){
								img.m_img.m_strUrl = url;
							}
						}
						// True only if the reply lists exactly as many images as files were sent;
						// for example, 5 queued with 1 file missing gives a count of 4, so 4
						// entries are needed. URLs already assigned above stay set even when this
						// returns false.
						int iSuccessCount = jImgs.length();
						if(iSuccessCount == iSendCount){
							return true;
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
				
		}catch(Throwable e){
			e.printStackTrace();
		}
		// Network errors, an unparsable reply, a nonzero ret or a count mismatch all return false.
		return false;
	}
}
