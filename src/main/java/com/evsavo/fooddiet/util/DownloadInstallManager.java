/*
 * Downloads an APK from a URL on a background thread, shows progress in a DialogDownloading, and
 * passes the finished file to the system package installer. The worker thread streams the HTTP
 * body into a file and posts DOWN_UPDATE, DOWN_OVER or DOWN_FAIL to mHandler. The handler then
 * updates the dialog, installs, or reports the failure. Cancelling runs the other way: the dialog
 * calls cancelDownload, the handler sets interceptFlag, and the worker stops and deletes the
 * partial file. An archive is installed only if it carries this app's package name and signer set.
 */
package com.evsavo.fooddiet.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evsavo.fooddiet.DialogDownloading;
import com.evsavo.fooddiet.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

@SuppressLint("HandlerLeak")
public class DownloadInstallManager implements DialogDownloading.OnDownloadCancelListener {

    private Context mContext = null;
    // 获取当前最新的 apk 的下载地址
    private String   mStrApkUrl = null;
    
    /* 记录进度条数量 */
    private int    mIntProgress;
    /* 是否取消更新 */
    private boolean interceptFlag = false;
    
    /* 下载中 */
    private static final int DOWN_UPDATE = 1;
    /* 下载结束 */
    private static final int DOWN_OVER   = 2;
    /* 取消下载 */
    private static final int DOWN_CANCEL = 3;
    /* 下载失败 */
    private static final int DOWN_FAIL   = 4;
    /* 下载对话框 */
    private DialogDownloading downloadDialog = null;
    private Thread mDownLoadThread;
    private File   apkFile = null;

    /* 更新进度条 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the Looper of the thread that built this manager, because the no-argument
            // Handler constructor binds to the current thread. That thread must therefore have a
            // Looper.
            switch (msg.what) {
            case DOWN_UPDATE:
                downloadDialog.setPercent(mIntProgress);
                break;
            case DOWN_OVER:
                installApk();
                break;
            case DOWN_CANCEL:
                // The worker sees the flag only after this message is handled, so a few more
                // chunks may be written first.
                interceptFlag = true;
                break;
            case DOWN_FAIL:
                downloadDialog.dismiss();
                Toast.makeText(mContext, R.string.msg023, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };
    
    private Runnable runnable = new Runnable () {

        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(mStrApkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength returns -1 when no length is sent. Progress is then never
                // recomputed and stays at its last value, which is 0 at the start.
                int length = conn.getContentLength();
                is = conn.getInputStream();
                // The target path never changes, so each download overwrites the previous file.
                // mkdirs creates the directory when it is missing.
                apkFile = new File(Environment.getExternalStoragePublicDirectory("fddown"), "fooddiet.apk");
                apkFile.getParentFile().mkdirs();
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    // Reads up to 1024 bytes per pass and posts a progress message on every pass.
                    // A read of zero or fewer bytes ends the loop and posts DOWN_OVER.
                    int numsRead = is.read(buffer);
                    count += numsRead;
                    // 计算进度条的当前位置
                    if (length > 0) {
                        // Example: 512000 of 1024000 bytes gives 0.5 * 100 = 50. The float cast
                        // keeps the ratio from truncating to 0.
                        mIntProgress = (int) (((float) count / length) * 100);
                    }
                    // 更新进度条
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numsRead > 0) {
                        fos.write(buffer, 0, numsRead);
                    } else {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    // Checked only after a chunk is written, so a cancel never follows a posted
                    // DOWN_OVER.
                    if (interceptFlag) {
                        break;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAIL);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 取消时删除未下载完的文件
            if (interceptFlag) {
                // The file is removed only when cancellation was requested; otherwise it stays for
                // installApk.
                if (apkFile != null) {
                    apkFile.delete();
                }
            }
        }
        
    };

    public DownloadInstallManager(Context context, String strApkUrl) {
        mContext = context;
        mStrApkUrl = strApkUrl;
    }
    
    /**
     * 下载这个文件，并安装
     */
    public void downloadInstall() {
        // The dialog must exist before the thread starts, because the first progress message calls
        // setPercent on it.
        downloadDialog = new DialogDownloading(mContext, this);
        downloadDialog.show();
        this.downloadApk();
    }
    
    /*
     *  开线程下载
     */
    private void downloadApk() {
        mDownLoadThread = new Thread(runnable);
        mDownLoadThread.start();
    }

    protected void installApk() {
        downloadDialog.dismiss();
        // The dialog closes whether or not installation goes ahead. A file that fails the check is
        // deleted and no installer is launched.
        if (!hasSameSigner(apkFile)) {
            if (apkFile != null) {
                apkFile.delete();
            }
            return;
        }
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    @Override
    public void cancelDownload() {
        mHandler.sendEmptyMessage(DOWN_CANCEL);
    }

    /*
     *  下载的 apk 须与当前应用包名相同且签名一致
     */
    private boolean hasSameSigner(File file) {
        // Returns true only when the archive parses, has at least one signature, declares this
        // app's package name, and has a signature set equal to the installed app's.
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Comparing HashSets ignores order and duplicates, so [s1, s2] matches [s2, s1] but
            // not [s1].
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                            .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
