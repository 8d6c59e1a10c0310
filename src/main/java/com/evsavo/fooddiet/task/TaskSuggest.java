/*
 * Sends a user's suggestion text to the server as a multipart POST on a background thread and
 * hands the server's integer result to a listener on the UI thread. The user id and device uuid
 * are read once, in the constructor, so a task built before they exist sends neither part.
 * doInBackground hands only the first execute argument to submit, and onPostExecute forwards
 * whatever submit returned. That value is -1 whenever the request, the stream reading or the JSON
 * parsing fails.
 */
package com.evsavo.fooddiet.task;

import android.os.AsyncTask;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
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

public class TaskSuggest extends AsyncTask<String, Integer, Integer> {
    
    /**
     * Sent as the "t" form part of every request.
     */
    private static final String SUGGEST_TYPE_1 = "1";

    /**
     * 实现提交建议完成事件
     */
    public interface OnSuggestListener {
        /**
         * 提交建议完成时触发 
         * @param intRst 提交结果
         */
        void onSuggestComplet(Integer intRst);
    }
    
    /**
     * May be null; onPostExecute then drops the result.
     */
    private OnSuggestListener m_listener = null; // 提交建议事件监听器
    
    private String m_uid = null;
    private String m_strUuid = null;
    
    /**
     * 构造函数
     * @param listener 提交建议事件监听器
     */
    public TaskSuggest(OnSuggestListener listener) {
        m_listener = listener;
        // Captured on the thread that builds the task; a null uid later just leaves the "uid" part
        // out of the request.
        m_uid = ProviderUserInfoHelper.getUserInfo().m_uid;
        m_strUuid = ProviderConfigHelper.getConfigValue("uuid");
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        // Callers must pass the suggestion text as the first execute argument; any further
        // arguments are ignored.
        return submit(params[0]);
    }

    /**
     * The values submit publishes (10, 50, 70) are not shown anywhere.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    @Override
    protected void onPostExecute(Integer intRst) {
        // AsyncTask runs this on the UI thread after doInBackground returns, so the listener may
        // update views directly.
        if (m_listener != null) {
            m_listener.onSuggestComplet(intRst);
        }
    }
    
    /**
     * 提交建议
     * @param strSuggest 建议内容
     * @return 服务器返回的ret值，失败时为-1
     */
    private Integer submit(String strSuggest) {
        // Stays -1 when the request throws, the body is not JSON, or the JSON has no usable "ret".
        Integer intRst = -1;
        try {
            
            // 设置请求数据
            MultipartEntity multipartContent = new MultipartEntity();
            multipartContent.addPart("t", new StringBody(SUGGEST_TYPE_1));
            
            // uid and uuid are optional parts, added only when known, while t, type and text are
            // always sent.
            if (m_uid != null) {
                multipartContent.addPart("uid", new StringBody(m_uid));
            }
            multipartContent.addPart("type", new StringBody("1"));
            // Only the text part gets an explicit UTF-8 charset, because it carries free user
            // input such as non-ASCII characters; the other parts use StringBody's default.
            multipartContent.addPart("text", new StringBody(strSuggest, Charset.forName("UTF-8")));
            if (m_strUuid != null) {
                multipartContent.addPart("uuid", new StringBody(m_strUuid));
            }
            
            // 设置请求方法和超时时间
            HttpPost postRequest = new HttpPost("http://api.example/Smartphone/suggest/");
            HttpParams params = new BasicHttpParams();
            // Only the socket read timeout is set here, 60 * 1000 = 60000 ms; no connection
            // timeout is set on this request.
            HttpConnectionParams.setSoTimeout(params, 60 * 1000); // 超时时间
            postRequest.setParams(params);
            postRequest.setEntity(multipartContent);
            
            // 发送请求
            HttpClient httpClient = CustomHttpClient.getHttpClient();
            publishProgress(10);
            // Blocks the background thread until the server answers or the read timeout passes;
            // any exception falls to the outer catch and the method returns -1.
            HttpResponse response = httpClient.execute(postRequest);
            publishProgress(50);
            
            // 取得返回值
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Lines are rejoined with the platform line separator; the extra trailing separator
            // does not affect JSON parsing.
            StringBuffer sb = new StringBuffer("");
            String line = "";
            String nl = System.getProperty("line.separator");
            try {
                while ((line = br.readLine()) != null) {
                    sb.append(line + nl);
                }
            } finally {
                // Closing in finally releases the stream even if a read fails partway.
                br.close();
            }
            
            // 关闭数据流
            try {
                // Errors from this extra close are only logged, so they cannot turn a response
                // that was already read into -1.
                response.getEntity().getContent().close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            
            // 解析返回值
            String strGet = sb.toString();
            publishProgress(70);
            if (strGet != null) {
                try {
                    JSONObject json = new JSONObject(strGet);
                    // optInt falls back to -1 when "ret" is missing or not a number, e.g.
                    // {"ret":0} gives 0 while {"msg":"x"} gives -1.
                    intRst = json.optInt("ret", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return intRst;
    }

}
