/*
 * Collects every row whose syncFlg is not '0' from each given table, packs the rows into one JSON
 * document and posts it with uid and uuid in the background. On a SUCCESS reply, onPostExecute
 * writes the server's sids back to the rows and then clears, or deletes, the rows it uploaded.
 * doInBackground fills m_tables through getTableValue, then run goes through putList2Json and
 * upload, and upload fills m_retList from the reply. refreshServiceId and resetSyncFlg later read
 * those same lists on the UI thread, so they must be filled before onPostExecute runs.
 */
package com.evsavo.fooddiet.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsavo.fooddiet.database.MyIdolsTableMetaData;
import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderMyIdolsDiariesHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.SynchronizationHelper.SyncRst;
import com.evsavo.fooddiet.util.SynchronizationTableInterface;
import com.evsavo.publiccommon.util.CustomHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSynchronizationUpload extends AsyncTask<SynchronizationTableInterface, Integer, SyncRst>{
	
	/**
	 * Called from onPostExecute with SUCCESS, FAIL or NODATA, after any database write-back.
	 */
	public interface OnSynchronizationUploadListener {
		// タスクの処理が完了時に呼び出される
		public void onSynchronizationUploadComplet(SyncRst rst);
    }
	private OnSynchronizationUploadListener m_listener = null;
	private Context m_context = null;
	
	/**
	 * Snapshot of one pending row: the projection columns by name plus syncFlg, lastSyncTm, sid
	 * and _id, kept so resetSyncFlg can later tell whether the row changed after it was read.
	 */
	public class LineDatas {
		HashMap<String, String> m_colums = new HashMap<String, String>();
		String m_strSyncFlg = null;
		String m_strSyncTime = null;
		String m_serviceId = null;
		int m_id = -1;
	}
	/**
	 * A table's content URI with its pending rows; it is only added to m_tables when at least one
	 * row matched.
	 */
	public class TableDatas {
		Uri m_uri = null;
		ArrayList<LineDatas> m_lines = new ArrayList<LineDatas>();
	}
	/**
	 * One accepted entry of the reply's "adds" array: table URI after CommonUtil.toCipherUri,
	 * local _id and the server's sid.
	 */
	public class RetAdd {
		Uri m_uri;
		int m_iLocalId;
		String m_strId;
	}
	private ArrayList<TableDatas> m_tables = null;
	private ArrayList<RetAdd> m_retList = null;
	private String m_uid = null;
	private String m_uuid = null;
	
	public TaskSynchronizationUpload(Context context, OnSynchronizationUploadListener listener){
		m_listener = listener;
		m_context = context;
		m_tables = new ArrayList<TableDatas>();
		m_retList = new ArrayList<RetAdd>();
		// Both values are read once, on the thread that builds the task, and are sent as form
		// parts with the upload.
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_uuid = ProviderConfigHelper.getConfigValue("uuid");
	}
	
	@Override
	protected SyncRst doInBackground(SynchronizationTableInterface... arg0) {
		for (int i = 0; i < arg0.length; i++) {
			String[] projection = arg0[i].getSyncProjection();
			// A table whose getSyncProjection returns null is skipped entirely, so its rows are
			// never read or uploaded.
			if(projection != null){
				getTableValue(arg0[i].getContentUri(null),projection);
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
		if(result == SyncRst.SUCCESS){
			refreshServiceId();
			
			resetSyncFlg();
		}
        if (m_listener != null) {
        	m_listener.onSynchronizationUploadComplet(result);
        }
    }
	private SyncRst run(){
		String strJson = putList2Json();
		// A null result means no table had pending rows, or the JSON could not be built; NODATA is
		// then returned without any network call.
		return strJson != null ? upload(strJson): SyncRst.NODATA;
	}
	private void getTableValue(Uri uri, String[] projection){
		ContentResolver resolver = m_context.getContentResolver();
		// The full row is read (null projection) so the bookkeeping columns are available
		// alongside the sync projection.
		Cursor cur = resolver.query(uri, null, "syncFlg<>'0'", null, null);
		if(cur.moveToFirst()){
			TableDatas tableData = new TableDatas();
			tableData.m_uri = uri;
			do{
				LineDatas lineData = new LineDatas();
				int flgIndex = cur.getColumnIndex("syncFlg");
				lineData.m_strSyncFlg = cur.getString(flgIndex);
				lineData.m_id = cur.getInt(cur.getColumnIndex("_id"));
				lineData.m_strSyncTime = cur.getString(cur.getColumnIndex("lastSyncTm"));
				lineData.m_serviceId = cur.getString(cur.getColumnIndex("sid"));
				
				// Projection columns absent from the cursor are skipped; every value is read as a
				// string, and SQL NULL is stored as a null map value.
				for (int i = 0; i < projection.length; i++) {
					int index = cur.getColumnIndex(projection[i]);
					if(index > -1){
						String value = cur.getString(index);
						lineData.m_colums.put(projection[i], value);
					}
				}
				
				tableData.m_lines.add(lineData);
			}while(cur.moveToNext());
			
			m_tables.add(tableData);
		}
		cur.close();
	}
	private SyncRst upload(String action){
		try{

			HttpClient httpClient = CustomHttpClient.getHttpClient();
			MultipartEntity multipartContent = new MultipartEntity();
			// The JSON payload travels in the "action" part with explicit UTF-8; uid and uuid use
			// StringBody's default charset.
			multipartContent.addPart("action", new StringBody(action, Charset.forName("UTF-8")));
			multipartContent.addPart("uid",new StringBody(m_uid));
			multipartContent.addPart("uuid",new StringBody(m_uuid));
			// 入れる
			HttpPost postRequest=new HttpPost("https://api.example/Smartphone/syncup/");
			HttpParams params=new BasicHttpParams();
			// 60-second socket read timeout on the POST.
			HttpConnectionParams.setSoTimeout(params, 60000);
			postRequest.setParams(params);
			postRequest.setEntity(multipartContent);

			//取り出す
		    publishProgress(10);
			HttpResponse response = httpClient.execute(postRequest);
			publishProgress(50);
			// The body is re-joined with the platform line separator; the trailing separator does
			// not affect JSON parsing.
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
			String strGet = sb.toString();
			
			publishProgress(70);
			
			if(strGet != null){
				// parse json data
				try{
					JSONObject json = new JSONObject(strGet);
					// A missing "ret" reads as -1, so only an explicit 0 counts as success.
					int ret = json.optInt("ret",-1);
					if(ret == 0){
						JSONArray jAdds = json.optJSONArray("adds");
						// できました。
						if(jAdds != null){
							for(int i= 0; i < jAdds.length(); i++){
								JSONObject jAdd = jAdds.getJSONObject(i);
								RetAdd ret2 = new RetAdd();
								String strUri = jAdd.optString("tableuri",null);
								// Entries without tableuri, without sid, or without local_id (read
								// as -1) are dropped; for example, {"tableuri":…,"local_id":5}
								// with no sid is ignored.
								if (strUri != null){
									ret2.m_uri= Uri.parse(CommonUtil.toCipherUri(strUri));
									ret2.m_iLocalId = jAdd.optInt("local_id",-1);
									ret2.m_strId = jAdd.optString("sid",null);
									if( ret2.m_iLocalId > -1 && ret2.m_strId != null){
										m_retList.add(ret2);
									}
								}
							}
						}
						// SUCCESS is returned even when the reply has no "adds" array.
						return SyncRst.SUCCESS;
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
				
		}catch(Throwable e){
			e.printStackTrace();
		}
		// Network errors, an unparsable reply or a nonzero ret all end here.
		return SyncRst.FAIL;
	}
	/**
	 * Builds
	 * {"tables":[{"tableuri":…,"lines":[{"syncflg","synctime","local_id","sid","columns":{name:value}}]}]};
	 * sid is written only when present, and org.json drops any key whose value is null.
	 */
	private String putList2Json(){
		try{
			if(m_tables.size() > 0){
				JSONObject object = new JSONObject();
				JSONArray jTables = new JSONArray();
				for(TableDatas table :m_tables){
					JSONObject jTable = new JSONObject();
					jTable.put("tableuri", table.m_uri.toString());
					JSONArray jLines = new JSONArray();
					for(LineDatas line :table.m_lines){
						JSONObject jLine = new JSONObject();
						jLine.put("syncflg", line.m_strSyncFlg);
						jLine.put("synctime", line.m_strSyncTime);
						jLine.put("local_id", line.m_id);
						if(line.m_serviceId != null){
							jLine.put("sid", line.m_serviceId);
						}
						JSONObject jColumns = new JSONObject();
						Iterator<Map.Entry<String, String>> iter = line.m_colums.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, String> entry = iter.next();
							String strName = entry.getKey();
							String strValue = entry.getValue();
							jColumns.put(strName, strValue);
						}
						jLine.put("columns", jColumns);
						jLines.put(jLine);
					}
					jTable.put("lines", jLines);
					jTables.put(jTable);
				}
				object.put("tables", jTables);
				return object.toString();
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Rows uploaded with flag "2" are deleted; all other uploaded rows have their flag set back to
	 * "0".
	 */
	private void resetSyncFlg(){
		ContentResolver resolver = m_context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("syncFlg", "0");

		for(TableDatas table : m_tables){
			for(LineDatas line :table.m_lines){
				// A row URI is the table URI with the row's _id appended.
				Uri uri = Uri.withAppendedPath(table.m_uri, Integer.toString(line.m_id));
				// Rows changed since they were read stay pending, so their change is sent next time.
				if(!isUnchanged(resolver, uri, line)){
					continue;
				}
				if( line.m_strSyncFlg.equalsIgnoreCase("2")){
					//削除の場合は、削除します。
					if(MyIdolsTableMetaData.CONTENT_URI_CIPHER.equals(table.m_uri)){
						// マイアイドルのみ　diaryの同期も削除します。
						Cursor cursor = resolver.query(uri, null, null, null, null);
						if(cursor.moveToFirst()){
							String uid = cursor.getString(cursor.getColumnIndex("uid"));
							ProviderMyIdolsDiariesHelper.deleteRecodsByUid(uid);
						}
						cursor.close();
					}
					resolver.delete(uri, null, null);
				}else{
					//それ以外の場合は該当行のフラグを0に変更します。
					resolver.update(uri, cv, null,  null);
				}
			}
		}
	}
	
	/**
	 * Returns true only if the row still exists, its syncFlg equals the uploaded one, and each
	 * projection column equals its snapshot, with TextUtils.equals treating two nulls as equal.
	 * For example, flag "1" is read, the user edits a column and the flag stays "1": the result is
	 * false, so the flag is not cleared.
	 */
	private boolean isUnchanged(ContentResolver resolver, Uri uri, LineDatas line){
		Cursor cursor = resolver.query(uri, null, null, null, null);
		boolean bSame = cursor.moveToFirst() && line.m_strSyncFlg.equals(cursor.getString(cursor.getColumnIndex("syncFlg")));
		for(Map.Entry<String, String> entry : line.m_colums.entrySet()){
			bSame = bSame && TextUtils.equals(entry.getValue(), cursor.getString(cursor.getColumnIndex(entry.getKey())));
		}
		cursor.close();
		return bSame;
	}
	
	/**
	 * Writes each returned sid to the row at the table URI plus local_id.
	 */
	private void refreshServiceId(){
		ContentResolver resolver = m_context.getContentResolver();
		for(RetAdd retAdd : m_retList){
			if(retAdd.m_uri != null && retAdd.m_iLocalId > -1 && retAdd.m_strId != null){
				Uri uri = Uri.withAppendedPath(retAdd.m_uri, Integer.toString(retAdd.m_iLocalId));
				ContentValues cv = new ContentValues();
				cv.put("sid", retAdd.m_strId);
				resolver.update(uri, cv, null,  null);
			}
		}
	}
}
