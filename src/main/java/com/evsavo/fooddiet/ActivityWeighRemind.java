/*
 * Shows the set weighing time, read as "HH:mm" from the "SettedWeighTime" config value, both as
 * text and on two FanProgress rings for hour and minute. A missing value or one that fails to
 * parse falls back to 06:30. The OK button pops this page and returns to ActivityWelcome with
 * FLAG_ACTIVITY_CLEAR_TOP. The back button and the back key only pop the page through
 * ActivityManager, with the slide-out animation.
 */
package com.evsavo.fooddiet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.FanProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 称重提醒界面
 *
 */
public class ActivityWeighRemind extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weighremind);
		// 初始化数据库信息
		SQLiteDatabase.loadLibs(this);
		// 入栈
		ActivityManager.getInstance().pushActivity(this);
		// 支持滑动返回
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();  
        swipeBackLayout.setScrimColor(0x00000000);  
        swipeBackLayout.setEdgeTrackingEnabled(  
        		SwipeBackLayout.EDGE_LEFT);  
		// 点击返回按钮事件
		Button btnBack = (Button) findViewById(R.id.weighremind_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});
		// 点击确定按钮事件
		Button btnOk = (Button) findViewById(R.id.weighremind_ok_btn);
		btnOk.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				// The page is popped before ActivityWelcome starts. With FLAG_ACTIVITY_CLEAR_TOP,
				// if ActivityWelcome is already in the task, the activities above it are finished
				// and it comes to the front instead of a new copy being stacked.
				ActivityManager.getInstance().popActivity(ActivityWeighRemind.this);
				Intent intent = new Intent(ActivityWeighRemind.this, ActivityWelcome.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		TextView tvWarn = (TextView) findViewById(R.id.weighremind_warn_tv);
		// Fake bold is set on the Paint, so the warning is drawn bold without needing a bold
		// typeface.
		tvWarn.getPaint().setFakeBoldText(true);
		// 取得设定的值，然后显示时间
		String time = ProviderConfigHelper.getConfigValue("SettedWeighTime");
		if (time == null) {
			time = "06:30";
		}
		// Parsing and Calendar both use the default time zone, so the fields come back as written:
		// "07:45" gives hour 7 and minute 45.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINESE);
		try {
			Date date = format.parse(time);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int hour   = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			setTime(hour, minute);
		} catch (ParseException e) {
			// A value that fails to parse shows the same 06:30 as a missing value.
			e.printStackTrace();
			setTime(6, 30);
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
		// 回收工作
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
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
	/**
	 * 显示时间
	 * 
	 * @param hour   小时数
	 * @param minute 分钟数
	 */
	private void setTime(int hour, int minute) {
		FanProgress fpHour   = (FanProgress) findViewById(R.id.weighremind_hour_pb);
		FanProgress fpMinute = (FanProgress) findViewById(R.id.weighremind_minute_pb);
		// 向TextView中设置时间
		minute = minute % 60;
		hour   = hour % 24;
		TextView tvTime = (TextView) findViewById(R.id.weighremind_time_tv);
		tvTime.setText(String.format("%02d:%02d", hour, minute));
		// 向圆环中设置时间
		hour = hour % 12;
		hour = hour <= 0 ? 12 : hour;
		fpHour.setMainProgress(hour);
		fpMinute.setMainProgress(minute);
	}
}
