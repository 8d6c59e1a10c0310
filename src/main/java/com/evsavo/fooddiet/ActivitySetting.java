/*
 * Shows the settings screen and keeps its toggles and labels in step with values held by
 * ProviderConfigHelper and the user's stored target weight. onCreate wires each control once, and
 * onResume re-reads the stored values each time the screen returns, so changes made in the screens
 * it opens show up on return. The update check runs TaskUpgrate, which calls back into
 * onUpgrateComplet; that may show DialogNewVersion, whose sureUpdate callback then starts the
 * download. The sync button shows the loading dialog, and onSyncPersonalDataComplet closes it.
 * m_upgInfo is the only state carried between the update callbacks.
 */
package com.evsavo.fooddiet;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.task.TaskUpgrate;
import com.evsavo.fooddiet.util.DownloadInstallManager;
import com.evsavo.fooddiet.util.SyncPersonalDataHelper;
import com.evsavo.fooddiet.util.SynchronizationHelper;
import com.evsavo.fooddiet.util.UpgrateInfo;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.SlipCheckBox;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 设置activity
 * 
 */

public class ActivitySetting extends SwipeBackActivity implements TaskUpgrate.OnUpgrateListener,
        DialogNewVersion.OnDlgNewVersionListener, SyncPersonalDataHelper.OnSyncPersonalDataListener
{
    /**
     * 更新的信息结构
     */
    private UpgrateInfo m_upgInfo = null;

    /**
     * 低版本下载管理器
     */
    private DownloadInstallManager m_manager = null;

    /**
     * 加载对话框实例
     */
    private DialogLoading m_loadingDlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Loads the native SQLCipher libraries before any database access through the provider
        // helpers further down.
        SQLiteDatabase.loadLibs(this);
        // Registers this screen on the shared ActivityManager stack; backPage pops it again.
        ActivityManager.getInstance().pushActivity(this);
        // 为activity添加滑动返回效果
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // A scrim colour of 0 means nothing is drawn over the screen behind while the user swipes
        // back.
        swipeBackLayout.setScrimColor(0);
        // 设置左边返回
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        // The one loading dialog is shown when a sync starts and dismissed in
        // onSyncPersonalDataComplet.
        m_loadingDlg = new DialogLoading(this);

        // 返回按钮
        Button btnBack = (Button) findViewById(R.id.setting_back_btn);
        btnBack.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
                backPage();
            }
        });

        // 图片下载slipcheckbox
        SlipCheckBox scbDownload = (SlipCheckBox) findViewById(R.id.setting_download_cb);
        scbDownload.SetOnChangedListener(new SlipCheckBox.OnChangedListener()
        {
            @Override
            public void OnChanged(boolean CheckState)
            {
                // Stored values are inverted: checked writes "0" and unchecked writes "1".
                // onResume reads "0" back as checked, so both sides must keep this mapping.
                if (CheckState) {

                    ProviderConfigHelper.putConfigValue("IsWifiDownloadPic", "0");
                } else {

                    ProviderConfigHelper.putConfigValue("IsWifiDownloadPic", "1");
                }

            }
        });

        // 称重提醒slipcheckbox
        SlipCheckBox scbWeigh = (SlipCheckBox) findViewById(R.id.setting_weigh_cb);
        scbWeigh.SetOnChangedListener(new SlipCheckBox.OnChangedListener()
        {
            @Override
            public void OnChanged(boolean CheckState)
            {
                // Turning the reminder on does not write IsWeighRemind here. It only opens
                // ActivityWeighRemindSetting, and onResume later shows whatever state that screen
                // stored.
                if (CheckState) {

                    startActivity(new Intent(ActivitySetting.this,
                            ActivityWeighRemindSetting.class));
                    overridePendingTransition(R.anim.right_in, R.anim.keep);
                } else {
                    // "1" marks the reminder as off, matching onResume, which treats only "0" as
                    // on.
                    ProviderConfigHelper.putConfigValue("IsWeighRemind", "1");
                    // 取消广播
                    Intent intent = new Intent("com.evsavo.action.weigh_recieve");
                    // The cancel only removes an alarm registered with an equal intent, meaning
                    // the same action and request code 0.
                    PendingIntent sender = PendingIntent.getBroadcast(ActivitySetting.this, 0,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    manager.cancel(sender);
                }

            }
        });

        // 数据同步按钮
        Button btnSynchronization = (Button) findViewById(R.id.setting_synchronization_btn);
        btnSynchronization.setOnClickListener(new OnClickFDListener()
        {

            @Override
            public void OnClick(View v)
            {
                // Without a network the sync never starts, so the loading dialog is never shown
                // and the callback never fires.
                if (PublicUtil.isNetworkAvailable(ActivitySetting.this)) {
                    m_loadingDlg.show();
                    // This activity is passed as both context and listener, so the result comes
                    // back through onSyncPersonalDataComplet.
                    SyncPersonalDataHelper sync = new SyncPersonalDataHelper(ActivitySetting.this,
                            ActivitySetting.this);
                    sync.startSync();
                } else {
                    Toast.makeText(ActivitySetting.this, R.string.msg001, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // 清除图片缓存按钮
        Button btnClearCache = (Button) findViewById(R.id.setting_clearcache_btn);
        btnClearCache.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
                PublicUtil.deleteImgCache("fdcache");

            }
        });

        // 关于我们按钮
        Button btnAbout = (Button) findViewById(R.id.setting_about_btn);
        btnAbout.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
                startActivity(new Intent(ActivitySetting.this, ActivityAbout.class));
                overridePendingTransition(R.anim.right_in, R.anim.keep);

            }
        });

        // 目标体重按钮
        Button btnTarget = (Button) findViewById(R.id.setting_targetweight_btn);
        btnTarget.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
                startActivity(new Intent(ActivitySetting.this, ActivityTargetWeight.class));
                overridePendingTransition(R.anim.right_in, R.anim.keep);

            }
        });

        // 检测更新按钮
        Button btnUpdate = (Button) findViewById(R.id.setting_update_btn);
        btnUpdate.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
                // Reads the installed version code and starts the remote check; the result comes
                // back through onUpgrateComplet.
                upgrate();

            }
        });

        // 意见反馈按钮
        Button btnFeedback = (Button) findViewById(R.id.setting_feedback_btn);
        btnFeedback.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
                startActivity(new Intent(ActivitySetting.this, ActivitySuggest.class));
                overridePendingTransition(R.anim.right_in, R.anim.keep);

            }
        });

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 图片下载slipcheckbox
        SlipCheckBox scbDownload = (SlipCheckBox) findViewById(R.id.setting_download_cb);
        // A missing value is not "0", so it shows as unchecked.
        String bWifi = ProviderConfigHelper.getConfigValue("IsWifiDownloadPic");
        if ("0".equals(bWifi)) {
            scbDownload.setChecked(true);
        } else {
            scbDownload.setChecked(false);
        }

        String strWeek;
        // 获取称重规则
        String bWeighRule = ProviderConfigHelper.getConfigValue("SettedWeighRule");
        TextView tvWeigh = (TextView) findViewById(R.id.setting_weigh_tv);

        // Values "1" to "7" map to Monday through Sunday. Any other value, including null when
        // nothing is stored, shows the every-day label.
        if ("1".equalsIgnoreCase(bWeighRule)) {
            strWeek = getString(R.string.setting_mon);
        } else if ("2".equalsIgnoreCase(bWeighRule)) {
            strWeek = getString(R.string.setting_tue);
        } else if ("3".equalsIgnoreCase(bWeighRule)) {
            strWeek = getString(R.string.setting_wed);
        } else if ("4".equalsIgnoreCase(bWeighRule)) {
            strWeek = getString(R.string.setting_thu);
        } else if ("5".equalsIgnoreCase(bWeighRule)) {
            strWeek = getString(R.string.setting_fri);
        } else if ("6".equalsIgnoreCase(bWeighRule)) {
            strWeek = getString(R.string.setting_sat);
        } else if ("7".equalsIgnoreCase(bWeighRule)) {
            strWeek = getString(R.string.setting_sun);
        } else {
            strWeek = getString(R.string.setting_everyday);
        }

        String time = ProviderConfigHelper.getConfigValue("SettedWeighTime");
        // With no saved time, the label falls back to 06:30.
        if (time == null) {
            time = "06:30";
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINESE);
        try {
            // Parsing with "HH:mm" and reading the fields back turns, for example, "07:05" into
            // hour 7 and minute 5 for the format string. If parsing fails, the label keeps its
            // previous text.
            Date date = format.parse(time);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            tvWeigh.setText(String.format(getString(R.string.setting_weigh),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), strWeek));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 称重提醒slipcheckbox
        String isRemind = ProviderConfigHelper.getConfigValue("IsWeighRemind");
        SlipCheckBox scbWeigh = (SlipCheckBox) findViewById(R.id.setting_weigh_cb);
        // Only "0" counts as on; null or "1" leaves the switch off.
        if ("0".equalsIgnoreCase(isRemind)) {
            scbWeigh.setChecked(true);
        } else {

            scbWeigh.setChecked(false);
        }

        Button btnTarget = (Button) findViewById(R.id.setting_targetweight_btn);
        // Read on every resume, so a target changed in ActivityTargetWeight shows when the user
        // comes back here.
        float fStdWeight = ProviderUserInfoHelper.getUserInfo().m_weightTarget;
        btnTarget.setText(String.format(getString(R.string.setting_targetweight), fStdWeight));

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 对于此activity相关的图片资源进行销毁
        PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        System.gc();
    }

    @Override
    public void onBackPressed()
    {
        // The system back key goes through the same path as the on-screen back button.
        backPage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 返回前一界面的处理
     */
    private void backPage()
    {
        // Pops this activity from the shared stack, then swaps in the keep/right_out pair so the
        // page slides out to the right.
        ActivityManager.getInstance().popActivity(this);
        overridePendingTransition(R.anim.keep, R.anim.right_out);
    }

    /**
     * 执行升级检测
     */
    private void upgrate()
    {
        // If the package lookup fails, version stays null and the task receives null.
        Integer version = null;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TaskUpgrate task = new TaskUpgrate(this);
        // On SDK 10 and below, plain execute is used because executeOnExecutor only exists from
        // API 11. Newer systems run on the shared FAST_TASK_EXECUTOR.
        if (PublicUtil.getSDKVersionNumber() <= 10) {
            task.execute(version);
        } else {
            task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, version);
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onUpgrateComplet(UpgrateInfo upgrateInfo)
    {
        // m_ret 0 means the check itself succeeded. m_needupdate "0" means already newest and "1"
        // means a newer version exists; any other value does nothing.
        if (upgrateInfo.m_ret == 0) {
            if ("0".equals(upgrateInfo.m_needupdate)) {
                Toast.makeText(this, R.string.update_msg_newest, Toast.LENGTH_LONG).show();
                return;
            } else if ("1".equals(upgrateInfo.m_needupdate)) {
                // 显示有新版升级的对话框
                m_upgInfo = upgrateInfo;
                // m_upgInfo must be set before the dialog shows, because sureUpdate reads it when
                // the user confirms.
                DialogNewVersion dlg = new DialogNewVersion(this, this, upgrateInfo.m_newver,
                        upgrateInfo.m_context);
                dlg.show();
            }

        } else {
            Toast.makeText(this, R.string.update_msg_err, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 执行下载升级版本
     */
    @SuppressLint("NewApi")
    private void download(UpgrateInfo upgrateInfo)
    {
        // 覆盖前一次的文件
        File file = new File(Environment.getExternalStoragePublicDirectory("fddown"),
                "fooddiet.apk");
        // Removes the previous download so the new package lands at the same path,
        // fddown/fooddiet.apk.
        if (file.exists()) {
            file.delete();
        }

        // SDK 11 and above uses the system DownloadManager; older systems use
        // DownloadInstallManager with the same URL.
        if (PublicUtil.getSDKVersionNumber() > 10) {
            // 高版本的操作

            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            Uri resource = Uri.parse(upgrateInfo.m_url);

            DownloadManager.Request request = new DownloadManager.Request(resource);

            request.setDestinationInExternalPublicDir("fddown", "fooddiet.apk");

            // Wi-Fi and mobile data are both allowed, but roaming is not.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type comes from the URL's file extension. If the extension is unknown, the
            // lookup returns null.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                    .getFileExtensionFromUrl(upgrateInfo.m_url));
            request.setMimeType(mimeString);
            request.setVisibleInDownloadsUi(true);

            request.setTitle(getResources().getString(R.string.app_name));
            long id = downloadManager.enqueue(request);
            // The queued download id is saved under this key in the default shared preferences.
            prefs.edit().putLong("com_evsavo_fd_dlid_newestVer.", id).commit();

        } else {
            // 低版本操作
            m_manager = new DownloadInstallManager(this, upgrateInfo.m_url);
            m_manager.downloadInstall();
        }
    }

    @Override
    public void sureUpdate()
    {
        // 当确定更新时，执行下载更新apk操作
        download(m_upgInfo);
    }

    @Override
    public void onSyncPersonalDataComplet(SynchronizationHelper.SyncRst syncRst)
    {
        // Closes the dialog opened by the sync button before showing the result.
        m_loadingDlg.dismiss();

        // Any result other than FAIL is reported as success.
        if (syncRst != SynchronizationHelper.SyncRst.FAIL) {
            Toast.makeText(this, R.string.setting_synchronization_success, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(this, R.string.setting_synchronization_faild, Toast.LENGTH_SHORT).show();
        }

    }

}
