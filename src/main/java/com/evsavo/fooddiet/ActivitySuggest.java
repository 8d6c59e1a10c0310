/*
 * Collects a free-text suggestion, checks that it is not blank, and sends it through a background
 * TaskSuggest while a loading dialog is shown. The task reports back through onSuggestComplet,
 * which dismisses the dialog and either leaves the screen or keeps it open for another try. The
 * back button, the system back key and a success result all leave through backPage.
 */
package com.evsavo.fooddiet;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evsavo.fooddiet.task.TaskSuggest;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

public class ActivitySuggest extends SwipeBackActivity
                              implements TaskSuggest.OnSuggestListener {

    /**
     * Shown just before the task starts and dismissed in both branches of onSuggestComplet, so it
     * is created in onCreate, before any click can reach submit.
     */
    DialogLoading m_dlgLoading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        // Loads SQLCipher's native libraries, which must be in place before an encrypted database
        // is opened in this process.
        SQLiteDatabase.loadLibs(this);
        // Registering here is what lets backPage later pop this activity from the same manager.
        ActivityManager.getInstance().pushActivity(this);

        SwipeBackLayout lay = this.getSwipeBackLayout();

        // A transparent scrim keeps the screen beneath from being dimmed during a swipe, and
        // tracking only the left edge means only a swipe from the left closes the screen.
        lay.setScrimColor(Color.TRANSPARENT);
        lay.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        Button btnBack = (Button) findViewById(R.id.suggest_back_btn);
        btnBack.setOnClickListener(new OnClickFDListener() {
            @Override
            public void OnClick(View v) {
                backPage();
            }
        });

        Button submit_btn = (Button) findViewById(R.id.suggest_ok_btn);
        submit_btn.setOnClickListener(new OnClickFDListener() {
            @Override
            public void OnClick(View v) {
                submit();
            }
        });
        m_dlgLoading = new DialogLoading(this);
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
        // Drawables under the root layout are released once the activity is gone.
        PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // Routing the back key here keeps the manager's stack in step and plays the same slide-out
        // animation as the back button.
        backPage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void backPage() {

        ActivityManager.getInstance().popActivity(this);
        // The screen beneath keeps still while this one slides out to the right.
        this.overridePendingTransition(R.anim.keep, R.anim.right_out);
    }

    protected void submit() {
        if (checkEdit()) {
            m_dlgLoading.show();
            // Trimmed the same way as in checkEdit, so the text sent is the text that passed the
            // check.
            String strCtn = ((EditText)findViewById(R.id.suggest_et)).getText().toString().trim();
            TaskSuggest task = new TaskSuggest(this);
            // AsyncTask.executeOnExecutor only exists from API level 11, so older devices fall
            // back to execute.
            if (PublicUtil.getSDKVersionNumber() <= 10) {
                task.execute(strCtn);
            } else {
                task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, strCtn);
            }
        }
    }

    protected boolean checkEdit() {

        boolean blnRst = false;
        EditText suggest_et = (EditText)findViewById(R.id.suggest_et);
        // A blank or whitespace-only entry such as "   " trims to empty, so the method returns
        // false, shows a hint and puts focus back on the field.
        if (TextUtils.isEmpty(suggest_et.getText().toString().trim())) {
            Toast.makeText(this, R.string.msg_suggest_001,  Toast.LENGTH_SHORT).show();
            suggest_et.requestFocus();
        } else {
            blnRst = true;
        }

        return blnRst;
    }

    @Override
    public void onSuggestComplet(Integer intRst) {
        // Zero means success and closes the screen; any other value leaves the text in place so
        // the user can submit again.
        if (intRst == 0) {
            m_dlgLoading.dismiss();
            Toast.makeText(this, R.string.msg_suggest_002,  Toast.LENGTH_LONG).show();
            backPage();
        } else {
            m_dlgLoading.dismiss();
            Toast.makeText(this, R.string.msg_suggest_003, Toast.LENGTH_SHORT).show();
        }
    }
}
