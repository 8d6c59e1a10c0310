/*
 * Robolectric tests for scanning meal codes and for the today's-scans screen. A QR code is
 * rendered with ZXing into an NV21 preview frame and fed to the scanner's camera. The tests then
 * check the result screen, the rows stored through the scan provider and the backend's rows.
 * Helpers keep the ActivityController of today's scans, so a test can pause and resume it to make
 * it re-read stored data, or destroy and rebuild it to show that choices persist. Other tests seed
 * scan rows with scanRow, open ActivityScanSuccess with an acdata extra, or stop the server to
 * cause failures.
 */
package com.evsavo.fooddiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.evsavo.fooddiet.database.MyDiaryRecordScanTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordTestPaperTableMetaData;
import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderEncyclopediaHelper;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordScanHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.MyDiaryScanInfo;
import com.evsavo.publiccommon.view.FanProgress;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;

/**
 * Scanning a meal code, today's plan, the test paper colour, DIY stages and menus, the
 * encyclopedia.
 */
public class ScanTest extends AppTestBase {

	/**
	 * Today's date in the scan table's match format, so it equals the matchDate the app stores.
	 */
	private static String today() {
		return MyDiaryRecordScanTableMetaData.MatchDateFormat.format(new Date(System.currentTimeMillis()));
	}

	/** An NV21 frame of the default 640x480 preview: white, with the QR code of text drawn black. */
	private static byte[] frame(String text) throws Exception {
		// The code is drawn into a 300x300 bit matrix, one bit per pixel.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 is a full-size luminance plane, 640*480 = 307200 bytes, followed by interleaved
		// chroma at half that size, 153600 bytes, 460800 bytes in all.
		byte[] data = new byte[640 * 480 * 3 / 2];
		// Luminance 255 makes the frame white, and chroma 128 is neutral, so the image stays
		// grey-scale.
		Arrays.fill(data, 0, 640 * 480, (byte) 255);
		Arrays.fill(data, 640 * 480, data.length, (byte) 128);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (qr.get(x, y)) {
					// Dark modules get luminance 0, with the code centred: 170 = (640 - 300) / 2
					// and 90 = (480 - 300) / 2.
					data[(y + 90) * 640 + x + 170] = 0;
				}
			}
		}
		return data;
	}

	/** Shows the code to the scanner's camera. */
	private static void showCode(ActivityScanSignin scanner, String text) throws Exception {
		// The scanner's camera field is read by reflection and the frame handed to its preview
		// callback; idling the main looper then runs work the callback posted.
		Camera camera = ReflectionHelpers.getField(scanner, "m_camera");
		shadowOf(camera).invokePreviewCallback(frame(text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on a tab (a radio button, which has no click listener of its own). */
	private static void tab(View rb) {
		// performClick checks the radio button, which fires its group's change listener; idling
		// runs whatever that posts.
		rb.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app to start an activity of the class and opens it, keeping its controller. */
	private static <T extends Activity> ActivityController<T> openNextController(Class<T> cls) {
		// A one-element array lets the lambda store the intent it found, since a local it assigns
		// cannot be captured.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		// setup takes the activity through create, start and resume; the returned controller lets
		// tests pause and resume it later.
		return Robolectric.buildActivity(cls, next[0]).setup();
	}

	/** Logs on as Lily and opens today's scans from Main. */
	private static ActivityController<ActivityTodayScans> todayScans() {
		firstLaunch();
		ActivityMain main = logOn("Lily", "123456");
		click(main.findViewById(R.id.main_scancode_btn));
		return openNextController(ActivityTodayScans.class);
	}

	/** Scans text from the given scan button and waits until the scan is stored. */
	private static ActivityScanSuccess scan(View scanButton, String text) throws Exception {
		// Counting today's scans first means the wait ends only when this scan's row is added.
		int before = ProviderMyDiaryRecordScanHelper.queryMyDiaryScanInfo(today()).size();
		click(scanButton);
		showCode(openNext(ActivityScanSignin.class), text);
		ActivityScanSuccess success = openNext(ActivityScanSuccess.class);
		waitFor(() -> ProviderMyDiaryRecordScanHelper.queryMyDiaryScanInfo(today()).size() > before);
		return success;
	}

	/** Logs on, opens the scan tab of today's scans and scans the code from the breakfast button. */
	private static ActivityController<ActivityTodayScans> scannedToday(String code) throws Exception {
		ActivityController<ActivityTodayScans> c = todayScans();
		tab(c.get().findViewById(R.id.todayscans_dietsfy_rb));
		scan(c.get().findViewById(R.id.sfy_first_scanbreakfast_btn), code);
		// Pausing and resuming makes the screen show the stored scan before the test reads it.
		return c.pause().resume();
	}

	/** Turns a wheel by rows with a finger drag, as a user picks on it. */
	private static void turn(WheelView wheel, int rows) {
		// Needs the wheel to have a first child; its height is one row, or 40 dp before layout.
		int h = wheel.getChildAt(0).getHeight() > 0 ? wheel.getChildAt(0).getHeight()
				: (int) (40 * wheel.getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		float y = 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// A single MOVE covers all the rows plus one pixel in their direction: rows 3 at 40 px
		// takes y from 1000 to 879, rows -1 takes it to 1041.
		y -= rows * h + Integer.signum(rows);
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int progress(Activity a) {
		return ((FanProgress) a.findViewById(R.id.sfy_effect_pb)).getMainProgress();
	}

	private static int drawableRes(ImageView iv) {
		// The resource id the ImageView's drawable was created from, which identifies an image
		// without comparing bitmaps.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void scanMealCode() throws Exception {
		ActivityController<ActivityTodayScans> c = todayScans();
		tab(c.get().findViewById(R.id.todayscans_dietsfy_rb));
		// Food 7 is absent locally before the scan, so its details afterwards must have come from
		// the backend.
		assertNull(ProviderFoodDietDetailsHelper.queryFoodDietInfoById("7"));
		ActivityScanSuccess success = scan(c.get().findViewById(R.id.sfy_first_scanbreakfast_btn), "[A]7");

		// Food 7 is only on the server: its details came with dietinfo.
		assertEquals("Yogurt and berries", ProviderFoodDietDetailsHelper.queryFoodDietInfoById("7").m_dietName);
		// Lily (f, 28, 162 cm, 57.5 kg, job 1): (3254.8 * 0.275 - 200 * 4) / 7700 = 0.0124
		assertEquals("0.01 kg", text(success, R.id.scansuccess_weight_tv));
		// The breakfast match foods of the default data hold 450 kcal and more.
		MyDiaryScanInfo si = ProviderMyDiaryRecordScanHelper.queryTheLastScan();
		float cmp = Float.parseFloat(si.m_calories);
		// The comparison text is built from the calories stored in the scan row.
		assertEquals(str(R.string.scansuccess_compare_format, cmp), text(success, R.id.scansuccess_compare_tv));
		assertTrue(cmp >= 250);
		assertEquals(View.VISIBLE, success.findViewById(R.id.scansuccess_atlas_tv).getVisibility());
		assertNotNull(ProviderEncyclopediaHelper.getConfigValue("7"));

		// The "[A]" prefix is kept as the plan type and the rest as the diet id; the stored
		// theoretical weight is the 0.01 shown, and syncFlg "0" with a backend row of the same sid
		// marks the upload.
		assertEquals("7", si.m_dietId);
		assertEquals("[A]", si.m_planType);
		assertEquals("0.01", si.m_theoWeighV);
		assertEquals(today(), si.m_matchDate);
		assertEquals("0", si.m_syncFlg);
		List<JSONObject> rows = server.getRows("myDiaryRecordScan", "100");
		assertEquals(1, rows.size());
		assertEquals(si.m_sid, rows.get(0).getString("sid"));
		// The user's total reduced calories equal this scan's calories truncated to int, so Lily
		// starts from zero.
		assertEquals((int) cmp, ProviderUserInfoHelper.getUserInfo().m_totalReduceCalories);
		assertEquals("3", ProviderUserInfoHelper.getUserInfo().m_syncFlg);
	}

	@Test
	public void todaySummary() throws Exception {
		ActivityController<ActivityTodayScans> c = scannedToday("[A]7");
		ActivityTodayScans scans = c.get();
		MyDiaryScanInfo first = ProviderMyDiaryRecordScanHelper.queryTheLastScan();

		// Plan A's title and text follow from the code's prefix, and the tip may be any one of
		// plan A's tips.
		assertEquals(str(R.string.todayscans_plantitle_a), text(scans, R.id.sfy_plan_titile_tv));
		assertEquals(str(R.string.todayscans_plancontext_a), text(scans, R.id.sfy_plan_tips_tv));
		assertTrue(Arrays.asList(scans.getResources().getStringArray(R.array.planatips)).contains(text(scans, R.id.sfy_tips_tv)));
		assertEquals(str(R.string.todayscans_foodeffect, Float.parseFloat(first.m_calories), 0.01f),
				text(scans, R.id.sfy_breakfast_effect_tv));
		// A meal with no scan shows the no-effect text.
		assertEquals(str(R.string.todayscans_foodeffect_no), text(scans, R.id.sfy_dinner_effect_tv));
		// One scanned meal under plan A gives 20; the dinner below raises it to 40.
		assertEquals(20, progress(scans));

		// A second food, a dinner known only to the server, shows its own result and meal.
		ActivityScanSuccess success = scan(scans.findViewById(R.id.sfy_scandinner_btn), "[A]9");
		List<MyDiaryScanInfo> list = ProviderMyDiaryRecordScanHelper.queryMyDiaryScanInfo(today());
		assertEquals(2, list.size());
		// Today's scans come back in scan order, so the dinner is the second.
		MyDiaryScanInfo second = list.get(1);
		assertEquals("9", second.m_dietId);
		// dinner, 340 kcal: (3254.8 * 0.385 - 340 * 4) / 7700 = -0.0139
		assertEquals("-0.01 kg", text(success, R.id.scansuccess_weight_tv));
		assertEquals(str(R.string.scansuccess_compare_format, Float.parseFloat(second.m_calories)),
				text(success, R.id.scansuccess_compare_tv));
		// After a refresh the dinner shows its own result and the breakfast keeps its earlier one.
		c.pause().resume();
		assertEquals(str(R.string.todayscans_foodeffect, Float.parseFloat(second.m_calories), Float.parseFloat(second.m_theoWeighV)),
				text(scans, R.id.sfy_dinner_effect_tv));
		assertEquals(str(R.string.todayscans_foodeffect, Float.parseFloat(first.m_calories), 0.01f),
				text(scans, R.id.sfy_breakfast_effect_tv));
		assertEquals(40, progress(scans));
	}

	@Test
	public void testPaperColour() throws Exception {
		ActivityController<ActivityTodayScans> c = scannedToday("[A]1");
		click(c.get().findViewById(R.id.sfy_setcolor_btn));
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Three rows on the colour wheel picks colour 3, stored once OK is tapped.
		turn((WheelView) dlg.findViewById(R.id.dlgpaper_color_wheel), 3);
		click(dlg.findViewById(R.id.dlgpaper_ok_btn));

		// The stored row is read straight from the test paper provider: one row for today with
		// colour 3 and syncFlg "1".
		Cursor cur = c.get().getContentResolver().query(MyDiaryRecordTestPaperTableMetaData.CONTENT_URI_CIPHER, null, null, null, null);
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		assertEquals(3, cur.getInt(cur.getColumnIndex("colorV")));
		assertEquals(today(), cur.getString(cur.getColumnIndex("matchDate")));
		assertEquals("1", cur.getString(cur.getColumnIndex("syncFlg")));
		cur.close();
		String tip = c.get().getResources().getStringArray(R.array.testpapertips)[3];
		assertEquals(tip, text(c.get(), R.id.sfy_color_tv));
		// plan A: breakfast 20 + colour 3's 30
		assertEquals(50, progress(c.get()));

		// It sticks: today's scans opened again show it, and the dialog opens on it.
		c.pause().stop().destroy();
		// A new instance after the first is destroyed shows the choice comes from storage: tip,
		// colour image, progress and the dialog's starting item all match colour 3.
		ActivityTodayScans again = Robolectric.buildActivity(ActivityTodayScans.class).setup().get();
		assertEquals(tip, text(again, R.id.sfy_color_tv));
		assertEquals(R.drawable.circle_ketonepaper3, drawableRes((ImageView) again.findViewById(R.id.sfy_color_iv)));
		assertEquals(50, progress(again));
		click(again.findViewById(R.id.sfy_setcolor_btn));
		assertEquals(3, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.dlgpaper_color_wheel)).getCurrentItem());
	}

	@Test
	public void diyDietStage() throws Exception {
		firstLaunch();
		// Built without logging on; the DIY part starts on the first stage.
		ActivityController<ActivityTodayScans> c = Robolectric.buildActivity(ActivityTodayScans.class).setup();
		ActivityTodayScans scans = c.get();
		assertEquals(DialogSetDiyDietStage.STAGES[0], text(scans, R.id.diy_stage_btn));
		click(scans.findViewById(R.id.diy_stage_btn));
		Dialog dlg = ShadowDialog.getLatestDialog();
		// One row on the stage wheel moves to the second stage, and the dialog's label follows
		// before OK.
		turn((WheelView) dlg.findViewById(R.id.dlgstage_stage_wheel), 1);
		assertEquals(DialogSetDiyDietStage.STAGES[1], ((TextView) dlg.findViewById(R.id.dlgstage_curstage_tv)).getText().toString());
		click(dlg.findViewById(R.id.dlgstage_ok_btn));

		// The stage index is stored in the config table as the string "1", and the button, tips
		// and menu list switch to stage B.
		assertEquals("1", ProviderConfigHelper.getConfigValue("DiyCurStage"));
		assertEquals(DialogSetDiyDietStage.STAGES[1], text(scans, R.id.diy_stage_btn));
		assertEquals(str(R.string.stageB_tips), text(scans, R.id.diy_stagetips_tv));
		assertEquals(str(R.string.stageB_dscp), text(scans, R.id.diy_stagetipsdscp_tv));
		ListView menus = (ListView) scans.findViewById(R.id.diy_menupic_lv);
		assertEquals("Tomato and tofu soup", menuName(menus, 0));
		assertEquals("Oat and banana porridge", menuName(menus, 1));
		// The same menu can appear more than once in a stage's list.
		assertEquals("Tomato and tofu soup", menuName(menus, 2));

		// It sticks: the screen opened again is on stage B.
		c.pause().stop().destroy();
		ActivityTodayScans again = Robolectric.buildActivity(ActivityTodayScans.class).setup().get();
		assertEquals(DialogSetDiyDietStage.STAGES[1], text(again, R.id.diy_stage_btn));
		assertEquals(str(R.string.stageB_tips), text(again, R.id.diy_stagetips_tv));
	}

	private static String menuName(ListView lv, int position) {
		// Builds the row from the adapter, so no layout pass is needed.
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(R.id.diymenu_name_tv)).getText().toString();
	}

	@Test
	public void diyMenuProcess() {
		firstLaunch();
		ActivityTodayScans scans = Robolectric.buildActivity(ActivityTodayScans.class).setup().get();
		ListView menus = (ListView) scans.findViewById(R.id.diy_menupic_lv);
		// performItemClick with an adapter-built row fires the list's item click for position 1
		// without laying the list out.
		menus.performItemClick(menus.getAdapter().getView(1, null, menus), 1, menus.getAdapter().getItemId(1));
		ActivityDiyMenuProcess process = openNext(ActivityDiyMenuProcess.class);

		assertEquals("Boiled chicken breast with greens", text(process, R.id.menuprocess_topbar_tv));
		ListView steps = (ListView) process.findViewById(R.id.menuprocess_process_lv);
		// Three rows: a top row with materials and picture, then the steps, so row 2 holds the
		// last step.
		assertEquals(3, steps.getAdapter().getCount());
		View top = steps.getAdapter().getView(0, null, steps);
		assertEquals("150 g chicken breast, 200 g green vegetables, ginger, light soy sauce",
				((TextView) top.findViewById(R.id.steptop_material_tv)).getText().toString());
		// the menu's picture from the backend takes the default one's place once it is downloaded
		waitFor(() -> drawableRes((ImageView) steps.getAdapter().getView(0, null, steps).findViewById(R.id.steptop_menuname_iv)) != R.drawable.menu_default);
		View step2 = steps.getAdapter().getView(2, null, steps);
		assertEquals("Blanch the greens for 1 minute and serve with the chicken and a little soy sauce.",
				((TextView) step2.findViewById(R.id.step_text_tv)).getText().toString());
	}

	@Test
	public void encyclopedia() throws Exception {
		firstLaunch();
		ActivityMain main = logOn("Lily", "123456");
		click(main.findViewById(R.id.main_scancode_btn));
		ActivityTodayScans scans = openNext(ActivityTodayScans.class);
		tab(scans.findViewById(R.id.todayscans_dietsfy_rb));
		// Food 3 is scanned from the lunch button so the atlas names it; cell 1, never scanned,
		// shows "?".
		scan(scans.findViewById(R.id.sfy_first_scanlaunch_btn), "[B]3");
		// The encyclopedia button sits on Main's third page, reached through its tab.
		tab(main.findViewById(R.id.main_page3_rb));
		click(main.findViewById(R.id.main_encyclopedia_btn));
		ActivityEncyclopedia enc = openNext(ActivityEncyclopedia.class);
		assertEquals(str(R.string.encyclopedia_theory_title), text(enc, R.id.encyclopedia_topbar_tv));

		// the theory page's end marker shows once it is read to the end
		View sv = enc.findViewById(R.id.encyclopedia_theory_sv);
		((ScrollView) sv).fullScroll(View.FOCUS_DOWN);
		long t = SystemClock.uptimeMillis();
		// After a scroll to the bottom a touch-up is sent and 500 ms are idled, after which the
		// end marker must be showing.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(R.drawable.choiceachieve_end, drawableRes((ImageView) enc.findViewById(R.id.encyclopedia_endsign_iv)));

		tab(enc.findViewById(R.id.encyclopedia_atlas_rb));
		assertEquals(str(R.string.encyclopedia_atlas_title), text(enc, R.id.encyclopedia_topbar_tv));
		GridView atlas = (GridView) enc.findViewById(R.id.encyclopedia_atlas_gv);
		View cell0 = atlas.getAdapter().getView(0, null, atlas);
		assertEquals(ProviderFoodDietDetailsHelper.queryFoodDietInfoById("3").m_dietName, ((TextView) cell0.findViewById(R.id.atlasitem_title_iv)).getText().toString());
		View cell1 = atlas.getAdapter().getView(1, null, atlas);
		assertEquals("?", ((TextView) cell1.findViewById(R.id.atlasitem_title_iv)).getText().toString());
		// Tapping the unnamed cell starts nothing; tapping food 3 opens its treat page with the id
		// as acdata and the food's description.
		atlas.performItemClick(cell1, 1, 1);
		assertNull(nextStarted());
		atlas.performItemClick(cell0, 0, 0);
		ActivityTreat treat = openNext(ActivityTreat.class);
		assertEquals("3", treat.getIntent().getStringExtra("acdata"));
		assertEquals(ProviderFoodDietDetailsHelper.queryFoodDietInfoById("3").m_dscp, text(treat, R.id.treat_dscp_tv));

		tab(enc.findViewById(R.id.encyclopedia_gi_rb));
		assertEquals(str(R.string.encyclopedia_gi_title), text(enc, R.id.encyclopedia_topbar_tv));
		ListView gi = (ListView) enc.findViewById(R.id.encyclopedia_gi_lv);
		// The GI tab lists four rows, and the second row's chart has an image.
		assertEquals(4, gi.getAdapter().getCount());
		View chart = gi.getAdapter().getView(1, null, gi);
		assertNotNull(((ImageView) chart.findViewById(R.id.item_gipic)).getDrawable());
	}

	@Test
	public void codeWithoutPlanPrefixDoesNothing() throws Exception {
		firstLaunch();
		logOn("Lily", "123456");
		ActivityScanSignin scanner = open(ActivityScanSignin.class, null);
		// too short to be a code of the app: the scanner goes on
		showCode(scanner, "A7");
		assertNull(nextStarted());
		// X17 gets past the scanner and opens the result screen, where it must then do nothing.
		showCode(scanner, "X17");
		ActivityScanSuccess success = openNext(ActivityScanSuccess.class);
		for (String code : new String[] {"[D]7", "[A]"}) {
			// Codes with an unknown plan letter or no id are opened on the result screen directly.
			open(ActivityScanSuccess.class, new Intent().putExtra("acdata", code));
		}
		// Time, and a turn of waitFor, for any work these screens started; afterwards nothing may
		// be stored or sent and no toast shown.
		Thread.sleep(300);
		waitFor(() -> true);
		assertFalse(success.isFinishing());
		assertNull(lastToast());
		assertNull(ProviderFoodDietDetailsHelper.queryFoodDietInfoById("7"));
		assertNull(ProviderMyDiaryRecordScanHelper.queryTheLastScan());
		assertEquals(0, server.getRows("myDiaryRecordScan", null).size());

		// the prefix is read without regard to case
		open(ActivityScanSuccess.class, new Intent().putExtra("acdata", "[b]1"));
		// The lower-case prefix is stored as given, "[b]".
		waitFor(() -> ProviderMyDiaryRecordScanHelper.queryTheLastScan() != null);
		assertEquals("[b]", ProviderMyDiaryRecordScanHelper.queryTheLastScan().m_planType);
	}

	@Test
	public void unknownDietFails() throws Exception {
		firstLaunch();
		logOn("Lily", "123456");
		// a food the server doesn't know
		ActivityScanSuccess success = open(ActivityScanSuccess.class, new Intent().putExtra("acdata", "[A]99"));
		// An unknown food finishes the result screen with the failure toast.
		waitFor(success::isFinishing);
		assertEquals(str(R.string.scansuccess_faild), lastToast());

		// a food only the server knows, offline
		server.stop();
		// With the server stopped, a food missing locally fails the same way and leaves no
		// details, encyclopedia entry or scan behind.
		success = open(ActivityScanSuccess.class, new Intent().putExtra("acdata", "[A]7"));
		waitFor(success::isFinishing);
		assertEquals(str(R.string.scansuccess_faild), lastToast());
		assertNull(ProviderFoodDietDetailsHelper.queryFoodDietInfoById("7"));
		assertNull(ProviderEncyclopediaHelper.getConfigValue("7"));
		assertNull(ProviderMyDiaryRecordScanHelper.queryTheLastScan());
	}

	/** A scan row as the scan result writes it. */
	private static void scanRow(String dietId, String plan, String matchDate, long pblTm) {
		// Each row holds 200 kcal and 0.10 kg, with pblTm in seconds also used as lastSyncTm.
		ContentValues v = new ContentValues();
		v.put("syncFlg", "1");
		v.put("dietId", dietId);
		v.put("PlanType", plan);
		v.put("theoWeighV", "0.10");
		v.put("calories", "200.0");
		v.put("matchDietId", "1");
		v.put("matchDate", matchDate);
		v.put("pblTm", pblTm);
		v.put("lastSyncTm", pblTm);
		ProviderMyDiaryRecordScanHelper.insert(v);
	}

	@Test
	public void planEffectProgress() {
		firstLaunch();
		long now = System.currentTimeMillis() / 1000;
		// Yesterday's date in the same format; its row must not count toward today's progress.
		String yesterday = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(new Date(System.currentTimeMillis() - 86400000L));
		scanRow("3", "[B]", yesterday, now - 86400);
		scanRow("1", "[B]", today(), now - 30);
		scanRow("2", "[B]", today(), now - 20);
		scanRow("5", "[B]", today(), now - 10);
		scanRow("99", "[B]", today(), now - 5);
		ActivityController<ActivityTodayScans> c = Robolectric.buildActivity(ActivityTodayScans.class).setup();
		tab(c.get().findViewById(R.id.todayscans_dietsfy_rb));
		// The tab is selected and the screen resumed so it recomputes from the inserted rows.
		c.pause().resume();
		// plan B: 25 a meal scanned today, once each (breakfast twice, dinner)
		assertEquals(str(R.string.todayscans_plantitle_b), text(c.get(), R.id.sfy_plan_titile_tv));
		assertEquals(50, progress(c.get()));
		assertEquals(str(R.string.todayscans_foodeffect_no), text(c.get(), R.id.sfy_launch_effect_tv));

		// test paper colour 1 adds 15 under plan B
		click(c.get().findViewById(R.id.sfy_setcolor_btn));
		Dialog dlg = ShadowDialog.getLatestDialog();
		turn((WheelView) dlg.findViewById(R.id.dlgpaper_color_wheel), 1);
		click(dlg.findViewById(R.id.dlgpaper_ok_btn));
		// 50 + 15 = 65.
		assertEquals(65, progress(c.get()));

		// the last scan's plan counts: plan C gives 30 a meal and 10 for any colour, 0 too
		scanRow("1", "[C]", today(), now);
		// The newest row, at now, switches the plan to C on resume: two meals at 30 plus 10 for
		// colour 1 gives 70.
		c.pause().resume();
		assertEquals(str(R.string.todayscans_plantitle_c), text(c.get(), R.id.sfy_plan_titile_tv));
		assertEquals(70, progress(c.get()));
		click(c.get().findViewById(R.id.sfy_setcolor_btn));
		dlg = ShadowDialog.getLatestDialog();
		// One row back returns the colour to 0; progress stays at 70 because plan C adds 10 for
		// any colour, and the tip becomes the first one.
		turn((WheelView) dlg.findViewById(R.id.dlgpaper_color_wheel), -1);
		click(dlg.findViewById(R.id.dlgpaper_ok_btn));
		assertEquals(70, progress(c.get()));
		assertEquals(c.get().getResources().getStringArray(R.array.testpapertips)[0], text(c.get(), R.id.sfy_color_tv));
	}
}
