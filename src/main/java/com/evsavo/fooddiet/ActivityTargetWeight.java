/*
 * Picks a target weight on three wheels that together hold the value in tenths of a kilogram.
 * Whenever scrolling stops, the text view shows that value, and OK writes it to the local userInfo
 * row and pops the screen. The stored target, or the current weight when there is none, is split
 * across the wheels in onCreate, and getWeight joins them back together.
 */
package com.evsavo.fooddiet;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.fooddiet.view.NumberWheelAdapter;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 目标体重设置界面: hundreds, 00 to 99 and tenths wheels; OK stores userInfo.weightTarget.
 */
public class ActivityTargetWeight extends SwipeBackActivity {
	// 299.9 kg, counted in tenths
	private static final int MAX_TENTHS = 2999;

	private TextView m_tvNumber = null;
	private WheelView m_wvHundred = null;
	private WheelView m_wvDecade = null;
	private WheelView m_wvDecimal = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_targetweight);
		SQLiteDatabase.loadLibs(this);
		ActivityManager.getInstance().pushActivity(this);
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setScrimColor(0);
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		Button btnBack = (Button) findViewById(R.id.targetweight_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});

		// The wheels start at the stored target, or at the current weight while no target is set.
		UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
		float fWeight = userInfo.m_weightTarget > 0 ? userInfo.m_weightTarget : userInfo.m_weightCur;
		// Clamped to 0 to 2999 tenths. For 63.58 kg, round(635.8) gives 636 tenths.
		int tenths = Math.max(0, Math.min(MAX_TENTHS, Math.round(fWeight * 10)));

		m_tvNumber = (TextView) findViewById(R.id.targetweight_number_tv);

		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				m_tvNumber.setText(String.format("%.1f", getWeight()));
			}
		};

		// MAX_TENTHS / 1000 + 1 gives 3 items, hundreds 0 to 2; 636 tenths starts this wheel at 0.
		m_wvHundred = new NumberWheelAdapter(this, R.layout.item_number_wheel, MAX_TENTHS / 1000 + 1, "%d")
				.showIn((WheelView) findViewById(R.id.targetweight_hundred_wheel), tenths / 1000, scrollListener);
		// Whole kilograms modulo 100: 636 / 10 % 100 = 63.
		m_wvDecade = new NumberWheelAdapter(this, R.layout.item_number_wheel, 100, "%02d")
				.showIn((WheelView) findViewById(R.id.targetweight_decade_wheel), tenths / 10 % 100, scrollListener);
		// The tenths digit: 636 % 10 = 6, shown as ".6".
		m_wvDecimal = new NumberWheelAdapter(this, R.layout.item_number_wheel, 10, ".%d")
				.showIn((WheelView) findViewById(R.id.targetweight_decimal_wheel), tenths % 10, scrollListener);

		m_tvNumber.setText(String.format("%.1f", getWeight()));

		Button btnOk = (Button) findViewById(R.id.targetweight_ok_btn);
		btnOk.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				// Saving first means the value is written before this page leaves the stack.
				save();
				backPage();
			}
		});
	}

	private float getWeight() {
		// The inverse of the split in onCreate: 0 × 1000 + 63 × 10 + 6 = 636, then / 10 gives
		// 63.6. The wheel sizes cap the result at 299.9.
		return (m_wvHundred.getCurrentItem() * 1000 + m_wvDecade.getCurrentItem() * 10
				+ m_wvDecimal.getCurrentItem()) / 10f;
	}

	/**
	 * Stores the target in the local userInfo row, marked for the next sync as
	 * ActivityWeightRecord marks its weight changes.
	 */
	private void save() {
		UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
		ContentValues values = new ContentValues();
		values.put("weightTarget", getWeight());
		values.put("lastSyncTm", CommonUtil.getSystemTime());
		// Only a row in state "0" is moved to "3"; any other pending flag is left unchanged.
		if ("0".equals(userInfo.m_syncFlg)) {
			values.put("syncFlg", "3");
		}
		ProviderUserInfoHelper.updateUserInfo(values);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
}
