/*
 * Robolectric tests that drive the home screen and the screens it opens while logged on as Lily,
 * then check views, dialogs, the local providers and what the backend behind the server field
 * received. Every test starts from lily(), which runs firstLaunch and logOn, and reaches other
 * screens by clicking and openNext. Dialogs are taken from ShadowDialog's latest one. Some tests
 * change the backend's seed data with reseed before logging on. The helpers weigh and spin turn
 * the weight dialog's wheels with synthetic touch events, and backTo replays pause and resume so
 * Main refreshes.
 */
package com.evsavo.fooddiet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import com.evsavo.fooddiet.database.ProviderMyDiaryRecordWeighHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.AchievementGrantSystem;
import com.evsavo.fooddiet.util.MyDiaryWeighInfo;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.publiccommon.view.DragGridView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

/**
 * Main and what it opens, as Lily, logged on, uses them.
 */
public class HomeTest extends AppTestBase {

	@Before
	public void freshGrants() {
		// the grant system keeps what it granted in a static; each test starts with Lily's own data
		ReflectionHelpers.setStaticField(AchievementGrantSystem.class, "m_instence", null);
	}

	/**
	 * Gives a fresh install logged on as Lily and returns the ActivityMain that logOn handed back.
	 */
	private static ActivityMain lily() {
		firstLaunch();
		ActivityMain main = logOn("Lily", "123456");
		waitFor(() -> true);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the dialog opened last and fails the test unless one exists and is still showing, so
	 * a click that opened nothing is caught here rather than as a null later.
	 */
	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		return d;
	}

	/** Drags a wheel by the given number of rows, as a finger does. */
	private static void spin(WheelView wheel, int rows) {
		// Row height is the wheel's first child's height once laid out; with no children or before
		// layout it falls back to 40 dp, e.g. 80 px at density 2.
		int row = wheel.getChildCount() > 0 && wheel.getChildAt(0).getHeight() > 0 ? wheel.getChildAt(0).getHeight()
				: (int) (40 * wheel.getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		float y = 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// One MOVE per row: positive rows move the finger up by a row each step and negative rows
		// move it down, e.g. rows -2 with 80 px rows takes y from 1000 to 1080 then 1160; zero
		// rows sends only DOWN and UP at one point.
		for (int i = 0; i < Math.abs(rows); i++) {
			y -= Math.signum(rows) * row;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** Weighs in on the record screen: opens the weight dialog, turns its wheels to kg and taps OK. */
	private static void weigh(ActivityWeightRecord record, float kg) {
		click(record.findViewById(R.id.weighrecord_record_btn));
		Dialog dlg = dialog();
		// Splits the weight into whole tenths and then into the three wheels: 70.5 kg gives 705,
		// so hundreds 705/1000 = 0, tens and units 705/10%100 = 70, tenths 705%10 = 5; rounding
		// guards against a float product just under a whole number.
		int tenths = Math.round(kg * 10);
		WheelView hundred = (WheelView) dlg.findViewById(R.id.dlgweight_hundred_wheel);
		WheelView decade = (WheelView) dlg.findViewById(R.id.dlgweight_decade_wheel);
		WheelView decimal = (WheelView) dlg.findViewById(R.id.dlgweight_decimal_wheel);
		// Each wheel turns by the difference between its target and its current item, so the
		// weight the dialog opens on does not matter.
		spin(hundred, tenths / 1000 - hundred.getCurrentItem());
		spin(decade, tenths / 10 % 100 - decade.getCurrentItem());
		spin(decimal, tenths % 10 - decimal.getCurrentItem());
		// The dialog's number must read the target with one decimal before OK is pressed, which
		// shows all three spins landed.
		assertEquals(String.format("%.1f", kg), text(dlg.findViewById(android.R.id.content), R.id.dlgweight_number_tv));
		click(dlg.findViewById(R.id.dlgweight_ok_btn));
	}

	/** Main comes to the front again, as when the screen over it closes. */
	private static void backTo(Activity a) {
		// Pause and resume go through the activity's own Instrumentation, read by reflection, so
		// its lifecycle callbacks run; idling the main looper then runs any work posted to it.
		android.app.Instrumentation in = ReflectionHelpers.getField(a, "mInstrumentation");
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts the adapter's rows, including rows not laid out on screen.
	 */
	private static int rows(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	/** nick, weights, notice and the fans, gold and silver that mfinfo returns. */
	@Test
	public void dashboard() {
		// Waiting for the notice on the first Main lets its loading finish before the stored
		// counts are overwritten.
		ActivityMain first = lily();
		waitFor(() -> first.findViewById(R.id.main_notice_tv).getVisibility() == View.VISIBLE);
		// what the backend says replaces what the phone had
		android.content.ContentValues junk = new android.content.ContentValues();
		// Fans, gold and silver are set to 7 locally; the second Main must show the backend's 10,
		// 0 and 0, so a 7 left on screen would mean the stored values won.
		junk.put("goldAmt", 7);
		junk.put("silverAmt", 7);
		junk.put("fansAmt", 7);
		ProviderUserInfoHelper.updateUserInfo(junk);
		ActivityMain main = open(ActivityMain.class, null);
		waitFor(() -> "10".equals(text(main, R.id.main_silver_num_tv)));
		assertEquals("0", text(main, R.id.main_gold_num_tv));
		assertEquals("0", text(main, R.id.main_fans_num_tv));
		assertEquals("Lily", text(main, R.id.main_nick_tv));
		assertFalse(text(main, R.id.main_warnning_tv).isEmpty());
		// Current 57.5 and target 55.0 come from Lily's account; a compare of 0.0 is shown with
		// the down style.
		assertEquals("57.5", text(main, R.id.main_weight_tv));
		assertEquals("55.0", text(main, R.id.main_target_weight_tv));
		assertEquals(str(R.string.main_weight_compare_down), text(main, R.id.main_weight_compare_style_tv));
		assertEquals("0.0", text(main, R.id.main_weight_compare_tv));
		waitFor(() -> main.findViewById(R.id.main_notice_tv).getVisibility() == View.VISIBLE);
		assertEquals("Welcome to Food Diet! Scan your meal and keep your diary.", text(main, R.id.main_notice_tv));
	}

	/** tapping the banner opens the notice; a jtype "1" notice offers the order page. */
	@Test
	public void readNotice() throws Exception {
		// Changes the backend's first notice before log-on, so the banner carries this text and
		// jtype.
		reseed(seed -> seed.getJSONArray("notices").getJSONObject(0).put("jtype", "1").put("context", "Spring meals are in."));
		ActivityMain main = lily();
		waitFor(() -> main.findViewById(R.id.main_notice_tv).getVisibility() == View.VISIBLE);
		click(main.findViewById(R.id.main_notice_tv));
		ActivityNoticeView notice = openNext(ActivityNoticeView.class);
		assertEquals("Spring meals are in.", text(notice, R.id.noticeview_text_tv));
		assertEquals(View.VISIBLE, notice.findViewById(R.id.noticeview_view_btn).getVisibility());
		click(notice.findViewById(R.id.noticeview_view_btn));
		// The order page is only checked as the class of the next started intent; it is not
		// opened.
		assertEquals(ActivityChargeOrder.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Android's download request for an app that targets SDK 22 and so keeps legacy external storage:
	 * a public folder of any name is made. Robolectric's applies the SDK 29 rule to every target.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		/**
		 * Replaces this request method for requests built while the shadow is listed in a test's
		 * Config.
		 */
		@Implementation
		@Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// Makes the public folder for dirType if it is missing, then sets the destination
			// under it, so a folder name outside the standard ones is accepted.
			File dir = android.os.Environment.getExternalStoragePublicDirectory(dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			// Returns the real Request behind this shadow so callers can keep chaining setters on
			// it.
			return ReflectionHelpers.getField(this, "realObject");
		}
	}

	/** a newer version on the backend brings the dialog on Main; "update" hands the APK to the download manager. */
	@Test
	@Config(shadows = LegacyStorageRequest.class)
	public void updateOnMain() throws Exception {
		// The backend's version gets code 2, name 1.1 and a text; the dialog's fields are checked
		// against these.
		reseed(seed -> seed.getJSONObject("version").put("versionCode", 2).put("newver", "1.1").put("context", "Faster scans."));
		ActivityMain main = lily();
		Dialog dlg = dialog();
		assertEquals("1.1", ((TextView) dlg.findViewById(R.id.newversion_ver_tv)).getText().toString());
		assertEquals("Faster scans.", ((TextView) dlg.findViewById(R.id.newversion_newtag_tv)).getText().toString());
		click(dlg.findViewById(R.id.newversion_update_btn));
		assertFalse(dlg.isShowing());
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// The download id is read from the app's default preferences under this key, and the
		// request is looked up by it to check the URL and the destination.
		long id = android.preference.PreferenceManager.getDefaultSharedPreferences(main).getLong("com_evsavo_fd_dlid_newestVer.", -1);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
		assertEquals("http://api.example/apk/fooddiet.apk", request.getUri().toString());
		// Only the file's place under the fddown folder is checked, not the public directory that
		// holds it.
		assertTrue(request.getDestination().getPath().endsWith("fddown/fooddiet.apk"));
	}

	/** Setting's update button says the app is the newest; with the backend gone it says the check failed. */
	@Test
	public void manualUpdateCheck() {
		ActivityMain main = lily();
		click(main.findViewById(R.id.main_setup_btn));
		ActivitySetting setting = openNext(ActivitySetting.class);
		click(setting.findViewById(R.id.setting_update_btn));
		// The first check runs with the backend up; stopping the server makes the same button end
		// in the error toast.
		waitFor(() -> str(R.string.update_msg_newest).equals(lastToast()));
		server.stop();
		click(setting.findViewById(R.id.setting_update_btn));
		waitFor(() -> str(R.string.update_msg_err).equals(lastToast()));
	}

	/** dragging an obtained achievement onto the second slot wears it there, to be synced. */
	@Test
	public void chooseWornAchievement() throws Exception {
		// Gives Lily one obtained achievement, id 4, so the obtained grid holds one item and the
		// empty tip is hidden.
		reseed(seed -> seed.getJSONObject("rows").put("obtainedAchievements", new JSONArray().put(new JSONObject()
				.put("sid", "301").put("uid", "100").put("achvId", "4").put("cnt", "1").put("obtainTm", "1418790000"))));
		ActivityMain main = lily();
		click(main.findViewById(R.id.main_achieve1_iv));
		Dialog dlg = dialog();
		GridView worn = (GridView) dlg.findViewById(R.id.choiceachieve_weared_gv);
		DragGridView got = (DragGridView) dlg.findViewById(R.id.choiceachieve_geted_gv);
		// Lets the grids lay out, so their children and positions exist for the touch coordinates
		// below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.getCount());
		assertEquals(View.GONE, dlg.findViewById(R.id.choiceachieve_tips_tv).getVisibility());
		View item = got.getChildAt(0);
		View slot = worn.getChildAt(1);
		// x and y are the centre of the first obtained item in the obtained grid's coordinates,
		// where its touch events are read.
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		// a held press that a parent cancels leaves no floating copy and the item as it was
		ShadowWindowManagerImpl windows = Shadow.extract(got.getContext().getSystemService(Context.WINDOW_SERVICE));
		int open = windows.getViews().size();
		Object background = item.getBackground();
		long t = SystemClock.uptimeMillis();
		// Holding 600 ms adds one window for the floating copy, per the next assert; a cancel must
		// remove it and leave the item's background object unchanged.
		got.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(open + 1, windows.getViews().size());
		got.dispatchTouchEvent(MotionEvent.obtain(t, t + 650, MotionEvent.ACTION_CANCEL, x, y, 0));
		assertEquals(open, windows.getViews().size());
		assertSame(background, item.getBackground());
		// press and hold the achievement, then drop it on the second slot
		t = SystemClock.uptimeMillis();
		got.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The slot's centre in the obtained grid's coordinates: worn's left plus the slot's left
		// plus half its width, minus got's left, and the same for y; this holds while both grids
		// sit in one parent.
		float dx = worn.getLeft() + slot.getLeft() + slot.getWidth() / 2f - got.getLeft();
		float dy = worn.getTop() + slot.getTop() + slot.getHeight() / 2f - got.getTop();
		got.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, dx, dy, 0));
		got.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, dx, dy, 0));
		// The dialog is closed with back before the local user info is read.
		dlg.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		UserInfo info = ProviderUserInfoHelper.getUserInfo();
		// The achievement now sits in the second worn slot, and the user info carries syncFlg "3",
		// as weighOffline and scanMealCode also expect after a local change to the user.
		assertEquals("4", info.m_wearAchv2Id);
		assertEquals("3", info.m_syncFlg);
	}

	/** 70.5 then 70.1 kg are uploaded, listed, and Main shows 70.1, down 0.4. */
	@Test
	public void recordWeight() throws Exception {
		ActivityMain main = lily();
		click(main.findViewById(R.id.main_weight_btn));
		ActivityWeightRecord record = openNext(ActivityWeightRecord.class);
		// Lily's seed data holds one weigh-in, so each weighing adds a row after it and indexes 1
		// and 2 below are the new ones.
		assertEquals(1, rows(record, R.id.weighrecord_list));
		weigh(record, 70.5f);
		waitFor(() -> rows(record, R.id.weighrecord_list) == 2);
		Thread.sleep(1000); // the next weigh-in a second later
		weigh(record, 70.1f);
		waitFor(() -> rows(record, R.id.weighrecord_list) == 3);
		assertEquals("70.1", text(record, R.id.weighrecord_curweight_tv));
		List<MyDiaryWeighInfo> local = ProviderMyDiaryRecordWeighHelper.queryAllTheDiary();
		assertEquals("70.5", local.get(1).m_weight);
		assertEquals("70.1", local.get(2).m_weight);
		// syncFlg "0" together with a matching sid in the backend's third row shows the upload;
		// the description's 0.40 is 70.5 minus 70.1.
		assertEquals("0", local.get(2).m_syncFlg);
		assertEquals("Today 70.1 kg, down 0.40 kg. Keep it up!", local.get(2).m_dscp);
		List<JSONObject> remote = server.getRows("myDiaryRecordWeigh", "100");
		assertEquals(3, remote.size());
		assertEquals(local.get(2).m_sid, remote.get(2).getString("sid"));
		// The backend's user record carries the new current weight too.
		assertEquals("70.1", server.getUserByNick("Lily").getString("weightCur"));
		record.onBackPressed();
		// Resuming Main after the record screen closes makes it refresh: 70.1 now, down 0.4 from
		// 70.5.
		backTo(main);
		assertEquals("70.1", text(main, R.id.main_weight_tv));
		assertEquals(str(R.string.main_weight_compare_down), text(main, R.id.main_weight_compare_style_tv));
		assertEquals("0.4", text(main, R.id.main_weight_compare_tv));
	}

	/** one bar per weigh-in, dated "MM月dd日 HH:mm" on a scale up to 1.5 times the first weight; Lily's BMI picks the female normal figure. */
	@Test
	public void weightHistory() {
		ActivityMain main = lily();
		click(main.findViewById(R.id.main_weight_btn));
		ActivityWeightRecord record = openNext(ActivityWeightRecord.class);
		ListView list = (ListView) record.findViewById(R.id.weighrecord_list);
		assertEquals(1, list.getAdapter().getCount());
		// The adapter builds the row directly, so the bar is checked without laying out the list.
		View bar = list.getAdapter().getView(0, null, list).findViewById(R.id.recorditem_progress);
		// The seeded weigh-in's time, 1418700000 seconds, as a Date.
		Date when = new Date(1418700000L * 1000);
		assertEquals(new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(when), ReflectionHelpers.getField(bar, "m_strContext"));
		String hhmm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(when);
		// m_bGood is expected exactly when that time, in local HH:mm, is from 06:00 to 09:00,
		// compared as zero-padded strings; the outcome depends on the JVM's time zone.
		assertEquals(hhmm.compareTo("06:00") >= 0 && hhmm.compareTo("09:00") <= 0, ReflectionHelpers.getField(bar, "m_bGood"));
		assertEquals(93f, (float) ReflectionHelpers.getField(bar, "m_fMax"), 0.001f);
		assertEquals(57.5f, (float) ReflectionHelpers.getField(bar, "m_fProgress"), 0.001f);
		assertEquals("57.5", text(record, R.id.weighrecord_curweight_tv));
		// The body figure is identified by the resource its background drawable was created from.
		assertEquals(R.drawable.female_normal, shadowOf(record.findViewById(R.id.weighrecord_model_iv).getBackground()).getCreatedFromResId());
	}

	/** sharing the weight page to Moments goes to WeChat and posts the click count (type 2, to 2). */
	@Test
	public void shareWeightPage() {
		ActivityMain main = lily();
		click(main.findViewById(R.id.main_weight_btn));
		ActivityWeightRecord record = openNext(ActivityWeightRecord.class);
		click(record.findViewById(R.id.weighrecord_share_btn));
		Dialog choice = dialog();
		// One row on the destination wheel picks the second choice, whose label is checked before
		// OK.
		spin((WheelView) choice.findViewById(R.id.dlgshare_to_wheel), 1);
		assertEquals("微信朋友圈", ((TextView) choice.findViewById(R.id.dlgshare_curchoice_tv)).getText().toString());
		click(choice.findViewById(R.id.dlgshare_ok_btn));
		waitFor(() -> server.getReceived("sharecount").size() == 1);
		JSONObject got = server.getReceived("sharecount").get(0);
		assertEquals("2", got.optString("type"));
		assertEquals("2", got.optString("to"));
		assertEquals("100", got.optString("uid"));
	}

	/** Each share count gives its connection back: after twenty shares a weigh-in online is uploaded and stored. */
	@Test
	public void weighInAfterTwentyShares() {
		ActivityMain main = lily();
		click(main.findViewById(R.id.main_weight_btn));
		ActivityWeightRecord record = openNext(ActivityWeightRecord.class);
		// Each share waits until the backend has counted it before the next starts, so 20 separate
		// requests are made; shares copies i because the lambda needs an effectively final value.
		for (int i = 1; i <= 20; i++) {
			click(record.findViewById(R.id.weighrecord_share_btn));
			click(dialog().findViewById(R.id.dlgshare_ok_btn));
			int shares = i;
			waitFor(() -> server.getReceived("sharecount").size() == shares);
		}
		// The weigh-in after them must still reach the backend: syncFlg "0" as in recordWeight and
		// a second backend row besides the seeded one.
		weigh(record, 70.5f);
		waitFor(() -> rows(record, R.id.weighrecord_list) == 2);
		assertEquals("0", ProviderMyDiaryRecordWeighHelper.queryAllTheDiary().get(1).m_syncFlg);
		assertEquals(2, server.getRows("myDiaryRecordWeigh", "100").size());
	}

	/** a first fan earns "First Fan" on Main; its share goes to a WeChat friend and posts the click count (type 1, to 1). */
	@Test
	public void shareObtainedAchievement() throws Exception {
		// another user follows Lily
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/Smartphone/modattent/?t=1&uid=999&to_uid=100&type=1").openConnection();
		// The follow request goes straight to the test backend over HTTP as uid 999, before Lily
		// logs on.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
		lily();
		// Other dialogs may come first, so the test waits until the latest one is a
		// DialogGetAchieve.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogGetAchieve);
		Dialog got = dialog();
		assertEquals("First Fan", ((TextView) got.findViewById(R.id.getachieve_name_tv)).getText().toString());
		waitFor(() -> server.getRows("obtainedAchievements", "100").size() == 1);
		// The grant also reaches the backend as one obtained-achievement row with achvId 8.
		assertEquals("8", server.getRows("obtainedAchievements", "100").get(0).getJSONObject("columns").getString("achvId"));
		click(got.findViewById(R.id.getachieve_share_btn));
		Dialog choice = dialog();
		// The share choice opens as a new dialog over the achievement one.
		assertNotSame(got, choice);
		click(choice.findViewById(R.id.dlgshare_ok_btn));
		waitFor(() -> server.getReceived("sharecount").size() == 1);
		assertEquals("1", server.getReceived("sharecount").get(0).optString("type"));
		assertEquals("1", server.getReceived("sharecount").get(0).optString("to"));
	}

	/** Main's graph opens the calendar; this week's row, titled with its number and dates, plots today's mean weight. */
	@Test
	public void dietCalendar() {
		ActivityMain main = lily();
		// Two weigh-ins one second apart, at now and now - 1 in seconds, stored with syncFlg "1";
		// their mean (70.5 + 70.1) / 2 = 70.3 is what the graph must plot for today.
		long now = System.currentTimeMillis() / 1000;
		for (String kg : new String[] {"70.5", "70.1"}) {
			android.content.ContentValues v = new android.content.ContentValues();
			v.put("weight", kg);
			v.put("pblTm", String.valueOf(now--));
			v.put("syncFlg", "1");
			ProviderMyDiaryRecordWeighHelper.insert(v);
		}
		// Resuming Main lets it pick up the inserted rows before the graph is tapped.
		backTo(main);
		click(main.findViewById(R.id.main_weekcalendar_mg));
		ActivityMyDiaryCalendar cal = openNext(ActivityMyDiaryCalendar.class);
		ListView list = (ListView) cal.findViewById(R.id.mydiarycalendar_list);
		int weeks = list.getAdapter().getCount();
		// The list holds more than one week, and row 0 is the current week, numbered with the
		// list's total count.
		assertTrue(weeks > 1);
		View row = list.getAdapter().getView(0, null, list);
		Calendar day = Calendar.getInstance();
		// DAY_OF_WEEK runs Sunday 1 to Saturday 7, so (d + 5) % 7 gives Monday 2 → 0, Saturday 7 →
		// 5 and Sunday 1 → 6.
		int today = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0
		// day becomes this week's Monday and sunday the day six later; both go into the title with
		// months counted from 1.
		day.add(Calendar.DATE, -today);
		Calendar sunday = (Calendar) day.clone();
		sunday.add(Calendar.DATE, 6);
		assertEquals(str(R.string.calendar_date_format, weeks, day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE),
				sunday.get(Calendar.MONTH) + 1, sunday.get(Calendar.DATE)), text(row, R.id.calendaritem_daterange_tv));
		SparseArray<?> points = ReflectionHelpers.getField(row.findViewById(R.id.calendaritem_graph), "m_map1");
		// The graph's point map is keyed by that Monday-based day index.
		assertEquals(70.3f, (float) ReflectionHelpers.getField(points.get(today), "fValue"), 0.01f);
	}

	/** The quit window: back warns; a second back 4 s later only warns again; one at once quits. */
	@Test
	public void quitWithTwoBackPresses() throws Exception {
		ActivityMain main = lily();
		// The current security manager is kept so the finally block can restore it even when an
		// assert fails.
		SecurityManager keep = System.getSecurityManager();
		try {
			// the quit ends the process with System.exit; here it throws instead
			System.setSecurityManager(new SecurityManager() {
				// Allowing every other permission lets installing the manager and the rest of the
				// test go on.
				@Override
				public void checkPermission(java.security.Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					throw new SecurityException("exit " + status);
				}
			});
		} catch (UnsupportedOperationException e) {
			// JVMs that refuse a security manager throw here, and the test is skipped rather than
			// failed.
			org.junit.Assume.assumeNoException("this JVM can't stop System.exit", e);
		}
		try {
			main.onBackPressed();
			assertEquals(str(R.string.quit_warning), lastToast());
			// Just over 4 s puts the second press outside the quit window, so it only warns again;
			// the toast record is cleared so the warning seen is the new one.
			Thread.sleep(4100);
			ShadowToast.reset();
			main.onBackPressed();
			assertEquals(str(R.string.quit_warning), lastToast());
			assertFalse(main.isFinishing());
			try {
				// The third press comes right after the second and must reach System.exit(0),
				// which the manager turns into this exception.
				main.onBackPressed();
				fail("no quit");
			} catch (SecurityException e) {
				assertEquals("exit 0", e.getMessage());
			}
		} finally {
			System.setSecurityManager(keep);
		}
		// Once the exit has been stopped, the process kill and the finish must both have been
		// recorded.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(main.isFinishing());
	}

	/** A weigh-in offline is stored at once with syncFlg "1" and no sid, and the backend hears nothing. */
	@Test
	public void weighOffline() throws Exception {
		ActivityMain main = lily();
		click(main.findViewById(R.id.main_weight_btn));
		ActivityWeightRecord record = openNext(ActivityWeightRecord.class);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		weigh(record, 70.5f);
		// No wait is needed: the row is in the list as soon as the dialog's OK returns.
		assertEquals(2, rows(record, R.id.weighrecord_list));
		MyDiaryWeighInfo row = ProviderMyDiaryRecordWeighHelper.queryAllTheDiary().get(1);
		assertEquals("70.5", row.m_weight);
		assertEquals("1", row.m_syncFlg);
		// syncFlg "1" with no sid marks the row as held only on the phone, while the user's
		// current weight is still updated locally with syncFlg "3".
		assertNull(row.m_sid);
		assertEquals(70.5f, ProviderUserInfoHelper.getUserInfo().m_weightCur, 0.001f);
		assertEquals("3", ProviderUserInfoHelper.getUserInfo().m_syncFlg);
		// The backend keeps only its seeded row.
		assertEquals(1, server.getRows("myDiaryRecordWeigh", "100").size());
	}
}
