/*
 * Runs a second, uid-scoped download in the background and applies the returned table changes
 * through the content resolver on the UI thread, then reports a SyncRst. doInBackground clears
 * ProviderDatabaseSyncStatusHelper and calls run() only when a uid is known; run() makes up to
 * three GET attempts. onPostExecute parses tables and lines, inserting rows whose sid is new,
 * deleting by sid, and updating rows whose local lastSyncTm is not newer than the server synctime.
 * Any exception raised while parsing or applying ends the pass with FAIL, and writes already made
 * are kept.
 */
package com.evsavo.fooddiet.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderDatabaseSyncStatusHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.SynchronizationHelper.SyncRst;
import com.evsavo.publiccommon.util.CustomHttpClient;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result is the raw response body, or null when there was no uid or every attempt threw.
 */
public class TaskSynchronizationSecondDownload extends AsyncTask<Void, Integer, String> {
	private final static int MAX_RETRY = 3;

	private OnSynchronizationSecondDownloadListener	m_listener	= null;
	private Context	m_context	= null;
	private String					m_uid		= null;
	private String m_uuid = null;
	
	public TaskSynchronizationSecondDownload(Context context, OnSynchronizationSecondDownloadListener listener) {
		m_listener = listener;
		m_context = context;
		// The uid and uuid are captured once here and used to build the request URL.
		m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
		m_uuid = ProviderConfigHelper.getConfigValue("uuid");
	}

	@Override
	protected String doInBackground(Void... params) {
		String		strResult = null;

		ProviderDatabaseSyncStatusHelper.clear();
		// Without a uid nothing is requested, so onPostExecute sees null and reports FAIL.
		if (m_uid != null) {
			strResult = run();
		}

		return strResult;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}
	
	@Override
	protected void onPostExecute(String strResult) {
		// FAIL remains the result for a null response, any exception, or a ret value other than 0
		// or 1.
		SyncRst		eRst = SyncRst.FAIL;

		if (strResult != null) {
			Cursor cursor = null;
			try {
				JSONObject jData = new JSONObject(strResult);
				if (jData != null) {
					// ret 0 means changes follow, and ret 1 means NODATA. A missing ret reads as
					// -1.
					if (jData.optInt("ret", -1) == 0) {
						// data
						eRst = SyncRst.SUCCESS;

						JSONArray jTables = jData.optJSONArray("tables");	// get all table
						if (jTables != null) {
							for (int i =0; i < jTables.length(); i++) {
								JSONObject jTable = jTables.optJSONObject(i);
								
								// table uri
								String strUri = jTable.optString("tableuri", null);
								if (strUri != null) {
									// Converting to the cipher form must happen before Uri.parse,
									// so that all reads and writes target those tables.
									strUri = CommonUtil.toCipherUri(strUri);
									// table lines
									Uri uri = Uri.parse(strUri);
									JSONArray jLines = jTable.optJSONArray("lines");
									if(null != jLines) {
										// set table has data
										ProviderDatabaseSyncStatusHelper.setChanged(strUri, true);
										for(int j = 0; j < jLines.length(); j++) {
											JSONObject jLine = jLines.getJSONObject(j);
											// line change flg
											String strSyncFlg = jLine.optString("syncflg", null);
											// line modify time
											String strSyncTime = jLine.optString("synctime", null);
											// line id
											String strId = jLine.optString("sid", null);
											// new
											if (strSyncFlg.equalsIgnoreCase("1")) {
												ContentResolver ctReslover = m_context.getContentResolver();
												// The existence check for flag 1 matches on sid
												// alone, so any local row with that sid blocks the
												// insert.
												cursor = ctReslover.query(uri, null, "sid=?", new String[] { String.valueOf(strId) }, null);
												if(!cursor.moveToFirst()) {
													//Inserting
													JSONObject jColumns = jLine.optJSONObject("columns");
													// line columns names
													Iterator<?> iterator = jColumns.keys();
													// All server columns are copied as strings. The puts
													// that follow set sid, lastSyncTm (the server
													// synctime) and syncFlg "0", replacing any
													// same-named server keys.
													ContentValues cvs = new ContentValues();
													while(iterator.hasNext()) {
														String key = iterator.next().toString();
														//line columns value
														String value = jColumns.optString(key, null);
														cvs.put(key, value);
													}
													// line Id
													cvs.put("sid", strId);
													
													cvs.put("lastSyncTm", strSyncTime);
													// line Sync Flg
													cvs.put("syncFlg", "0");
			
													m_context.getContentResolver().insert(uri, cvs);
												}
												// Each line closes its cursor; the finally block
												// closes one still open when an exception escapes
												// mid-line.
												cursor.close();
												
											} else if (strSyncFlg.equalsIgnoreCase("2")) { // delete
												ContentResolver ctResolver = m_context.getContentResolver();
												// The delete matches on sid only, and an unknown sid
												// removes nothing.
												ctResolver.delete(uri, "sid=?", new String[] { String.valueOf(strId) });
											} else if(strSyncFlg.equalsIgnoreCase("3")) { // update
												ContentResolver ctResolver = m_context.getContentResolver();
												cursor = ctResolver.query(uri, null, "sid=?", new String[] { String.valueOf(strId) }, null);
												if(cursor.moveToFirst()) {
													String strTime = cursor.getString(cursor.getColumnIndex("lastSyncTm"));
													// Example: local "1000" against server "1500"
													// updates the row, while local "2000" leaves it
													// unchanged. A null or non-numeric time throws
													// NumberFormatException, which the Exception handler
													// turns into FAIL.
													if(Long.parseLong(strTime) <= Long.parseLong(strSyncTime)) {
														//Updating
														JSONObject jColumns = jLine.optJSONObject("columns");
														// line columns names
														Iterator<?> iterator = jColumns.keys();
														ContentValues cvs = new ContentValues();
														while(iterator.hasNext()) {
															String key = iterator.next().toString();
															//line columns value
															String value = jColumns.optString(key, null);
															cvs.put(key, value);
														}
														// line Last Sync Time
														cvs.put("lastSyncTm", strSyncTime);
														// line Sync Flg
														cvs.put("syncFlg", "0");
														
														ctResolver.update(uri, cvs, "sid=?", new String[] { String.valueOf(strId) });
													}
												}
												cursor.close();
											}
										}
									}
								}
							}
						}
					} else if (jData.optInt("ret", -1) == 1) {
						eRst = SyncRst.NODATA;						
					}
				}
			} catch (JSONException e) {
				eRst = SyncRst.FAIL;
				e.printStackTrace();
			} catch (Exception e) {
				eRst = SyncRst.FAIL;
				e.printStackTrace();
			}finally{
				if(null != cursor) {
					cursor.close();
					cursor = null;
				}
			}
		}

		if (m_listener != null) {
			// Called on the UI thread with SUCCESS, NODATA or FAIL.
			m_listener.onSynchronizationSecondDownloadComplet(eRst);
		}
	}

	/**
	 * The first response that returns without throwing is returned unchecked. Only a Throwable
	 * moves on to the next of the three attempts, with no delay between them.
	 */
	private String run() {
		String strRet = null;
		int nRetry = 0;
		for (nRetry = 0; nRetry < MAX_RETRY; nRetry++) {
			try {
				StringBuffer sbUrl = new StringBuffer();
				sbUrl.append("http://sync.example/Smartphone/");
				sbUrl.append("syncseconddown.html");
				sbUrl.append("?");
				if (m_uid != null) {
					// With both values set, the query string reads "?uid=<uid>&uuid=<uuid>".
					sbUrl.append("uid=").append(m_uid);
				}
				if (m_uuid != null) {
					sbUrl.append("&uuid=").append(m_uuid);
				}
				// These progress values are published, but onProgressUpdate ignores them.
				publishProgress(20);
				strRet = CustomHttpClient.httpGet(sbUrl.toString());
				publishProgress(40);
				return strRet;
	        } catch (Throwable t) {
	        	t.printStackTrace();
	        }
		}

		return null;
	}
	
	/**
	 * Synchronization listener for call back notification.
	 */
    public interface OnSynchronizationSecondDownloadListener {
    	public void onSynchronizationSecondDownloadComplet(SyncRst eRst);
    }
}
