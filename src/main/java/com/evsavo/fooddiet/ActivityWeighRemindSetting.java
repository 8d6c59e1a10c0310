/*
 * Edits the weigh reminder as either every day or one weekday, each with an hour and a minute.
 * Each mode has its own set of wheels, and the radio group decides which container is shown and
 * which wheels save reads. onCreate fills both sets from the stored config. OK stores the rule and
 * time, then schedules a repeating RTC_WAKEUP broadcast for the next moment that matches.
 */
package com.evsavo.fooddiet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.fooddiet.view.NumberWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 称重提醒设置界面: every day or one weekday, at a time of day. OK stores the rule and the time,
 * turns the reminder on and sets the repeating alarm that ActivitySetting cancels.
 */
public class ActivityWeighRemindSetting extends SwipeBackActivity {

	private RadioGroup m_rgInterval = null;
	private WheelView m_wvDayHour = null;
	private WheelView m_wvDayMinute = null;
	private WheelView m_wvWeek = null;
	private WheelView m_wvWeekHour = null;
	private WheelView m_wvWeekMinute = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weighremindsetting);
		SQLiteDatabase.loadLibs(this);
		ActivityManager.getInstance().pushActivity(this);
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setScrimColor(0);
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		Button btnBack = (Button) findViewById(R.id.weighremindsetting_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});

		// 星期：一〜日, rule "1".."7"
		String[] weeks = new String[] {
				getString(R.string.setting_mon), getString(R.string.setting_tue),
				getString(R.string.setting_wed), getString(R.string.setting_thu),
				getString(R.string.setting_fri), getString(R.string.setting_sat),
				getString(R.string.setting_sun)
		};
		// Hour items run 0 to 23 and minute items 0 to 59, so an item's index equals its value and
		// setCurrentItem(hour) selects that hour.
		m_wvDayHour = initWheel(R.id.weighremindsetting_everyday_hour_wheel, new NumberWheelAdapter(this, R.layout.item_number_wheel, 24, "%02d"));
		m_wvDayMinute = initWheel(R.id.weighremindsetting_everyday_minute_wheel, new NumberWheelAdapter(this, R.layout.item_number_wheel, 60, "%02d"));
		// Index 0 is Monday, which matches rule "1".
		m_wvWeek = initWheel(R.id.weighremindsetting_everyweek_week_wheel, new TextAdapter(this, weeks));
		m_wvWeekHour = initWheel(R.id.weighremindsetting_everyweek_hour_wheel, new NumberWheelAdapter(this, R.layout.item_number_wheel, 24, "%02d"));
		m_wvWeekMinute = initWheel(R.id.weighremindsetting_everyweek_minute_wheel, new NumberWheelAdapter(this, R.layout.item_number_wheel, 60, "%02d"));

		m_rgInterval = (RadioGroup) findViewById(R.id.weighremindsetting_interval_rg);
		m_rgInterval.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showInterval();
			}
		});

		// The wheels start at the stored setting (06:30 every day by default).
		String time = ProviderConfigHelper.getConfigValue("SettedWeighTime");
		// With no stored time this falls back to "06:30"; a string that fails to parse keeps the 6
		// and 30 defaults below.
		if (time == null) {
			time = "06:30";
		}
		int hour = 6;
		int minute = 30;
		try {
			// Only the hour and minute of the parsed Date are used, read back through Calendar in
			// the same default time zone.
			Date date = new SimpleDateFormat("HH:mm", Locale.CHINESE).parse(time);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		m_wvDayHour.setCurrentItem(hour);
		m_wvDayMinute.setCurrentItem(minute);
		m_wvWeekHour.setCurrentItem(hour);
		m_wvWeekMinute.setCurrentItem(minute);

		String rule = ProviderConfigHelper.getConfigValue("SettedWeighRule");
		// Only a single digit from 1 to 7 selects weekly mode. "8", null or any other value shows
		// every day, and the week wheel then stays at Monday.
		if (rule != null && rule.matches("[1-7]")) {
			m_wvWeek.setCurrentItem(Integer.parseInt(rule) - 1);
			m_rgInterval.check(R.id.weighremindsetting_everyweek_rb);
		} else {
			m_rgInterval.check(R.id.weighremindsetting_everyday_rb);
		}
		// Called directly so the containers match the mode even if check() changed nothing and
		// fired no listener.
		showInterval();

		Button btnOk = (Button) findViewById(R.id.weighremindsetting_ok_btn);
		btnOk.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				save();
				backPage();
			}
		});
	}

	private WheelView initWheel(int id, AbstractWheelTextAdapter adapter) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setViewAdapter(adapter);
		wheel.setVisibleItems(5);
		return wheel;
	}

	private boolean isEveryDay() {
		// Any id other than the weekly button, including none checked (-1), counts as every day.
		return m_rgInterval.getCheckedRadioButtonId() != R.id.weighremindsetting_everyweek_rb;
	}

	private void showInterval() {
		boolean everyDay = isEveryDay();
		findViewById(R.id.weighremindsetting_everyday_rl).setVisibility(everyDay ? View.VISIBLE : View.GONE);
		findViewById(R.id.weighremindsetting_everyweek_rl).setVisibility(everyDay ? View.GONE : View.VISIBLE);
	}

	/**
	 * Stores SettedWeighRule ("8" every day, "1".."7" Monday..Sunday), SettedWeighTime "HH:mm"
	 * and IsWeighRemind "0" (on), then sets the alarm.
	 */
	private void save() {
		boolean everyDay = isEveryDay();
		int hour = everyDay ? m_wvDayHour.getCurrentItem() : m_wvWeekHour.getCurrentItem();
		int minute = everyDay ? m_wvDayMinute.getCurrentItem() : m_wvWeekMinute.getCurrentItem();
		// Wednesday is index 2, which gives rule "3".
		String rule = everyDay ? "8" : Integer.toString(m_wvWeek.getCurrentItem() + 1);
		// Locale.US keeps ASCII digits, so the stored time parses back with the "HH:mm" pattern in
		// onCreate.
		String time = String.format(Locale.US, "%02d:%02d", hour, minute);

		ProviderConfigHelper.putConfigValue("SettedWeighRule", rule);
		ProviderConfigHelper.putConfigValue("SettedWeighTime", time);
		ProviderConfigHelper.putConfigValue("IsWeighRemind", "0");

		// The next time the rule meets, then every day or every week. AlarmReceiver forwards the
		// extras to the reminder service, so the intent carries them.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long interval = AlarmManager.INTERVAL_DAY;
		if (!everyDay) {
			// rule 1 (Monday) .. 7 (Sunday) to Calendar.MONDAY (2) .. Calendar.SUNDAY (1)
			c.set(Calendar.DAY_OF_WEEK, Integer.parseInt(rule) % 7 + 1);
			interval *= 7;
		}
		// Steps forward one day or one week until the time is strictly after now. For example, at
		// Tuesday 07:00 with every day at 06:30, the first alarm is Wednesday 06:30.
		while (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(everyDay ? Calendar.DAY_OF_YEAR : Calendar.WEEK_OF_YEAR, 1);
		}
		Intent intent = new Intent("com.evsavo.action.weigh_recieve");
		intent.putExtra("SettedWeighRule", rule);
		intent.putExtra("SettedWeighTime", time);
		// Request code 0 with FLAG_UPDATE_CURRENT matches any earlier PendingIntent for this
		// action and replaces its extras, so setRepeating replaces the earlier alarm instead of
		// adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// From API 19 the system may deliver repeating alarms inexactly.
		manager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), interval, sender);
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

	/**
	 * A wheel adapter over a fixed string array that reuses the number wheel item layout; its item
	 * count is the array length.
	 */
	private class TextAdapter extends AbstractWheelTextAdapter {
		private String[] m_txts;

		protected TextAdapter(Context context, String[] texts) {
			// 0 gives no text view id here; setItemTextResource names number_tv on the next line.
			super(context, R.layout.item_number_wheel, 0);
			setItemTextResource(R.id.number_tv);
			m_txts = texts;
		}
		@Override
		public int getItemsCount() {
			return m_txts.length;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return m_txts[index];
		}
	}
}
