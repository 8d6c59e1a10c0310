/*
 * Drives Settings and the screens around it through Robolectric the way a logged-on user would,
 * then checks what each action leaves behind: config values in ProviderConfigHelper, stored user
 * info, alarms and notifications in the shadow system services, toasts, list adapter contents and
 * the requests recorded by the inherited backend replacement `server`. Each flow starts in
 * mainPage, which calls firstLaunch and logOn and then moves Main's vertical pager to the page
 * whose buttons the test needs. openSetting builds on that by building ActivitySetting from the
 * intent Main started, keeping its controller so that resume can later pause and resume it and
 * make it read stored values again. Screens opened above Settings are picked up with openNext and
 * finished by their own buttons.
 */
package com.evsavo.fooddiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.service.WeighRemindService;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.PictureInfo;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.SlipCheckBox;
import com.evsavo.publiccommon.view.VerticalViewPager;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

/**
 * Settings, the weigh reminder, target weight, feedback, about, and the order and coin
 * screens, run as a logged-on user does with the backend replacement.
 */
public class SettingsTest extends AppTestBase {

	/**
	 * Main activity from the latest mainPage call made by openSetting; targetWeight uses it to
	 * check Main again after Settings closes.
	 */
	private ActivityMain m_main;

	/** Logs Lily on and opens Settings from Main's third page. */
	private ActivityController<ActivitySetting> openSetting() {
		// Page index 2 is chosen before the click, because the setup button is looked up on Main
		// after the pager has moved to that page.
		m_main = mainPage(2);
		click(m_main.findViewById(R.id.main_setup_btn));
		Intent next = nextStarted();
		assertEquals(ActivitySetting.class.getName(), next.getComponent().getClassName());
		// The started intent is only recorded, so the test builds the activity from it; setup()
		// runs it through to resumed, and the controller is returned rather than the activity so
		// tests can pause and resume it.
		return Robolectric.buildActivity(ActivitySetting.class, next).setup();
	}

	/**
	 * The page is a zero-based pager index: tests pass 1 for the money button and 2 for the setup
	 * and buy buttons.
	 */
	private ActivityMain mainPage(int page) {
		firstLaunch();
		ActivityMain main = logOn("Lily", "123456");
		((VerticalViewPager) main.findViewById(R.id.main_content_viewpager)).setCurrentItem(page);
		return main;
	}

	/** Slides a switch to the far right (on) or the far left (off), as a finger does. */
	private static void slide(View v, boolean on) {
		// Both events use the same down time so the release belongs to the same gesture; the
		// release comes 50 ms after the press.
		long t = SystemClock.uptimeMillis();
		// The press is at x 1 near the left edge; the release is at x 1000 for on and x 0 for off,
		// with y 1 and meta state 0 throughout.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, on ? 1000 : 0, 1, 0));
	}

	/** Back on Settings after the screen above it closed. */
	private static ActivitySetting resume(ActivityController<ActivitySetting> ctl) {
		// Pausing before resuming makes ActivitySetting run onPause and onResume again, so values
		// written by a screen above it, or written straight to the provider as reminderRuleShown
		// does, are read again and shown.
		return ctl.pause().resume().get();
	}

	/** Turns the reminder on in Settings and sets it for a weekday (1 Monday .. 7 Sunday). */
	private ActivityWeighRemindSetting remindWeekly(ActivitySetting setting, int day, int hour, int minute) {
		// Sliding the weigh switch on is the step that opens the reminder screen, which openNext
		// then picks up.
		slide(setting.findViewById(R.id.setting_weigh_cb), true);
		ActivityWeighRemindSetting remind = openNext(ActivityWeighRemindSetting.class);
		// The weekly radio button is chosen before the wheels are set, since the wheels that
		// follow belong to the weekly layout.
		remind.findViewById(R.id.weighremindsetting_everyweek_rb).performClick();
		((WheelView) remind.findViewById(R.id.weighremindsetting_everyweek_week_wheel)).setCurrentItem(day - 1);
		((WheelView) remind.findViewById(R.id.weighremindsetting_everyweek_hour_wheel)).setCurrentItem(hour);
		((WheelView) remind.findViewById(R.id.weighremindsetting_everyweek_minute_wheel)).setCurrentItem(minute);
		// The wheels are zero-based: the weekday wheel gets day - 1, so Tuesday (2) is index 1,
		// while hour 7 and minute 15 are set as indexes 7 and 15; OK stores the choice and
		// schedules the alarm.
		click(remind.findViewById(R.id.weighremindsetting_ok_btn));
		return remind;
	}

	/**
	 * Looked up again on each call, so a test sees alarms set or cancelled since its previous
	 * call.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	// the reminder on for Tuesday 07:15; Settings shows it and the weekly alarm is set.
	@Test
	public void reminderOnForTuesday() {
		ActivityController<ActivitySetting> ctl = openSetting();
		ActivityWeighRemindSetting remind = remindWeekly(ctl.get(), 2, 7, 15);
		assertTrue(remind.isFinishing());
		// In IsWeighRemind "0" stands for on; reminderOffCancelsAlarm shows that "1" is off.
		assertEquals("0", ProviderConfigHelper.getConfigValue("IsWeighRemind"));
		// The rule holds the weekday number as passed in, 1 Monday to 7 Sunday, with 8 for every
		// day as reminderRuleShown shows.
		assertEquals("2", ProviderConfigHelper.getConfigValue("SettedWeighRule"));
		assertEquals("07:15", ProviderConfigHelper.getConfigValue("SettedWeighTime"));

		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// A weekly repeat: 7 × INTERVAL_DAY is 604,800,000 ms.
		assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar c = Calendar.getInstance();
		// The trigger time is read back in the default time zone before its weekday, hour and
		// minute are compared.
		c.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(Calendar.TUESDAY, c.get(Calendar.DAY_OF_WEEK));
		assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, c.get(Calendar.MINUTE));
		// The first trigger must lie after now and at most seven days ahead, so a Tuesday 07:15
		// already past this week must move to the next week.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 7 * AlarmManager.INTERVAL_DAY);

		// Settings only shows the new rule after it resumes; the text is the setting_weigh format
		// filled with hour 7, minute 15 and the Tuesday label.
		ActivitySetting setting = resume(ctl);
		assertEquals(str(R.string.setting_weigh, 7, 15, str(R.string.setting_tue)),
				((TextView) setting.findViewById(R.id.setting_weigh_tv)).getText().toString());
		assertTrue(((SlipCheckBox) setting.findViewById(R.id.setting_weigh_cb)).isChecked());
	}

	// turning the reminder off stores "1" and cancels the alarm.
	@Test
	public void reminderOffCancelsAlarm() {
		ActivityController<ActivitySetting> ctl = openSetting();
		remindWeekly(ctl.get(), 2, 7, 15);
		ActivitySetting setting = resume(ctl);
		// The alarm is confirmed present first, so the null after switching off shows it was
		// cancelled and not merely never set.
		assertNotNull(alarms().getNextScheduledAlarm());

		slide(setting.findViewById(R.id.setting_weigh_cb), false);
		assertEquals("1", ProviderConfigHelper.getConfigValue("IsWeighRemind"));
		assertNull(alarms().getNextScheduledAlarm());
		assertFalse(((SlipCheckBox) resume(ctl).findViewById(R.id.setting_weigh_cb)).isChecked());
	}

	// the alarm fires, the reminder service posts a notification, which opens the reminder
	// screen showing the time; OK restarts the Welcome flow.
	@Test
	public void reminderFiresAndIsAnswered() throws Exception {
		ActivityController<ActivitySetting> ctl = openSetting();
		remindWeekly(ctl.get(), 2, 7, 15);
		// Sending the alarm's PendingIntent by hand stands in for the alarm going off; idling the
		// main looper lets what it delivers run before the started service is read.
		alarms().getNextScheduledAlarm().operation.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.evsavo.action.weigh_service", service.getAction());
		// Resolving the intent through the package manager checks that the action maps to
		// WeighRemindService.
		assertEquals(WeighRemindService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveService(service, 0).serviceInfo.name);
		// The service is built from the delivered intent and started with flags 0 and start id 1,
		// which posts the notification.
		Robolectric.buildService(WeighRemindService.class, service).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(str(R.string.alarm_text), shadowOf(n).getContentText().toString());
		// The notification's content intent is opened directly, standing in for the user's tap.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		ActivityWeighRemind remind = open(ActivityWeighRemind.class, tap);
		// The reminder screen shows the stored SettedWeighTime, 07:15 from the setup above.
		assertEquals("07:15", ((TextView) remind.findViewById(R.id.weighremind_time_tv)).getText().toString());

		click(remind.findViewById(R.id.weighremind_ok_btn));
		openNext(ActivityWelcome.class);
	}

	// the Wi-Fi-only switch writes IsWifiDownloadPic "0" on, "1" off.
	@Test
	public void wifiOnlySwitch() {
		ActivitySetting setting = openSetting().get();
		// The same switch is slid twice, so the second slide starts from the on state.
		View cb = setting.findViewById(R.id.setting_download_cb);
		slide(cb, true);
		assertEquals("0", ProviderConfigHelper.getConfigValue("IsWifiDownloadPic"));
		slide(cb, false);
		assertEquals("1", ProviderConfigHelper.getConfigValue("IsWifiDownloadPic"));
	}

	// sync from Settings reports success, and the target weight changed here reaches the backend.
	@Test
	public void syncFromSettings() {
		ActivityController<ActivitySetting> ctl = openSetting();
		click(ctl.get().findViewById(R.id.setting_targetweight_btn));
		// Hundreds wheel 0, tens wheel 60 and decimal wheel 0 give 60.0, the value checked on the
		// backend within 0.01.
		ActivityTargetWeight target = openNext(ActivityTargetWeight.class);
		((WheelView) target.findViewById(R.id.targetweight_hundred_wheel)).setCurrentItem(0);
		((WheelView) target.findViewById(R.id.targetweight_decade_wheel)).setCurrentItem(60);
		((WheelView) target.findViewById(R.id.targetweight_decimal_wheel)).setCurrentItem(0);
		click(target.findViewById(R.id.targetweight_ok_btn));
		ActivitySetting setting = resume(ctl);

		click(setting.findViewById(R.id.setting_synchronization_btn));
		String ok = str(R.string.setting_synchronization_success);
		// Sync finishes asynchronously, so waitFor polls for the success toast before the backend
		// record is read.
		waitFor(() -> ok.equals(lastToast()));
		assertEquals(60.0, server.getUserByNick("Lily").optDouble("weightTarget"), 0.01);
	}

	// Sync's offline branch: msg001, nothing sent.
	@Test
	public void syncOffline() {
		ActivitySetting setting = openSetting().get();
		ConnectivityManager cm = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the sync takes its offline branch; the toast is checked straight
		// after the click, with no wait.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(setting.findViewById(R.id.setting_synchronization_btn));
		assertEquals(str(R.string.msg001), lastToast());
	}

	// clear cache removes the cached pictures.
	@Test
	public void clearImageCache() throws Exception {
		ActivitySetting setting = openSetting().get();
		// A file is put in the picture cache folder, created only if absent, so the clear has
		// something to remove.
		File cached = new File(PublicUtil.getCacheImgPath("test.ph", "fdcache"));
		assertTrue(cached.exists() || cached.createNewFile());
		click(setting.findViewById(R.id.setting_clearcache_btn));
		assertFalse(cached.exists());
	}

	// target weight 62.5 shows in Settings and on Main.
	@Test
	public void targetWeight() {
		ActivityController<ActivitySetting> ctl = openSetting();
		click(ctl.get().findViewById(R.id.setting_targetweight_btn));
		// Hundreds 0, tens 62 and decimal 5 give 62.5.
		ActivityTargetWeight target = openNext(ActivityTargetWeight.class);
		((WheelView) target.findViewById(R.id.targetweight_hundred_wheel)).setCurrentItem(0);
		((WheelView) target.findViewById(R.id.targetweight_decade_wheel)).setCurrentItem(62);
		((WheelView) target.findViewById(R.id.targetweight_decimal_wheel)).setCurrentItem(5);
		click(target.findViewById(R.id.targetweight_ok_btn));
		assertTrue(target.isFinishing());
		// OK both closes the screen and writes 62.5 into the stored user info, compared within
		// 0.001.
		assertEquals(62.5f, ProviderUserInfoHelper.getUserInfo().m_weightTarget, 0.001f);

		ActivitySetting setting = resume(ctl);
		assertEquals(str(R.string.setting_targetweight, 62.5f),
				((Button) setting.findViewById(R.id.setting_targetweight_btn)).getText().toString());
		click(setting.findViewById(R.id.setting_back_btn));
		// Closing Settings does not resume the test's Main, so onResume is called directly;
		// waitFor polls because the label may be set later.
		m_main.onResume();		// Main is back on top
		waitFor(() -> "62.5".equals(((TextView) m_main.findViewById(R.id.main_target_weight_tv)).getText().toString()));
	}

	// feedback reaches the backend; msg_suggest_002 and the screen closes.
	@Test
	public void sendFeedback() {
		ActivitySetting setting = openSetting().get();
		click(setting.findViewById(R.id.setting_feedback_btn));
		ActivitySuggest suggest = openNext(ActivitySuggest.class);
		((EditText) suggest.findViewById(R.id.suggest_et)).setText("  More soups, please.  ");
		click(suggest.findViewById(R.id.suggest_ok_btn));
		waitFor(suggest::isFinishing);
		assertEquals(str(R.string.msg_suggest_002), lastToast());
		assertEquals("More soups, please.", server.getReceived("suggest").get(0).optString("text"));
		// The logged-on user's backend id is 100, the same id the charge page URL carries.
		assertEquals("100", server.getReceived("suggest").get(0).optString("uid"));
	}

	// Rule: blank feedback (empty or spaces) gives msg_suggest_001, sends nothing, stays open.
	@Test
	public void blankFeedbackRefused() {
		// Opened directly with no intent, since a refused text never reaches the backend.
		ActivitySuggest suggest = open(ActivitySuggest.class, null);
		EditText et = (EditText) suggest.findViewById(R.id.suggest_et);
		// Each blank form is tried in turn: an empty string, and spaces with a newline, both
		// refused with the same toast.
		for (String text : new String[] {"", "   \n "}) {
			et.setText(text);
			click(suggest.findViewById(R.id.suggest_ok_btn));
			assertEquals(str(R.string.msg_suggest_001), lastToast());
		}
		assertFalse(suggest.isFinishing());
		assertTrue(server.getReceived("suggest").isEmpty());
	}

	// About shows the app's versionName.
	@Test
	public void aboutShowsVersion() {
		ActivitySetting setting = openSetting().get();
		click(setting.findViewById(R.id.setting_about_btn));
		ActivityAbout about = openNext(ActivityAbout.class);
		// The version line is the about_version format filled with the app's versionName.
		assertEquals(str(R.string.about_version, "1.0"),
				((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
	}

	// Main's buy opens the charge page for this uid; order manage lists the backend's
	// order and tapping it shows its stages.
	@Test
	public void chargePageAndOrders() {
		ActivityMain main = mainPage(2);
		click(main.findViewById(R.id.main_buy_btn));
		ActivityChargeOrder charge = openNext(ActivityChargeOrder.class);
		WebView web = (WebView) charge.findViewById(R.id.chargeorder_webview);
		assertEquals("https://app.example/Emweb/charge?id=100", shadowOf(web).getLastLoadedUrl());

		click(charge.findViewById(R.id.chargeorder_ordermanage_btn));
		ActivityOrderManage manage = openNext(ActivityOrderManage.class);
		ListView list = (ListView) manage.findViewById(R.id.ordermanage_detail_lv);
		// Orders load asynchronously, so the test waits until the adapter holds the single order.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(str(R.string.orderIdFormat, "201"),
				((TextView) row.findViewById(R.id.item_ordermanage_orderid_tv)).getText().toString());
		assertEquals("Delivered", ((TextView) row.findViewById(R.id.item_ordermanage_orderstts_tv)).getText().toString());

		// The static last-click time is set back to 0 so the tap is not measured against the click
		// made just before.
		ReflectionHelpers.setStaticField(CommonUtil.class, "m_lastClickTime", 0L);
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		ActivityOrderDetail detail = openNext(ActivityOrderDetail.class);
		assertEquals(str(R.string.orderIdFormat, "201"),
				((TextView) detail.findViewById(R.id.orderdetail_title_tv)).getText().toString());
		ListView stages = (ListView) detail.findViewById(R.id.orderdetail_detail_lv);
		// The order has two stages; index 1 is the second, whose description is checked.
		waitFor(() -> stages.getAdapter().getCount() == 2);
		View stage = stages.getAdapter().getView(1, null, stages);
		assertEquals("Meals delivered.",
				((TextView) stage.findViewById(R.id.item_orderdetail_stagedscp_dscp_tv)).getText().toString());
	}

	// Main's money button shows the coin balances and entries the backend holds.
	@Test
	public void coinStatement() {
		ActivityMain main = mainPage(1);
		click(main.findViewById(R.id.main_money_btn));
		ActivityPaymentDetails pay = openNext(ActivityPaymentDetails.class);
		ListView list = (ListView) pay.findViewById(R.id.paymentdetails_list);
		// Two rows: the balance summary at index 0 and the one coin entry at index 1.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View summary = list.getAdapter().getView(0, null, list);
		// Silver balance 10 and gold 0 match the single +10 silver welcome entry.
		assertEquals("10", ((TextView) summary.findViewById(R.id.payitem_all_silverbalance_tv)).getText().toString());
		assertEquals("0", ((TextView) summary.findViewById(R.id.payitem_all_goldbalance_tv)).getText().toString());
		View entry = list.getAdapter().getView(1, null, list);
		assertEquals("Welcome bonus", ((TextView) entry.findViewById(R.id.payitem_context1_tv)).getText().toString());
		assertEquals(str(R.string.increase_silver_format, 10),
				((TextView) entry.findViewById(R.id.payitem_money1_tv)).getText().toString());

		// a tap on the gold panel, the list laid out again before the panels' swap ends (as a scroll does),
		// then the gold entries alone
		ReflectionHelpers.setStaticField(CommonUtil.class, "m_lastClickTime", 0L);
		// getChildAt(0) is the summary row the list really laid out, not a copy built by getView,
		// so the click reaches the live panel.
		list.getChildAt(0).findViewById(R.id.payitem_goldkuang).performClick();
		// layoutChildren is protected, so it is called by reflection to lay the list out again
		// mid-swap.
		ReflectionHelpers.callInstanceMethod(list, "layoutChildren");
		// Idling two seconds lets the panel swap finish; with no gold entries only the summary row
		// remains, giving a count of 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, list.getAdapter().getCount());
	}

	// Rule: a user the backend holds no orders or coins for sees msg025 and msg024, empty lists.
	@Test
	public void noOrdersNoCoins() {
		ActivityMain main = mainPage(1);
		ContentValues uid = new ContentValues();
		uid.put("uid", "999");
		// Changing the stored uid to 999 points later requests at a user the backend holds no
		// orders or coins for.
		ProviderUserInfoHelper.updateUserInfo(uid);

		click(main.findViewById(R.id.main_money_btn));
		ActivityPaymentDetails pay = openNext(ActivityPaymentDetails.class);
		waitFor(() -> str(R.string.msg024).equals(lastToast()));
		// The coin list keeps its summary row, so an empty statement still has one row.
		assertEquals(1, ((ListView) pay.findViewById(R.id.paymentdetails_list)).getAdapter().getCount());

		ActivityOrderManage manage = open(ActivityOrderManage.class, null);
		waitFor(() -> str(R.string.msg025).equals(lastToast()));
		// The order list has no summary row, so no orders means zero rows.
		assertEquals(0, ((ListView) manage.findViewById(R.id.ordermanage_detail_lv)).getAdapter().getCount());
	}

	// Rule: the Wi-Fi-only flag: "0" allows picture downloads on Wi-Fi alone, any other value on any
	// network; no URL or no network, no download.
	@Test
	public void wifiOnlyDownloadDecision() {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// A picture with a URL; a fresh PictureInfo with none is used below for the no-URL case.
		PictureInfo pic = new PictureInfo();
		pic.m_picUrls = "http://server.example/p.jpg";

		shadowOf(cm).setActiveNetworkInfo(mobile);
		ProviderConfigHelper.putConfigValue("IsWifiDownloadPic", "0");
		// Mobile network with the flag "0" gives false; the same network with "1" gives true.
		assertFalse(CommonUtil.isSatisfiedDownload(pic));
		ProviderConfigHelper.putConfigValue("IsWifiDownloadPic", "1");
		assertTrue(CommonUtil.isSatisfiedDownload(pic));

		shadowOf(cm).setActiveNetworkInfo(wifi);
		ProviderConfigHelper.putConfigValue("IsWifiDownloadPic", "0");
		// On Wi-Fi with "0" a picture with a URL is allowed, but one without a URL is still
		// refused.
		assertTrue(CommonUtil.isSatisfiedDownload(pic));
		assertFalse(CommonUtil.isSatisfiedDownload(new PictureInfo()));

		shadowOf(cm).setActiveNetworkInfo(null);
		ProviderConfigHelper.putConfigValue("IsWifiDownloadPic", "1");
		// With no active network the answer is false even when the flag allows any network.
		assertFalse(CommonUtil.isSatisfiedDownload(pic));
	}

	// Rule: the reminder rule shown in Settings for each weekday, and every day for "8".
	@Test
	public void reminderRuleShown() {
		// Labels run Monday to Sunday and then every day, so index i matches rule value i + 1, 1
		// to 8.
		int[] days = {R.string.setting_mon, R.string.setting_tue, R.string.setting_wed, R.string.setting_thu,
				R.string.setting_fri, R.string.setting_sat, R.string.setting_sun, R.string.setting_everyday};
		ActivityController<ActivitySetting> ctl = openSetting();
		// 21:05 is expected as hour 21 and minute 5, passed to the format as numbers.
		ProviderConfigHelper.putConfigValue("SettedWeighTime", "21:05");
		for (int i = 0; i < days.length; i++) {
			ProviderConfigHelper.putConfigValue("SettedWeighRule", Integer.toString(i + 1));
			// Settings is resumed on each pass, so it reads the rule just written.
			Activity a = resume(ctl);
			assertEquals(str(R.string.setting_weigh, 21, 5, str(days[i])),
					((TextView) a.findViewById(R.id.setting_weigh_tv)).getText().toString());
		}
	}
}
