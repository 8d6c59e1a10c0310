/*
 * Shows a scrolling information page whose Next button leads to registration in ActivityRegist.
 * Two images open ActivitySfyUsingTeach with acdata 2 and 3, which that screen uses to choose its
 * background picture and title. Next starts disabled and is enabled when the scroll view reports
 * the bottom, or once after the first layout if the content already fits the screen. Back, from
 * either the button or the back key, pops this screen through ActivityManager with the
 * keep/right_out animation.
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

public class ActivitySfyObtainWay extends SwipeBackActivity {

	/* 主布局内容 */
	private RelativeLayout m_rlContent;
	/* 下一步按钮 */
	private Button m_nextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sfy_obtainway);
		// Loads SQLCipher's native libraries on creation, as each screen in this document does.
		SQLiteDatabase.loadLibs(this);
		// push
		ActivityManager.getInstance().pushActivity(this);
		// 设置侧滑
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		// A transparent scrim, with swipe-back started only from the left edge.
		swipeBackLayout.setScrimColor(0);
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.obtainway_back_btn);
		backBtn.setOnClickListener(new OnClickFDListener() {

			@Override
			public void OnClick(View v) {
				backPage();
			}
		});

		ImageView iv2 = (ImageView) findViewById(R.id.obtainway2_iv);
		iv2.setOnClickListener(new OnClickFDListener() {
			
			@Override
			public void OnClick(View v) {
				Intent intent = new Intent(ActivitySfyObtainWay.this,
						ActivitySfyUsingTeach.class);
				// acdata is the index ActivitySfyUsingTeach uses in its picture and title tables;
				// if the extra is missing, that screen closes at once.
				intent.putExtra("acdata", 2);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
		ImageView iv5 = (ImageView) findViewById(R.id.obtainway5_iv);
		iv5.setOnClickListener(new OnClickFDListener() {
			
			@Override
			public void OnClick(View v) {
				Intent intent = new Intent(ActivitySfyObtainWay.this,
						ActivitySfyUsingTeach.class);
				intent.putExtra("acdata", 3);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
		
		// 下一步按钮
		m_nextBtn = (Button) findViewById(R.id.obtainway_next_btn);
		// 初始不可用
		m_nextBtn.setEnabled(false);
		// Next opens registration, but only after m_nextBtn has been enabled by one of the two
		// paths set up below.
		m_nextBtn.setOnClickListener(new OnClickFDListener() {

			@Override
			public void OnClick(View v) {
				// to the next
				Intent intent = new Intent(ActivitySfyObtainWay.this,
						ActivityRegist.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
		
		LazyScrollView lScrollView = (LazyScrollView) findViewById(R.id.obtainway_content_lsv);
		lScrollView.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			
			@Override
			public void onTop() {
				
			}
			
			@Override
			public void onScroll() {
				
			}
			
			@Override
			public void onBottom() {
				// Scrolling to the end unlocks Next; nothing in this class disables it again.
				m_nextBtn.setEnabled(true);
			}
		});
		
		m_rlContent = (RelativeLayout) findViewById(R.id.obtainway_content_rl);
		ViewTreeObserver vto = m_rlContent.getViewTreeObserver();
		// Runs once after the first layout: the listener removes itself, then compares the
		// content's laid-out height with the screen height less the width_91_320 dimension. If the
		// content fits, it enables Next, since there is then no bottom to scroll to.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// 取消监听，已获取高度
				m_rlContent.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
				// 去除标题栏高度、反馈意见高度、下一步按钮高度
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// 不需要滚动则直接可下一步
				if ((dm.heightPixels - 
						getResources()
						.getDimensionPixelSize(
								R.dimen.width_91_320)) >= 
						m_rlContent.getHeight()) {
					m_nextBtn.setEnabled(true);
				}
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
		// Detaches the drawables under the root layout after super.onDestroy, then asks for a
		// garbage collection.
		super.onDestroy();
		// 解除View的Drawable绑定
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Skips super, so the back key shares backPage and its exit animation with the on-screen
		// back button.
		backPage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 返回上级页面
	 */
	private void backPage() {
		// pop
		ActivityManager.getInstance().popActivity(this);
		// 返回动画
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}

}
