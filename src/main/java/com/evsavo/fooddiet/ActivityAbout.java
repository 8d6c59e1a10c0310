/*
 * Shows the About screen: onCreate loads SQLCipher's native libraries, hands the activity to
 * ActivityManager, enables closing by a left-edge swipe, and fills the version label from the
 * installed package's versionName. The back button and the system Back key both go through
 * backPage, so either way out runs the same popActivity call and slide-out animation.
 */
package com.evsavo.fooddiet;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 关于界面
 */
public class ActivityAbout extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // SQLCipher's native libraries must be loaded before any SQLCipher database is opened.
        SQLiteDatabase.loadLibs(this);
        ActivityManager.getInstance().pushActivity(this);

        SwipeBackLayout layout = getSwipeBackLayout();
        // A transparent scrim means nothing dims the screen beneath while swiping, and only the
        // left edge starts the gesture.
        layout.setScrimColor(Color.TRANSPARENT);
        layout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        Button btnBack = (Button)findViewById(R.id.about_back_btn);
        btnBack.setOnClickListener(new OnClickFDListener() {
            @Override
            public void OnClick(View v) {
                backPage();
            }
        });

        // 设置版本号
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            TextView tvVersion = (TextView)findViewById(R.id.about_version_tv);
            // about_version is used as a format string with versionName as its argument.
            tvVersion.setText(String.format(getString(R.string.about_version), info.versionName));
        }
        catch (PackageManager.NameNotFoundException ex) {
            // On NameNotFoundException the label keeps its layout text and only the stack trace is
            // printed.
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the superclass teardown, the root view is passed to PublicUtil.unbindDrawables,
        // then System.gc() requests a collection, which the VM may ignore.
        PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        System.gc();
    }

    @Override
    public void onBackPressed() {
        backPage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void backPage() {
        // This undoes the pushActivity from onCreate, and keep/right_out leaves the screen below
        // still while this one slides out to the right.
        ActivityManager.getInstance().popActivity(this);
        overridePendingTransition(R.anim.keep, R.anim.right_out);
    }
}
