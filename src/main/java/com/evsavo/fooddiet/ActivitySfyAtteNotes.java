/*
 * Shows a scrolling page of notes and keeps its next button disabled until the user has reached
 * the end of the content. The button is enabled when the scroll view reports its bottom, or after
 * the first layout if the content already fits within the screen height less a fixed dimension.
 * Once enabled, nothing turns the button off again. An image in the content opens
 * ActivitySfyUsingTeach with the extra "acdata" set to 1. The next button opens
 * ActivitySfyObtainWay.
 */
package com.evsavo.fooddiet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.LazyScrollView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * sfy 注意事项activity
 * 
 */
public class ActivitySfyAtteNotes extends SwipeBackActivity
{
    /**
     * 下一步按钮 实例
     */
    private Button m_nextBtn = null;

    /**
     * 滚动视图内容区实例
     */
    private RelativeLayout m_rlContent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfy_attenotes);
        SQLiteDatabase.loadLibs(this);
        // Pairs with popActivity in backPage on the shared activity stack.
        ActivityManager.getInstance().pushActivity(this);
        // 为activity添加滑动返回效果
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setScrimColor(0);
        // 设置左边返回
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        // 返回按钮
        Button backBtn = (Button) findViewById(R.id.attenotes_back_btn);
        backBtn.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
                backPage();
            }
        });

        // 打开使用教学界面的图片
        ImageView iv8 = (ImageView) findViewById(R.id.attenotes8_iv);
        iv8.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
                // The teaching screen is started with "acdata" set to 1.
                Intent intent = new Intent(ActivitySfyAtteNotes.this, ActivitySfyUsingTeach.class);
                intent.putExtra("acdata", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.keep);

            }
        });

        // 下一步按钮
        m_nextBtn = (Button) findViewById(R.id.attenotes_next_btn);
        // Starts disabled; only onBottom or the fits-on-screen check in onGlobalLayout can enable
        // it.
        m_nextBtn.setEnabled(false);
        m_nextBtn.setOnClickListener(new OnClickFDListener()
        {
            @Override
            public void OnClick(View v)
            {
                Intent intent = new Intent(ActivitySfyAtteNotes.this, ActivitySfyObtainWay.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.keep);
            }
        });

        // 滚动到底部后才允许下一步
        LazyScrollView svContent = (LazyScrollView) findViewById(R.id.attenotes_content_lsv);
        svContent.setOnScrollListener(new LazyScrollView.OnScrollListener()
        {
            @Override
            public void onTop()
            {

            }

            @Override
            public void onScroll()
            {

            }

            @Override
            public void onBottom()
            {
                // Enables the button the first time the bottom is reached; scrolling back up does
                // not disable it again.
                m_nextBtn.setEnabled(true);
            }
        });

        m_rlContent = (RelativeLayout) findViewById(R.id.attenotes_content_rl);

        // 内容不足一屏时直接允许下一步
        ViewTreeObserver vto = m_rlContent.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout()
            {
                // Removing the listener first makes the height check run only once, after the
                // first layout, when getHeight is already measured.
                m_rlContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The screen height minus the width_91_320 dimension is compared with the content
                // height. For example, 1920 − 273 = 1647 ≥ 1500 enables the button at once, while
                // content of 1700 would still need a scroll to the bottom.
                if ((dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.width_91_320)) >= m_rlContent
                        .getHeight()) {
                    m_nextBtn.setEnabled(true);
                }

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
        // The system back key pops this screen the same way as the on-screen back button.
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
        // Pops this screen from the shared stack and applies the keep/right_out exit animation.
        ActivityManager.getInstance().popActivity(this);
        overridePendingTransition(R.anim.keep, R.anim.right_out);
    }
}
