/*
 * Downloads one user's personal data as a raw string on a background thread and hands it to a
 * listener on the UI thread. doInBackground clears the database sync-status flags, then downloads
 * only when both the user id and the device uuid are non-empty. The download is a GET carrying
 * both values, tried up to three times, stopping at the first call that does not throw. The
 * listener gets null when either id is missing or all attempts fail.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderDatabaseSyncStatusHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.publiccommon.util.CustomHttpClient;

public class TaskSyncPersonalDataDownload extends AsyncTask<Void, Integer, String> {
    
    /**
     * Total attempts, so at most three GETs.
     */
    private final static int MAX_RETRY = 3;

    /**
     * 实现个人数据下载完成事件
     */
    public interface OnSyncPersonalDataDownloadListener {
        /**
         * 个人数据下载完成时触发 
         * @param strData 下载数据结果
         */
        void onSyncPersonalDataDownloadComplet(String strData);
    }
    
    /**
     * May be null; the result is then dropped.
     */
    private OnSyncPersonalDataDownloadListener m_listener = null; // 个人数据下载事件监听器
    
    private String m_uid = null;
    private String m_uuid = null;
    
    /**
     * 构造函数
     * @param listener 个人数据下载事件监听器
     */
    public TaskSyncPersonalDataDownload(OnSyncPersonalDataDownloadListener listener) {
        
        m_listener = listener;
        // Both ids are read once, at construction, so later login or config changes do not affect
        // this task.
        m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
        m_uuid = ProviderConfigHelper.getConfigValue("uuid");
    }
    
    @Override
    protected String doInBackground(Void... params) {
        
        // 重置数据库标志
        ProviderDatabaseSyncStatusHelper.clear();
        
        // If either id is empty, no request is made and null is returned, though the flags have
        // already been cleared.
        return !TextUtils.isEmpty(m_uuid) && !TextUtils.isEmpty(m_uid) ? run() : null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    @Override
    protected void onPostExecute(String result) {
        if (m_listener != null) {
            m_listener.onSyncPersonalDataDownloadComplet(result);
        }
    }
    
    /**
     * 拉取个人数据
     * @return 下载数据，全部失败时为null
     */
    private String run() {
        String result = null;
        int count = 0;
        while (count < MAX_RETRY) {
            // Incremented before the request, so a call that throws still uses up one of the three
            // attempts.
            count++;
            try {
                
                StringBuffer sbUrl = new StringBuffer();
                sbUrl.append("http://api.example/Smartphone/").append("usersync.html?");
                // Both ids are appended to the query string as they are, with no URL encoding.
                sbUrl.append("uid=").append(m_uid);
                sbUrl.append("&uuid=").append(m_uuid);
                
                publishProgress(20);
                result = CustomHttpClient.httpGet(sbUrl.toString());
                publishProgress(40);
                // Leaves the loop on the first call that does not throw, even if it returned null.
                break;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Holds null when all three attempts threw.
        return result;
    }

}
