/*
 * Downloads master data for this device as a raw string on a background thread and passes it to a
 * listener on the UI thread. doInBackground first clears the database sync-status flags, then runs
 * the download only when a uuid is stored. The download is one GET carrying that uuid, tried up to
 * three times. The listener gets null when the uuid is empty or every attempt throws.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderDatabaseSyncStatusHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

public class TaskSyncMasterDataDownload extends AsyncTask<Void, Integer, String> {
    
    /**
     * Counts total attempts, not extra ones: at most three GETs are made.
     */
    private final static int MAX_RETRY = 3;

    /**
     * 实现主数据下载完成事件
     */
    public interface OnSyncMasterDataDownloadListener {
        /**
         * 主数据下载完成时触发 
         * @param strData 下载数据结果
         */
        void onSyncMasterDataDownloadComplet(String strData);
    }
    
    /**
     * May be null; the result is then dropped.
     */
    private OnSyncMasterDataDownloadListener m_listener = null; // 主数据下载事件监听器
    
    private String m_uuid = null;
    
    /**
     * 构造函数
     * @param listener 主数据下载事件监听器
     */
    public TaskSyncMasterDataDownload(OnSyncMasterDataDownloadListener listener) {
        
        m_listener = listener;
        // Read once at construction; a uuid stored after this point is not seen by this task.
        m_uuid = ProviderConfigHelper.getConfigValue("uuid");
    }
    
    @Override
    protected String doInBackground(Void... params) {
        
        // 重置数据库标志
        ProviderDatabaseSyncStatusHelper.clear();
        
        // The flags are cleared even when the uuid is empty and nothing is downloaded.
        return TextUtils.isEmpty(m_uuid) ? null : run();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    @Override
    protected void onPostExecute(String result) {
        if (m_listener != null) {
            m_listener.onSyncMasterDataDownloadComplet(result);
        }
    }
    
    /**
     * 拉取主数据
     * @return 下载数据，全部失败时为null
     */
    private String run() {
        String result = null;
        int count = 0;
        // If the first two calls throw and the third succeeds, the third result is returned; if
        // all three throw, null. Attempts follow each other with no delay.
        while (count < MAX_RETRY) {
            count++;
            try {
                
                StringBuffer sbUrl = new StringBuffer();
                sbUrl.append("http://api.example/Smartphone/").append("mastersync.html?");
                sbUrl.append("&uuid=").append(m_uuid);
                
                publishProgress(20);
                result = CustomHttpClient.httpGet(sbUrl.toString());
                publishProgress(40);
                // Stops after the first call that does not throw, whatever string or null it
                // returned.
                break;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
