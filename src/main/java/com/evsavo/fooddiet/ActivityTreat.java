/*
 * Shows one treatment record. onCreate reads an id from the launching Intent's "acdata" extra,
 * loads the matching FoodDietInfo through ProviderFoodDietDetailsHelper, and fills the description
 * text and the picture from it. The page registers itself with ActivityManager when created, and
 * backPage pops it again from both the on-screen back button and the hardware back key. onDestroy
 * unbinds the drawables under root_rl before asking for garbage collection.
 */
package com.evsavo.fooddiet;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.util.FoodDietInfo;
import com.evsavo.fooddiet.view.DownloadImageHelper;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 治疗页面
 *
 */
public class ActivityTreat extends SwipeBackActivity {
	/**
	 * 图片下载工具类
	 */
	private DownloadImageHelper m_downImgHelper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treat);
		// 初始化数据库信息
		SQLiteDatabase.loadLibs(this);
		// 入栈
		ActivityManager.getInstance().pushActivity(this);
		// 取得传输数据
		String sid = getIntent().getStringExtra("acdata");
		// 取得治疗频道的数据
		FoodDietInfo info = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(sid);
		// 支持滑动返回
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();  
        // A fully transparent scrim (ARGB 0x00000000) leaves the page underneath undimmed while
        // this one is dragged away, and only a drag that starts at the left edge begins the swipe.
        swipeBackLayout.setScrimColor(0x00000000);  
        swipeBackLayout.setEdgeTrackingEnabled(  
        		SwipeBackLayout.EDGE_LEFT);
		// 返回按钮
		Button btnBack = (Button) findViewById(R.id.treat_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});
		// 显示描述信息
		if (info.m_dscp != null) {
			// The description view is filled only when m_dscp is non-null; otherwise it keeps the
			// text the layout gives it.
			TextView tvDscp = (TextView) findViewById(R.id.treat_dscp_tv);
			tvDscp.setText(info.m_dscp);
		}
        // 从本地或网络获取图片
		m_downImgHelper = new DownloadImageHelper(this);
		ImageView ivPic = (ImageView) findViewById(R.id.treat_detail_iv);
		// getImage gets the target ImageView along with the picture reference and "fdphoto"; a
		// non-null Bitmap is set at once, and a null result leaves the ImageView untouched here.
		Bitmap bmp = m_downImgHelper.getImage(info.m_pic, "fdphoto", ivPic);
		if (bmp != null) {
			ivPic.setImageBitmap(bmp);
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
		// Runs after super.onDestroy so the view tree drops its drawables before System.gc is
		// requested.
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
	/**
	 * 返回
	 */
	private void backPage() {
		// The back button and the hardware back key end here, so the page is popped
		// through ActivityManager. The transition keeps the previous page still while this one
		// slides out to the right.
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
}
