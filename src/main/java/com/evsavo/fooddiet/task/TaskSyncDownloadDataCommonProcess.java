/*
 * Applies a downloaded sync payload to local content-provider tables on a background thread and
 * reports a SyncRst to a listener. The payload's "ret" picks the outcome: 0 gives SUCCESS and its
 * "tables" array is walked, 1 gives NODATA, and any other value, a null payload or any exception
 * gives FAIL. Each table's "tableuri" is turned into a provider URI through
 * CommonUtil.editTableUri and the table is marked changed. Each line's syncflg then chooses
 * insert-if-absent, delete or update-if-newer, matching rows by the server id kept in the "sid"
 * column. Rows written here get syncFlg "0" and the server's synctime as lastSyncTm.
 */
package com.evsavo.fooddiet.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderDatabaseSyncStatusHelper;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.SynchronizationHelper.SyncRst;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskSyncDownloadDataCommonProcess extends AsyncTask<String, Integer, SyncRst> {
  

    /**
     * 实现公共同步下载处理完成事件
     */
    public interface OnSyncDownloadDataCommonProcessCompletListener {
        /**
         * 公共同步下载处理完成时触发
         * @param processSyncRst 公共同步下载处理结果
         */
        void onSyncDownloadDataCommonProcessComplet(SyncRst processSyncRst);
    }
    
    /**
     * May be null; the result is then dropped.
     */
    private OnSyncDownloadDataCommonProcessCompletListener m_listener = null; // 公共同步下载处理事件监听器
    /**
     * Supplies the ContentResolver for every query, insert, update and delete below.
     */
    private Context m_context = null;

    /**
     * 构造函数
     * @param listener 公共同步下载处理事件监听器
     */
    public TaskSyncDownloadDataCommonProcess(
            Context context, OnSyncDownloadDataCommonProcessCompletListener listener) {
        m_context = context;
        m_listener = listener;
    }
    
    @Override
    protected SyncRst doInBackground(String... params) {
        // Reads params[0] as the JSON payload and params[1] as a tag, so execute must be given at
        // least two arguments.
        return dataProcess(params[0], params[1]);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    @Override
    protected void onPostExecute(SyncRst processSyncRst) {
        // Called on the UI thread with SUCCESS, NODATA or FAIL.
        if (m_listener != null) {
            m_listener.onSyncDownloadDataCommonProcessComplet(processSyncRst);
        }
    }
    
    private SyncRst dataProcess(String strData, String strTag) {
        
        // Stays FAIL when strData is null, so a failed download reaches the listener as FAIL.
        SyncRst eRst = SyncRst.FAIL;
        
        if (strData != null) {
            Cursor cursor = null;
            try {
                // 解析返回值
                JSONObject json = new JSONObject(strData);
                // For example {"ret":0} gives SUCCESS, {"ret":1} gives NODATA, and {"ret":2} or a
                // payload without "ret" stays FAIL.
                if (json.optInt("ret", -1) == 0) {
                    
                    // 返回码为0
                    eRst = SyncRst.SUCCESS;
                    
                    // 解析tables数组
                    JSONArray jTables = json.optJSONArray("tables");
                    // A payload with ret 0 but no "tables" array still reports SUCCESS with
                    // nothing written.
                    if (jTables != null) {
                        for (int i = 0; i < jTables.length(); i++) {
                            
                            JSONObject jTable = jTables.optJSONObject(i);;
                    
                            // 解析表的uri
                            String strTableName = jTable.optString("tableuri", null);
                            // Table entries without a "tableuri" are skipped without changing the
                            // result.
                            if (strTableName != null) {
                                
                                String strUri = CommonUtil.editTableUri(strTableName);
                                Uri uri = Uri.parse(strUri);
                                
                                // 解析lines数组
                                JSONArray jLines = jTable.optJSONArray("lines");
                                // Only tables that carry a "lines" array, even an empty one, are
                                // marked changed.
                                if (jLines != null) {
                                    
                                    // 设置数据库变更标志
                                    ProviderDatabaseSyncStatusHelper.setChanged(strUri, true);
                                    
                                    // 遍历服务类返回的数据，根据每一个数据的syncflg字段处理本地database
                                    for (int j = 0; j < jLines.length(); j++) {
                                        // getJSONObject throws if an element is not an object.
                                        // That aborts the rest of the payload with FAIL, but rows
                                        // written for earlier lines are not rolled back.
                                        JSONObject jLine = jLines.getJSONObject(j);
                                        String syncflg = jLine.optString("syncflg", null);
                                        String synctime = jLine.optString("synctime", null);
                                        String id = jLine.optString("sid", null); // 服务器返回的id
                                        // Comparison ignores case. A syncflg other than "1", "2"
                                        // or "3" matches no branch, and the line is skipped.
                                        if (syncflg.equalsIgnoreCase("1")) {   // insert 
                                            
                                            // 查询本地是否存在相同字段数据
                                            boolean isExsitLocal = isExsitLocal(uri, jLine, id);
                    
                                            // Inserting only when no local row has this sid means
                                            // replaying the same payload adds no duplicate rows.
                                            if (!isExsitLocal) {
                                                // 本地不存在，插入到本地
                                                JSONObject jColumns = jLine.optJSONObject("columns");
                                                @SuppressWarnings("unchecked")
                                                Iterator<String> it = (Iterator<String>) jColumns.keys();
                    
                                                // 循环读取字段的JsonObject，组装ContentValues
                                                ContentValues cv = new ContentValues();
                                                while (it.hasNext()) {
                                                    // Each key in "columns" is used as a column name
                                                    // exactly as given, and each value is stored as a
                                                    // string, so keys must match the table's columns.
                                                    String key = (String) it.next().toString();
                                                    String value = jColumns.optString(key, null);
                                                    cv.put(key, value);
                                                }
                    
                                                // 插入到本地数据库
                                                cv.put("sid", id); // id
                                                // sid, lastSyncTm and syncFlg are put after the
                                                // column loop, so they override any keys of the same
                                                // name in "columns".
                                                cv.put("lastSyncTm", synctime); // 更新时间
                                                cv.put("syncFlg", "0"); // 同步标志
                    
                                                m_context.getContentResolver().insert(uri, cv);
                                            }
                    
                                        } else if (syncflg.equalsIgnoreCase("2")) {   // delete
                    
                                            // 删除本地数据
                                            ContentResolver cr = m_context.getContentResolver();
                                            // If no local row has this sid, zero rows are deleted
                                            // and processing goes on.
                                            cr.delete(uri, getSidCondition(id), null);
                    
                                        } else if (syncflg.equalsIgnoreCase("3")) {   // update
                    
                                            // 更新 (更新的时间比本地旧，不用更新)
                                            ContentResolver cr = m_context.getContentResolver();
                                            // The method-level cursor lets the finally block close
                                            // it if a later step throws before the close below.
                                            cursor =
                                                    cr.query(uri, null, getSidCondition(id), null,
                                                            null);
                                            if (cursor.moveToFirst()) {
                                                // Both times are parsed as longs. Local 1000 against
                                                // server 1200 updates the row; local 1500 against
                                                // 1200 keeps it; equal times also update. A
                                                // non-numeric time throws and the whole payload
                                                // becomes FAIL.
                                                if (Long.parseLong(
                                                        cursor.getString(cursor.getColumnIndex("lastSyncTm"))) 
                                                            <= Long.parseLong(synctime)) {
                    
                                                    JSONObject jColumns = jLine.optJSONObject("columns");
                                                    @SuppressWarnings("unchecked")
                                                    Iterator<String> it =
                                                            (Iterator<String>) jColumns.keys();
                                                    ContentValues cv = new ContentValues();
                    
                                                    while (it.hasNext()) {
                                                        String key = (String) it.next().toString();
                                                        String value = jColumns.optString(key, null);
                                                        cv.put(key, value);
                                                    }
                                                    cv.put("lastSyncTm", synctime); // 更新时间
                                                    cv.put("syncFlg", "0"); // 同步标志
                                                    
                                                    // The row is matched by sid and keeps it; only the
                                                    // listed columns, lastSyncTm and syncFlg change.
                                                    cr.update(uri, cv, getSidCondition(id), null);
                                                }
                                            }
                                            cursor.close();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                } else if (json.optInt("ret", -1) == 1) {
                    
                    // 返回码为1
                    eRst = SyncRst.NODATA;
                }
                
            } catch (Exception e) {
                // Overrides a SUCCESS already set, so any parse or provider error partway through
                // reports FAIL.
                eRst = SyncRst.FAIL;
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return eRst;
    }
    
    /**
     * Returns true when a query on sid finds at least one row in the table at uri.
     */
    private boolean isExsitLocal(Uri uri, JSONObject jLine, String sid) {
        
        ContentResolver cr = m_context.getContentResolver();
        Cursor cursor = null;
        boolean res = false;

        String queryCondition = getSidCondition(sid); // sid等于服务器返回的id
        
        cursor = cr.query(uri, null , queryCondition, null, null);
        if (cursor.moveToFirst()) {
            res = true;
        }
        
        // 关闭拉取数据
        if (cursor != null) {
            cursor.close();
        }
        
        return res;
    }
    
    /**
     * 生成按sid查询的条件，对单引号进行转义
     */
    private static String getSidCondition(String sid) {
        // Wraps the id in single quotes and doubles any quote inside it, so O'K becomes
        // sid='O''K'. String.valueOf turns a null id into the text "null".
        return "sid='" + String.valueOf(sid).replace("'", "''") + "'";
    }
}
