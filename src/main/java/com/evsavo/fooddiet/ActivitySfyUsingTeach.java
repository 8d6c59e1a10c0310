/*
 * Shows one full-screen guide picture with a title, chosen by the integer extra acdata that the
 * calling screens pass (0, 2 or 3 in this code). The value indexes both StaticUtil.TEACH_RES, for
 * the root layout's background, and StaticUtil.TEACH_TL, for the top bar text. Those two arrays
 * must stay in step, and the index must be within range for both. Without the extra, the screen
 * finishes immediately.
 */
package com.evsavo.fooddiet;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavo.fooddiet.util.StaticUtil;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

public class ActivitySfyUsingTeach extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sfy_usingteach);
		SQLiteDatabase.loadLibs(this);
		// push
		ActivityManager.getInstance().pushActivity(this);
		// 设置侧滑
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setScrimColor(0);
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.usingteach_back_btn);
		backBtn.setOnClickListener(new OnClickFDListener() {

			@Override
			public void OnClick(View v) {
				backPage();
			}
		});
		// 得到图片资源
		int idx = getIntent().getIntExtra("acdata", -1);
		// -1 is the default when the extra is absent. The back button is already wired above, but
		// nothing else is set up in that case.
		if (idx == -1) {
			// 意外错误
			finish();
			return;
		}
		// The picture is set as the background of root_rl, the same layout whose drawables
		// onDestroy unbinds.
		RelativeLayout l = (RelativeLayout) findViewById(R.id.root_rl);
		l.setBackgroundResource(StaticUtil.TEACH_RES[idx]);
		TextView tvTitle = (TextView) findViewById(R.id.usingteach_topbar_tv);
		tvTitle.setText(StaticUtil.TEACH_TL[idx]);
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
		// 解除View的Drawable绑定
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Skips super, so the back key goes through backPage like the on-screen back button.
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
