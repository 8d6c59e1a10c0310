/*
 * Applies a downloaded sync payload to local content-provider tables on a background thread and
 * reports SUCCESS, NODATA or FAIL to a listener. The payload's "ret" decides: 0 walks the "tables"
 * array, 1 gives NODATA, and anything else, a null payload or any exception gives FAIL. Each
 * "tableuri" is mapped through CommonUtil.toCipherUri before use, and that mapped string is what
 * gets marked changed. Per line, syncflg picks insert-if-absent, delete or update-if-newer,
 * matching rows by "sid". isExsitLocal reports the six selected-diary tables as always present, so
 * insert lines never add rows to them, while delete and update lines still apply.
 */
package com.evsavo.fooddiet.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderDatabaseSyncStatusHelper;
import com.evsavo.fooddiet.database.SelectedDiariesIndexTableMetaData;
import com.evsavo.fooddiet.database.SelectedDiariesListTableMetaData;
import com.evsavo.fooddiet.database.SelectedDiaryDetailMoodTableMetaData;
import com.evsavo.fooddiet.database.SelectedDiaryDetailScanTableMetaData;
import com.evsavo.fooddiet.database.SelectedDiaryDetailUserTableMetaData;
import com.evsavo.fooddiet.database.SelectedDiaryDetailWeighTableMetaData;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.SynchronizationHelper.SyncRst;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskSyncDownloadDataProcess extends AsyncTask<String, Integer, SyncRst> {
  

    /**
     * 实现下载数据后的数据处理完成事件
     */
    public interface OnDataProcessCompletListener {
        /**
         * 下载数据后的数据处理完成时触发事件
         * @param processSyncRst 下载数据的处理结果
         */
        void onDownloadDataProcessComplet(SyncRst processSyncRst);
    }
    
    /**
     * May be null; the result is then dropped.
     */
    private OnDataProcessCompletListener m_listener = null; // 下载数据后的数据处理事件监听器
    /**
     * Supplies the ContentResolver used for every read and write.
     */
    private Context m_context = null;

    /**
     * 构造函数
     * @param listener 下载数据后的数据处理事件监听器
     */
    public TaskSyncDownloadDataProcess(Context context, OnDataProcessCompletListener listener) {
        m_context = context;
        m_listener = listener;
    }
    
    @Override
    protected SyncRst doInBackground(String... params) {
        // Only params[0], the downloaded JSON text, is used.
        return dataProcess(params[0]);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    @Override
    protected void onPostExecute(SyncRst processSyncRst) {
        // Runs on the UI thread once dataProcess has returned.
        if (m_listener != null) {
            m_listener.onDownloadDataProcessComplet(processSyncRst);
        }
    }
    
    private SyncRst dataProcess(String strData) {
        
        // Stays FAIL when strData is null.
        SyncRst eRst = SyncRst.FAIL;
        
        if (strData != null) {
            Cursor table_cursor = null;
            try {
                // 解析返回值
                JSONObject json = new JSONObject(strData);
                // For example {"ret":0} gives SUCCESS, {"ret":1} gives NODATA, and any other value
                // or a missing "ret" stays FAIL.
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
                            String str_uri = jTable.optString("tableuri", null);
                            // Entries without a "tableuri" are skipped.
                            if (str_uri != null) {
                                
                                // The mapped string is used for both Uri.parse and setChanged, so
                                // the change flag is keyed by the mapped URI, not the one the
                                // server sent.
                                str_uri = CommonUtil.toCipherUri(str_uri);
                                Uri uri = Uri.parse(str_uri);
                                
                                // 解析lines数组
                                JSONArray jLines = jTable.optJSONArray("lines");
                                // Only tables that carry a "lines" array, even an empty one, are
                                // marked changed.
                                if (jLines != null) {
                                    
                                    // 设置数据库变更标志
                                    ProviderDatabaseSyncStatusHelper.setChanged(str_uri, true);
                                    
                                    // 遍历服务类返回的数据，根据每一个数据的syncflg字段处理本地database
                                    for (int j = 0; j < jLines.length(); j++) {
                                        // A non-object element throws here and ends the payload
                                        // with FAIL, while rows already written for earlier lines
                                        // remain.
                                        JSONObject jLine = jLines.getJSONObject(j);
                                        String syncflg = jLine.optString("syncflg", null);
                                        String synctime = jLine.optString("synctime", null);
                                        String id = jLine.optString("sid", null); // 服务器返回的id
                                        // Comparison ignores case. A syncflg other than "1", "2"
                                        // or "3" matches no branch, and the line is skipped.
                                        if (syncflg.equalsIgnoreCase("1")) {   // insert 
                                            
                                            // 查询本地是否存在相同字段数据
                                            boolean isExsitLocal = isExsitLocal(uri, jLine, id);
                    
                                            // Rows are inserted only when isExsitLocal returns
                                            // false, which never happens for the selected-diary
                                            // tables.
                                            if (!isExsitLocal) {
                                                // 本地不存在，插入到本地
                                                JSONObject jColumns = jLine.optJSONObject("columns");
                                                @SuppressWarnings("unchecked")
                                                Iterator<String> it = (Iterator<String>) jColumns.keys();
                    
                                                // 循环读取字段的JsonObject，组装ContentValues
                                                ContentValues cv = new ContentValues();
                                                while (it.hasNext()) {
                                                    // Each "columns" key becomes a column name exactly
                                                    // as given, with its value stored as a string.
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
                                            // Deleting a sid that is not present locally affects
                                            // zero rows and processing goes on.
                                            cr.delete(uri, getSidCondition(id), null);
                    
                                        } else if (syncflg.equalsIgnoreCase("3")) {   // update
                    
                                            // 更新 (更新的时间比本地旧，不用更新)
                                            ContentResolver cr = m_context.getContentResolver();
                                            // Kept in the method-level variable so the finally
                                            // block can close it if parsing below throws.
                                            table_cursor =
                                                    cr.query(uri, null, getSidCondition(id), null,
                                                            null);
                                            if (table_cursor.moveToFirst()) {
                                                // Both times are parsed as longs. Local 1000 against
                                                // server 1200 updates the row; local 1500 against
                                                // 1200 keeps it; equal times also update.
                                                // Non-numeric values throw and the payload becomes
                                                // FAIL.
                                                if (Long.parseLong(
                                                        table_cursor.getString(table_cursor.getColumnIndex("lastSyncTm"))) 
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
                                                    
                                                    // The row keeps its sid; only the listed columns,
                                                    // lastSyncTm and syncFlg change.
                                                    cr.update(uri, cv, getSidCondition(id), null);
                                                }
                                            }
                                            // Closed per line, because each update line opens a
                                            // fresh cursor.
                                            table_cursor.close();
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
                // Replaces any SUCCESS already set. Unlike the other paths, the exception is not
                // logged here.
                eRst = SyncRst.FAIL;
            } finally {
                if (table_cursor != null) {
                    table_cursor.close();
                }
            }
        }
        return eRst;
    }
    
    /**
     * True for any of the six selected-diary cipher URIs, whatever the sid. For any other table it
     * is true only when a query on sid finds a row.
     */
    private boolean isExsitLocal(Uri uri, JSONObject jLine, String sid) {
        
        ContentResolver cr = m_context.getContentResolver();
        Cursor cursor = null;
        boolean res = false;

        // 精选日记相关表视为本地已存在，不做插入
        if (SelectedDiariesIndexTableMetaData.CONTENT_URI_CIPHER.equals(uri)
                || SelectedDiaryDetailMoodTableMetaData.CONTENT_URI_CIPHER.equals(uri)
                || SelectedDiaryDetailScanTableMetaData.CONTENT_URI_CIPHER.equals(uri)
                || SelectedDiaryDetailWeighTableMetaData.CONTENT_URI_CIPHER.equals(uri)
                || SelectedDiariesListTableMetaData.CONTENT_URI_CIPHER.equals(uri)
                || SelectedDiaryDetailUserTableMetaData.CONTENT_URI_CIPHER.equals(uri)) {
            // No query runs for these tables, so a matching insert line is skipped even if the
            // local table is empty.
            res = true;
        }
        else {
            String queryCondition = getSidCondition(sid); // sid等于服务器返回的id
            cursor = cr.query(uri, null , queryCondition, null, null);
            if (cursor.moveToFirst()) {
                res = true;
            }
            // Closed right away because only moveToFirst's answer is needed.
            cursor.close();
        }
        
        return res;
    }
    
    /**
     * 生成按sid查询的条件，对单引号进行转义
     */
    private static String getSidCondition(String sid) {
        // Quotes the id and doubles embedded single quotes, e.g. O'K becomes sid='O''K'. A null id
        // becomes the text "null" through String.valueOf.
        return "sid='" + String.valueOf(sid).replace("'", "''") + "'";
    }
}
