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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.MyIdolInfo;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.publiccommon.view.LazyScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

import kankan.wheel.widget.WheelView;

/**
 * Log on, follow then log on, body profile, BMI, guide pages, tutorial, register,
 * completing a profile and editing personal information, as a user does them.
 */
public class AccountTest extends AppTestBase {

	/** A guest joins, registers, and logs on again. */
	@Test
	public void guestJoinsFillsProfileReadsGuideRegistersAndLogsOnAgain() throws Exception {
		firstLaunch();
		ActivitySelectedDiaries home = open(ActivitySelectedDiaries.class, null);
		click(home.findViewById(R.id.newuser_join_btn));
		ActivityUserProfile profile = openNext(ActivityUserProfile.class);
		// radio buttons have no click listener of their own: the group's change listener takes the tap
		profile.findViewById(R.id.profile_female_rb).performClick();
		profile.findViewById(R.id.profile_officer_rb).performClick();
		click(profile.findViewById(R.id.profile_age_iv));
		pickOnWheels(R.id.dlgage_ok_btn, R.id.dlgage_decade_wheel, 31);
		click(profile.findViewById(R.id.profile_height_iv));
		pickOnWheels(R.id.dlgheight_ok_btn, R.id.dlgheight_hundred_wheel, 1, R.id.dlgheight_decade_wheel, 60);
		click(profile.findViewById(R.id.profile_weight_iv));
		pickOnWheels(R.id.dlgweight_ok_btn, R.id.dlgweight_hundred_wheel, 0, R.id.dlgweight_decade_wheel, 80,
				R.id.dlgweight_decimal_wheel, 5);
		click(profile.findViewById(R.id.profile_ok_btn));

		ActivitySfyBMICheckResult bmi = openNext(ActivitySfyBMICheckResult.class);
		UserInfo u = ProviderUserInfoHelper.getUserInfo();
		assertEquals("2", u.m_sex);
		assertEquals(31, u.m_age);
		assertEquals(160, u.m_height);
		assertEquals(80.5f, u.m_weightOri, 0.001f);
		assertEquals(80.5f, u.m_weightCur, 0.001f);
		assertEquals("1", u.m_jobNature);
		assertEquals("1", u.m_syncFlg);
		assertEquals("2", ProviderConfigHelper.getConfigValue("UserInfoCompleteState"));
		// 80.5 / 1.6 / 1.6 = 31.4; female officer: 1.1 * (655 + 9.6*80.5 + 1.7*160 - 4.7*31 + 1904)
		assertEquals("31.4", text(bmi, R.id.bmichkrst_bmicurv_tv));
		assertEquals(str(R.string.bmichkrst_strcontent2, 31.4f, str(R.string.bmichkrst_suggest_4)),
				text(bmi, R.id.bmichkrst_strcontent2_tv));
		assertEquals(str(R.string.bmichkrst_strcontent4, 3803), text(bmi, R.id.bmichkrst_strcontent4_tv));

		readToBottomAndNext(bmi, R.id.bmichkrst_strcontent_lsv, R.id.bmichkrst_next_btn);
		ActivitySfyTheoIntr theory = openNext(ActivitySfyTheoIntr.class);
		readToBottomAndNext(theory, R.id.theointr_content_lsv, R.id.theointr_next_btn);
		ActivitySfyAtteNotes notes = openNext(ActivitySfyAtteNotes.class);
		readToBottomAndNext(notes, R.id.attenotes_content_lsv, R.id.attenotes_next_btn);
		ActivitySfyObtainWay way = openNext(ActivitySfyObtainWay.class);
		readToBottomAndNext(way, R.id.obtainway_content_lsv, R.id.obtainway_next_btn);

		ActivityRegist regist = openNext(ActivityRegist.class);
		fillRegist(regist, "Nora", "pw2024", "pw2024", "nora@example.com");
		((EditText) regist.findViewById(R.id.regist_signature_et)).setText("Less sugar");
		takePhoto(regist, R.id.regist_camera_btn);
		click(regist.findViewById(R.id.regist_ok_btn));
		openNext(ActivityMain.class);

		JSONObject nora = server.getUserByNick("Nora");
		assertNotNull(nora);
		String uid = nora.getString("uid");
		assertEquals(uid, ProviderUserInfoHelper.getUserInfo().m_uid);
		assertEquals("9", ProviderConfigHelper.getConfigValue("UserInfoCompleteState"));
		assertEquals("80.5", nora.getString("weightOri"));
		// the target is the weight at BMI 22: 22 * 1.6 * 1.6 = 56.3
		assertEquals("56.3", nora.getString("weightTarget"));
		assertEquals("nora@example.com", nora.getString("email"));
		assertEquals("Less sugar", nora.getString("sign"));
		assertFalse(nora.optString("headUrls").isEmpty());
		assertEquals(1, server.getRows("myDiaryRecordWeigh", uid).size());

		ActivityMain main = logOn("Nora", "pw2024");
		assertNotNull(main);
		assertEquals(uid, ProviderUserInfoHelper.getUserInfo().m_uid);
	}

	/** logging on replaces the local user with the server's fields and opens Main. */
	@Test
	public void logOnStoresServerUserAndOpensMain() {
		firstLaunch();
		logOn("Lily", "123456");
		UserInfo u = ProviderUserInfoHelper.getUserInfo();
		assertEquals("100", u.m_uid);
		assertEquals("Lily", u.m_nick);
		assertEquals("2", u.m_sex);
		assertEquals(28, u.m_age);
		assertEquals(162, u.m_height);
		assertEquals(62.0f, u.m_weightOri, 0.001f);
		assertEquals(57.5f, u.m_weightCur, 0.001f);
		assertEquals(55.0f, u.m_weightTarget, 0.001f);
		assertEquals("lily@example.com", u.m_email);
		assertEquals("1", u.m_jobNature);
		assertEquals("9", ProviderConfigHelper.getConfigValue("UserInfoCompleteState"));
	}

	/** a guest taps follow on a diary, logs on, and then follows that user; following oneself is dropped. */
	@Test
	public void followWhileLoggedOutThenLogOn() throws Exception {
		String tom = backendAccount("Tom", "tompw", "90");
		firstLaunch();
		followAsGuest("100");
		ActivityLogon logon = openNext(ActivityLogon.class);
		logOnWith(logon, "Tom", "tompw");
		openNext(ActivityMain.class);
		assertEquals(tom, ProviderUserInfoHelper.getUserInfo().m_uid);
		MyIdolInfo idol = MyIdolInfo.load("100");
		assertNotNull(idol);
		assertEquals("Lily", idol.m_nick);
		assertEquals(1, server.getRows("myIdols", tom).size());

		// following oneself: the pending care is dropped (once Tom's Main has what it asked for)
		waitFor(() -> ((ThreadPoolExecutor) ApplicationStatic.FAST_TASK_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		UserInfo.initDB();
		followAsGuest("100");
		logOnWith(openNext(ActivityLogon.class), "Lily", "123456");
		openNext(ActivityMain.class);
		assertNull(ApplicationStatic.getInstance().getCareUserInfo());
		assertTrue(server.getRows("myIdols", "100").isEmpty());
	}

	/** each guide page's image opens its tutorial; without an index the tutorial closes. */
	@Test
	public void tutorialImages() {
		ActivitySfyTheoIntr theory = open(ActivitySfyTheoIntr.class, null);
		click(theory.findViewById(R.id.theointr8_iv));
		assertEquals(str(R.string.encyclopedia_theory_title), text(openNext(ActivitySfyUsingTeach.class), R.id.usingteach_topbar_tv));
		ActivitySfyAtteNotes notes = open(ActivitySfyAtteNotes.class, null);
		click(notes.findViewById(R.id.attenotes8_iv));
		assertEquals(str(R.string.weightrecord_title), text(openNext(ActivitySfyUsingTeach.class), R.id.usingteach_topbar_tv));
		ActivitySfyObtainWay way = open(ActivitySfyObtainWay.class, null);
		click(way.findViewById(R.id.obtainway2_iv));
		assertEquals(str(R.string.chargeorder_title), text(openNext(ActivitySfyUsingTeach.class), R.id.usingteach_topbar_tv));
		click(way.findViewById(R.id.obtainway5_iv));
		assertEquals(str(R.string.todayscans_title), text(openNext(ActivitySfyUsingTeach.class), R.id.usingteach_topbar_tv));

		assertTrue(open(ActivitySfyUsingTeach.class, null).isFinishing());
	}

	/** an account with no weight logs on, fills its profile and registers it again as the same account. */
	@Test
	public void accountWithoutWeightCompletesItsProfile() throws Exception {
		String uid = backendAccount("Mia", "miapw", null);
		firstLaunch();
		ActivityLogon logon = open(ActivityLogon.class, null);
		logOnWith(logon, "Mia", "miapw");
		ActivityUserProfile profile = openNext(ActivityUserProfile.class);
		assertEquals("1", ProviderConfigHelper.getConfigValue("UserInfoCompleteState"));
		// coins and a worn achievement that the account holds stay through the profile's save
		ContentValues held = new ContentValues();
		held.put("silverAmt", 10);
		held.put("wearAchv1Id", "1");
		ProviderUserInfoHelper.updateUserInfo(held);
		click(profile.findViewById(R.id.profile_ok_btn));
		openNext(ActivitySfyBMICheckResult.class);
		assertEquals("1", ProviderConfigHelper.getConfigValue("UserInfoCompleteState"));
		assertEquals(10, ProviderUserInfoHelper.getUserInfo().m_silverAmt);
		assertEquals("1", ProviderUserInfoHelper.getUserInfo().m_wearAchv1Id);

		ActivityRegist regist = open(ActivityRegist.class, null);
		assertEquals("Mia", text(regist, R.id.regist_nick_et));
		fillRegist(regist, null, "miapw", "miapw", null);
		click(regist.findViewById(R.id.regist_dir_btn));
		answerPhoto(regist, false);
		click(regist.findViewById(R.id.regist_ok_btn));
		openNext(ActivityMain.class);

		JSONObject mia = server.getUserByNick("Mia");
		assertEquals(uid, mia.getString("uid"));
		assertEquals("70.0", mia.getString("weightOri"));
		assertEquals(uid, ProviderUserInfoHelper.getUserInfo().m_uid);
		assertEquals("9", ProviderConfigHelper.getConfigValue("UserInfoCompleteState"));
	}

	/** Main's head opens the personal information; a new nick and head photo reach the backend. */
	@Test
	public void editPersonalInformationAndHeadPhoto() throws Exception {
		firstLaunch();
		ActivityMain main = logOn("Lily", "123456");
		click(main.findViewById(R.id.main_head_btn));
		ActivityPersonalInfoModify modify = openNext(ActivityPersonalInfoModify.class);
		assertEquals("Lily", text(modify, R.id.personalinfomodify_nick_et));
		((EditText) modify.findViewById(R.id.personalinfomodify_nick_et)).setText("Lily Rose");
		click(modify.findViewById(R.id.personalinfomodify_age_tv));
		pickOnWheels(R.id.dlgage_ok_btn, R.id.dlgage_decade_wheel, 29);
		click(modify.findViewById(R.id.personalinfomodify_dir_btn));
		answerPhoto(modify, false);
		click(modify.findViewById(R.id.personalinfomodify_ok_btn));
		waitFor(() -> str(R.string.msg019).equals(lastToast()));

		JSONObject lily = server.getUserByNick("Lily Rose");
		assertNotNull(lily);
		assertEquals("100", lily.getString("uid"));
		assertEquals("29", lily.getString("age"));
		assertFalse(lily.optString("headUrls").isEmpty());
		UserInfo u = ProviderUserInfoHelper.getUserInfo();
		assertEquals("Lily Rose", u.m_nick);
		assertEquals(29, u.m_age);
		assertEquals("0", u.m_syncFlg);
		assertTrue(modify.isFinishing());
	}

	/** Logon's checks: empty user msg002, empty password msg003 (also from the keyboard's "done"), wrong password msg0140, offline msg001, backend unreachable msg014. */
	@Test
	public void logonInputChecks() {
		ActivityLogon logon = open(ActivityLogon.class, null);
		logOnWith(logon, "", "123456");
		assertEquals(str(R.string.msg002), lastToast());
		((EditText) logon.findViewById(R.id.logon_usd_et)).setText("Lily");
		EditText pwd = (EditText) logon.findViewById(R.id.logon_pwd_et);
		pwd.setText("");
		ReflectionHelpers.setStaticField(CommonUtil.class, "m_lastClickTime", 0L);
		pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(str(R.string.msg003), lastToast());
		logOnWith(logon, "Lily", "654321");
		waitFor(() -> str(R.string.msg0140).equals(lastToast()));
		assertNull(nextStarted());
		assertNull(ProviderUserInfoHelper.getUserInfo());

		ConnectivityManager cm = (ConnectivityManager) logon.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		logOnWith(logon, "Lily", "123456");
		assertEquals(str(R.string.msg001), lastToast());

		// a fresh install has not sent its statistics yet; with the backend gone that step fails
		shadowOf(cm).setActiveNetworkInfo(online);
		ProviderConfigHelper.putConfigValue("IsUuidUpgradeFinished", "0");
		server.stop();
		logOnWith(logon, "Lily", "123456");
		waitFor(() -> str(R.string.msg014).equals(lastToast()));
		assertNull(nextStarted());
	}

	/** Personal information's checks: empty nick msg004, a taken nick msg013, nothing changed msg019 and closes without sending. */
	@Test
	public void personalInformationChecks() throws Exception {
		backendAccount("Tom", "tompw", "90");
		firstLaunch();
		logOn("Lily", "123456");
		ActivityPersonalInfoModify modify = open(ActivityPersonalInfoModify.class, null);
		EditText nick = (EditText) modify.findViewById(R.id.personalinfomodify_nick_et);
		View ok = modify.findViewById(R.id.personalinfomodify_ok_btn);
		nick.setText(" ");
		click(ok);
		assertEquals(str(R.string.msg004), lastToast());
		nick.setText("Tom");
		click(ok);
		waitFor(() -> str(R.string.msg013).equals(lastToast()));
		assertEquals("Lily", ProviderUserInfoHelper.getUserInfo().m_nick);
		assertFalse(modify.isFinishing());

		nick.setText("Lily");
		server.stop();
		click(ok);
		assertEquals(str(R.string.msg019), lastToast());
		assertTrue(modify.isFinishing());
	}

	/** Enters a body profile of 100 cm, so the BMI is the weight, and opens its BMI result. */
	private static ActivitySfyBMICheckResult bmiResult(float weight) {
		ActivityUserProfile profile = open(ActivityUserProfile.class, null);
		profile.onSetHeightComplet(100);
		profile.onSetWeightComplet(weight);
		click(profile.findViewById(R.id.profile_ok_btn));
		return openNext(ActivitySfyBMICheckResult.class);
	}

	/** The BMI bands: under 18.5, 18.5-23.9, 24.0-27.9, 28.0 and over (height 100 cm makes BMI = weight). */
	@Test
	public void bmiBands() {
		float[] weights = {18.4f, 18.5f, 23.9f, 24.0f, 27.9f, 28.0f};
		int[] bands = {R.string.bmichkrst_suggest_1, R.string.bmichkrst_suggest_2, R.string.bmichkrst_suggest_2,
				R.string.bmichkrst_suggest_3, R.string.bmichkrst_suggest_3, R.string.bmichkrst_suggest_4};
		for (int i = 0; i < weights.length; i++) {
			ActivitySfyBMICheckResult bmi = bmiResult(weights[i]);
			assertEquals(str(R.string.bmichkrst_strcontent2, weights[i], str(bands[i])), text(bmi, R.id.bmichkrst_strcontent2_tv));
		}
		// a device whose numbers take a decimal comma gets the same result
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			ActivitySfyBMICheckResult bmi = bmiResult(20.8f);
			assertEquals(String.format(RuntimeEnvironment.getApplication().getString(R.string.bmichkrst_strcontent2), 20.8f, str(R.string.bmichkrst_suggest_2)), text(bmi, R.id.bmichkrst_strcontent2_tv));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/**
	 * The BMI label over the ruler (BMI 13.5 to 33.5): clamped at the left end, centred over its value,
	 * also a little below the top where a centred label still fits, and clamped at the right end past it.
	 * In native graphics, so the label's text has its real width.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bmiMarkerPlace() {
		int ruler = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.width_302_320);
		TextPaint paint = new TextPaint();
		paint.setTextSize(RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.font_10));
		Rect bounds = new Rect();
		paint.getTextBounds("32.0", 0, 4, bounds);
		// past where a whole label's width would end at the top, yet where half of it still fits
		float nearTop = (float) (Math.floor((33.5f - bounds.width() * 0.75f * 20 / ruler) * 10) / 10);
		float[] bmis = {13.0f, 20.8f, nearTop, 34.0f};
		int[] place = {0, 1, 1, 2}; // left end, over the value, right end
		for (int i = 0; i < bmis.length; i++) {
			ActivitySfyBMICheckResult bmi = bmiResult(bmis[i]);
			paint.getTextBounds(String.valueOf(bmis[i]), 0, String.valueOf(bmis[i]).length(), bounds);
			int[] expected = {0, (int) ((bmis[i] - 13.5f) / 20.0f * ruler - bounds.width() / 2), ruler - bounds.width()};
			View label = bmi.findViewById(R.id.bmichkrst_bmicurv_tv);
			assertEquals(expected[place[i]], ((ViewGroup.MarginLayoutParams) label.getLayoutParams()).leftMargin);
		}
	}

	/** Registration's checks: nick msg005, password msg006, check msg007, e-mail msg008, head msg009, nick taken msg018. */
	@Test
	public void registrationFieldChecks() throws Exception {
		ActivityUserProfile profile = open(ActivityUserProfile.class, null);
		click(profile.findViewById(R.id.profile_ok_btn));
		ActivityRegist regist = open(ActivityRegist.class, null);
		View ok = regist.findViewById(R.id.regist_ok_btn);
		fillRegist(regist, "", "pw", "pw", "");
		click(ok);
		assertEquals(str(R.string.msg005), lastToast());
		fillRegist(regist, "Ann", "", "", "");
		click(ok);
		assertEquals(str(R.string.msg006), lastToast());
		fillRegist(regist, "Ann", "pw", "pX", "");
		click(ok);
		assertEquals(str(R.string.msg007), lastToast());
		fillRegist(regist, "Ann", "pw", "pw", "ann@");
		click(ok);
		assertEquals(str(R.string.msg008), lastToast());
		fillRegist(regist, "Ann", "pw", "pw", "");
		click(ok);
		assertEquals(str(R.string.msg009), lastToast());

		takePhoto(regist, R.id.regist_camera_btn);
		fillRegist(regist, "Lily", "pw", "pw", "");
		click(ok);
		waitFor(() -> str(R.string.msg018).equals(lastToast()));
		assertNull(nextStarted());
		assertEquals("2", ProviderConfigHelper.getConfigValue("UserInfoCompleteState"));
	}

	// ---- helpers ----

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Turns the shown dialog's wheels (id, item pairs) and taps its OK button. */
	private static void pickOnWheels(int okId, int... wheelsAndItems) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		for (int i = 0; i < wheelsAndItems.length; i += 2) {
			((WheelView) d.findViewById(wheelsAndItems[i])).setCurrentItem(wheelsAndItems[i + 1]);
		}
		click(d.findViewById(okId));
		assertFalse(d.isShowing());
	}

	/** Scrolls a guide page to its end as a finger does, when it doesn't fit, and taps Next. */
	private static void readToBottomAndNext(Activity a, int scrollId, int nextId) {
		LazyScrollView sv = (LazyScrollView) a.findViewById(scrollId);
		Button next = (Button) a.findViewById(nextId);
		boolean fits = sv.getChildAt(0).getMeasuredHeight() <= sv.getHeight();
		assertEquals(fits, next.isEnabled());
		if (!fits) {
			sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight());
			long t = SystemClock.uptimeMillis();
			sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertTrue(next.isEnabled());
		}
		click(next);
	}

	private static void fillRegist(ActivityRegist regist, String nick, String pwd, String check, String email) {
		if (nick != null) {
			((EditText) regist.findViewById(R.id.regist_nick_et)).setText(nick);
		}
		((EditText) regist.findViewById(R.id.regist_pwd_et)).setText(pwd);
		((EditText) regist.findViewById(R.id.regist_checkpwd_et)).setText(check);
		if (email != null) {
			((EditText) regist.findViewById(R.id.regist_email_et)).setText(email);
		}
	}

	private static void logOnWith(ActivityLogon logon, String nick, String pwd) {
		((EditText) logon.findViewById(R.id.logon_usd_et)).setText(nick);
		((EditText) logon.findViewById(R.id.logon_pwd_et)).setText(pwd);
		click(logon.findViewById(R.id.logon_logon_btn));
	}

	/** As a guest, opens uid's diary and taps its follow button. */
	private static void followAsGuest(String uid) {
		ActivityOthersDiaryDetails diary = open(ActivityOthersDiaryDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityOthersDiaryDetails.class).putExtra("acdata", uid));
		ListView list = (ListView) diary.findViewById(R.id.othersdiarydetails_list_lv);
		waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItemViewType(0) == 0
				&& ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.othersdiarydetail_item_user_nickTv)).length() > 0);
		View header = list.getAdapter().getView(0, null, list);
		click(header.findViewById(R.id.othersdiarydetail_item_user_careBtn));
	}

	/** Taps the camera button; Android hands the camera's file:// output to the media scanner (target SDK < 30), the device's one answers. */
	private static void takePhoto(Activity a, int cameraBtn) throws Exception {
		Robolectric.buildContentProvider(DiaryTest.MediaScanner.class).create(MediaStore.AUTHORITY);
		click(a.findViewById(cameraBtn));
		answerPhoto(a, true);
	}

	/** Answers the camera or the album, then the crop, as the device does: with image files where the app asks. */
	private static void answerPhoto(Activity a, boolean camera) throws Exception {
		ShadowActivity sa = shadowOf(a);
		Intent pick = sa.getNextStartedActivityForResult().intent;
		Intent data = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			writeImage(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.BLUE);
		} else {
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			File photo = new File(a.getCacheDir(), "album.jpg");
			writeImage(photo.getPath(), Color.RED);
			data = new Intent().setData(Uri.fromFile(photo));
		}
		sa.receiveResult(pick, Activity.RESULT_OK, data);
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		writeImage(((Uri) crop.getParcelableExtra("output")).getPath(), Color.GREEN);
		sa.receiveResult(crop, Activity.RESULT_OK, null);
		while (nextStarted() != null) {
			// the camera, album and crop intents are Android's, not the app's screens
		}
	}

	private static void writeImage(String path, int color) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** An account another device registered (with its first weigh); weight null leaves it without one. Returns its uid. */
	private String backendAccount(String nick, String pwd, String weight) throws Exception {
		String q = "nick=" + URLEncoder.encode(nick, "UTF-8") + "&pwd=" + URLEncoder.encode(pwd, "UTF-8")
				+ "&gender=1&age=30&height=170" + (weight == null ? "" : "&wei=" + weight + "&to_wei=65&time=" + System.currentTimeMillis() / 1000);
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/Smartphone/register/?" + q).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().close();
		try (InputStream in = c.getInputStream()) {
			JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(0, reply.getInt("ret"));
			return reply.getString("uid");
		}
	}
}
