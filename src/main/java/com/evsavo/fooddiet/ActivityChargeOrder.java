/*
 * Shows the charge order page in a WebView: onCreate configures the browser, loads the charge page
 * for the current user's uid, and binds top-bar buttons for reload, history back and forward,
 * closing, and opening ActivityOrderManage. The WebChromeClient and WebViewClient share
 * m_pbLoading, showing it while a load is under way and hiding it once progress reaches 100 or the
 * page finishes. The system Back key walks WebView history first and closes the screen through
 * backPage only when there is nothing left to go back to.
 */
package com.evsavo.fooddiet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 购买充值单界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActivityChargeOrder extends SwipeBackActivity {

    /**
     * This view is created from the layout in onCreate, then used by the buttons and
     * onBackPressed.
     */
    private WebView m_wvBrowser = null;

    private ProgressBar m_pbLoading = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargeorder);

        SQLiteDatabase.loadLibs(this);

        ActivityManager.getInstance().pushActivity(this);

        SwipeBackLayout layout = getSwipeBackLayout();
        layout.setScrimColor(Color.TRANSPARENT);
        layout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        m_pbLoading = (ProgressBar)findViewById(R.id.chargeorder_loading_pb);

        m_wvBrowser = (WebView)findViewById(R.id.chargeorder_webview);
        WebSettings webSettings = m_wvBrowser.getSettings();
        m_wvBrowser.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode lay the page out at the width its viewport meta tag
        // asks for and zoom it out to fit the screen, and DOM storage lets page scripts use
        // localStorage.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // setSavePassword is called only on API level 18 or lower, while form data saving is
        // turned off on every version.
        if (PublicUtil.getSDKVersionNumber() <= 18) {
            webSettings.setSavePassword(false);
        }
        webSettings.setSaveFormData(false);
        // Any JavaScript interface registered under this name is removed before the page loads,
        // since JavaScript is enabled above.
        m_wvBrowser.removeJavascriptInterface("searchBoxJavaBredge_");
        // The stored user's m_uid is appended as the id query parameter without encoding, so the
        // page opens for whichever user is currently stored.
        m_wvBrowser.loadUrl("https://app.example/Emweb/charge?id=" + ProviderUserInfoHelper.getUserInfo().m_uid);
        m_wvBrowser.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any progress below 100 shows the bar and 100 hides it, e.g. 40 makes it visible
                // and 100 makes it gone.
                if (newProgress != 100) {
                    m_pbLoading.setVisibility(View.VISIBLE);
                } else {
                    m_pbLoading.setVisibility(View.GONE);
                }
            }

            // The empty body means page titles are ignored.
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

        });
        m_wvBrowser.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is also hidden when the page finishes, so either callback alone is
                // enough to clear it.
                m_pbLoading.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so links keep loading inside this WebView rather than
                // being handed to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });

        Button btnBack = (Button)findViewById(R.id.chargeorder_back_btn);
        btnBack.setOnClickListener(new OnClickFDListener() {
            @Override
            public void OnClick(View v) {
                backPage();
            }
        });

        Button btnFresh = (Button)findViewById(R.id.chargeorder_fresh_btn);
        btnFresh.setOnClickListener(new OnClickFDListener() {
            @Override
            public void OnClick(View v) {
                m_wvBrowser.reload();
            }
        });

        Button btnPrev = (Button)findViewById(R.id.chargeorder_prev_btn);
        btnPrev.setOnClickListener(new OnClickFDListener() {
            @Override
            public void OnClick(View v) {
                m_wvBrowser.goBack();
            }
        });

        Button btnNext = (Button)findViewById(R.id.chargeorder_next_btn);
        btnNext.setOnClickListener(new OnClickFDListener() {
            @Override
            public void OnClick(View v) {
                m_wvBrowser.goForward();
            }
        });

        Button btnOrderManage = (Button)findViewById(R.id.chargeorder_ordermanage_btn);
        btnOrderManage.setOnClickListener(new OnClickFDListener() {
            @Override
            public void OnClick(View v) {
                // This opens order management over this screen, and right_in/keep mirrors the
                // keep/right_out exit used in backPage.
                Intent intent = new Intent(ActivityChargeOrder.this, ActivityOrderManage.class);
                ActivityChargeOrder.this.startActivity(intent);
                ActivityChargeOrder.this.overridePendingTransition(R.anim.right_in, R.anim.keep);
            }
        });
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
        // After the superclass teardown, the root view goes to PublicUtil.unbindDrawables, then
        // System.gc() asks for a collection.
        PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first: after following two links it takes two
        // presses to return to the charge page and a third to close the screen.
        if (m_wvBrowser.canGoBack()) {
            m_wvBrowser.goBack();
        }
        else {
            backPage();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void backPage() {
        // popActivity undoes the pushActivity done in onCreate.
        ActivityManager.getInstance().popActivity(this);
        overridePendingTransition(R.anim.keep, R.anim.right_out);
    }
}
