/*
 * Drives the app's social screens end to end under Robolectric against the backend held in server,
 * reached over 127.0.0.1. Each test registers or logs on a user and opens the newest-dynamic
 * screen from Main. It then checks list rows, toasts, local provider rows and the rows the backend
 * stores. Another device's actions are made by postAsUser, which posts straight to the backend, so
 * the app only sees them on its next fetch. The private helpers idle the main looper before
 * reading or tapping rows, and offline() clears the active network so the app's offline branches
 * run.
 */
package com.evsavo.fooddiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavo.fooddiet.database.MyDiaryRecordScanTableMetaData;
import com.evsavo.fooddiet.database.ProviderAchievementMasterHelper;
import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderMyIdolsDiariesHelper;
import com.evsavo.fooddiet.task.TaskRegist;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.MyIdolInfo;
import com.evsavo.publiccommon.util.PublicUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * The social jobs (newest achievements, follows feed, selected diaries, manage and search
 * follows), with the seeded user "Lily" (uid 100) as the one followed.
 */
public class SocialTest extends AppTestBase {

	/**
	 * A new user B registers, searches A's nick, opens A's diary and
	 * follows A; A's new mood shows in B's follows feed, A's achievement in B's newest achievements;
	 * B unfollows A from the manage screen, which then lists nobody.
	 */
	@Test
	public void newUserFollowsSeesNewsAndUnfollows() throws Exception {
		ActivityMain main = bobOnMain();
		// The uid the backend gave Bob is read back so the backend's myIdols rows can be filtered
		// to his.
		String bob = server.getUserByNick("Bob").getString("uid");

		ActivityController<ActivityNewestDynamic> newestCtl = openNewest(main);
		ActivityNewestDynamic newest = newestCtl.get();
		tab(newest, R.id.newestdynamic_follow_rb);
		click(newest.findViewById(R.id.newestdynamic_follow_manage_btn));
		ActivityIdolsManage manage = openNext(ActivityIdolsManage.class);
		// A new user follows nobody, so the manage screen shows msg020. The same toast is expected
		// again at the end, after the last follow is removed.
		waitFor(() -> str(R.string.msg020).equals(lastToast()));
		click(manage.findViewById(R.id.idolsmanage_search_btn));
		ActivitySearchOthers search = openNext(ActivitySearchOthers.class);
		((EditText) search.findViewById(R.id.search_key_et)).setText("lil");
		click(search.findViewById(R.id.search_search_btn));
		ListView results = (ListView) search.findViewById(R.id.search_result_list);
		waitFor(() -> results.getAdapter().getCount() == 1);
		assertEquals("Lily", text(row(results, 0), R.id.searchrstitem_nick_tv));
		tapItem(results, 0);

		ActivityOthersDiaryDetails diary = openNext(ActivityOthersDiaryDetails.class);
		ListView diaryList = (ListView) diary.findViewById(R.id.othersdiarydetails_list_lv);
		// Waits for more than one row and a non-null item 0, because row 0 carries the follow
		// button clicked next.
		waitFor(() -> diaryList.getAdapter().getCount() > 1 && diaryList.getAdapter().getItem(0) != null);
		click(row(diaryList, 0).findViewById(R.id.othersdiarydetail_item_user_careBtn));
		waitFor(() -> str(R.string.msg015, "Lily").equals(lastToast()));
		// The follow is checked three ways: Bob's myIdols row on the backend, the local MyIdolInfo
		// for uid 100 with syncFlg "0", and the same sid on both sides.
		assertEquals(1, server.getRows("myIdols", bob).size());
		MyIdolInfo idol = MyIdolInfo.load("100");
		assertEquals("0", idol.m_syncFlg);
		assertEquals(server.getRows("myIdols", bob).get(0).getString("sid"), idol.m_sid);

		// A, on another device, writes a mood and obtains achievement 1
		postAsUser("mood", "uid=100&text=" + URLEncoder.encode("Salad again, and happy", "UTF-8"));
		postAsUser("upAchieve", "uid=100&asid=1&cnt=1");

		// The same screen instance is paused and resumed rather than reopened; the test relies on
		// this cycle to bring in the new mood and achievement.
		newestCtl.pause().resume();
		ListView feed = (ListView) newest.findViewById(R.id.follow_list);
		// Three rows: the new mood, newest and so first, then Lily's two diaries, the same two
		// that followsFeedAndItsOfflineCache sees.
		waitFor(() -> feed.getAdapter().getCount() == 3);
		assertEquals("Salad again, and happy", text(row(feed, 0), R.id.mainmood_txt_tv));
		assertEquals("Lily", text(row(feed, 0), R.id.mainmood_nick_tv));

		tab(newest, R.id.newestdynamic_achieve_rb);
		ListView achieves = (ListView) newest.findViewById(R.id.achieve_list);
		// Title at 0, then at 1 a row of view type 2, the single-achievement row (type 1 holds a
		// pair, as newestAchievementsOfOthers shows).
		waitFor(() -> achieves.getAdapter().getCount() == 2 && achieves.getAdapter().getItemViewType(1) == 2);
		assertEquals(ProviderAchievementMasterHelper.queryAchvInfo("1").m_name, text(row(achieves, 1), R.id.newestitem_achievename_1_iv));

		tab(newest, R.id.newestdynamic_follow_rb);
		// The manage screen is opened afresh from the button, so manage now refers to the new
		// instance.
		click(newest.findViewById(R.id.newestdynamic_follow_manage_btn));
		manage = openNext(ActivityIdolsManage.class);
		ListView idols = (ListView) manage.findViewById(R.id.idolsmanage_list);
		waitFor(() -> idols.getAdapter().getCount() == 1);
		assertEquals("Lily", text(row(idols, 0), R.id.idolsitem_nick_tv));
		click(row(idols, 0).findViewById(R.id.idolsitem_remove_btn));
		waitFor(() -> idols.getAdapter().getCount() == 0 && str(R.string.msg020).equals(lastToast()));
		// An online removal drops the backend row and deletes the local MyIdolInfo outright.
		// Offline, by contrast, the row stays with syncFlg "2" (see
		// unfollowOfflineKeepsRowAsDeleted).
		assertTrue(server.getRows("myIdols", bob).isEmpty());
		assertNull(MyIdolInfo.load("100"));
	}

	/** others' achievements two to a row after the title; a tap on one opens that user's diary. */
	@Test
	public void newestAchievementsOfOthers() throws Exception {
		ActivityMain main = bobOnMain();
		// Times are Unix seconds 100 apart, so achievement 3 is the newest of the three timed
		// ones, then 2, then 1.
		postAsUser("upAchieve", "uid=100&asid=1&cnt=1&time=1418800000");
		postAsUser("upAchieve", "uid=100&asid=2&cnt=1&time=1418800100");
		postAsUser("upAchieve", "uid=100&asid=3&cnt=1&time=1418800200");
		postAsUser("upAchieve", "uid=100&asid=999&cnt=1");
		postAsUser("upAchieve", "uid=" + server.getUserByNick("Bob").getString("uid") + "&asid=4&cnt=1");

		ActivityNewestDynamic newest = openNewest(main).get();
		ListView achieves = (ListView) newest.findViewById(R.id.achieve_list);
		// newest first; 999 is not in the local master and Bob's own is not listed: title, a pair, a single
		waitFor(() -> achieves.getAdapter().getCount() == 3);
		// Three shown achievements give the title, one pair row (type 1) and one single row (type
		// 2).
		assertEquals(1, achieves.getAdapter().getItemViewType(1));
		assertEquals(2, achieves.getAdapter().getItemViewType(2));
		View pair = row(achieves, 1);
		// Within the pair, slot 1 holds the newer achievement (3) and slot 2 the next (2);
		// achievement 1 falls to the single row.
		assertEquals(ProviderAchievementMasterHelper.queryAchvInfo("3").m_dscp, text(pair, R.id.newestitem_achievecontext_1_iv));
		assertEquals(ProviderAchievementMasterHelper.queryAchvInfo("2").m_name, text(pair, R.id.newestitem_achievename_2_iv));
		assertEquals(ProviderAchievementMasterHelper.queryAchvInfo("1").m_name, text(row(achieves, 2), R.id.newestitem_achievename_1_iv));

		// Slot 2 of the pair is Lily's achievement 2, so the diary that opens carries her uid
		// "100" in the acdata extra.
		click(pair.findViewById(R.id.newestitem_fg_2_iv));
		assertEquals("100", openNext(ActivityOthersDiaryDetails.class).getIntent().getStringExtra("acdata"));
	}

	/** the diaries of the people Bob follows, cached for the day; offline the cache shows. */
	@Test
	public void followsFeedAndItsOfflineCache() throws Exception {
		ActivityMain main = bobOnMain();
		// The follow is made on the backend only, so the app learns of it when the feed loads.
		postAsUser("modattent", "uid=" + server.getUserByNick("Bob").getString("uid") + "&to_uid=100&type=1");

		ActivityNewestDynamic newest = openNewest(main).get();
		tab(newest, R.id.newestdynamic_follow_rb);
		ListView feed = (ListView) newest.findViewById(R.id.follow_list);
		waitFor(() -> feed.getAdapter().getCount() == 2);
		// Row 0 is Lily's mood and row 1 her weighing; the two layouts use different ids
		// (mainmood_ against mainweight_).
		assertEquals("Two months of light dinners, and it shows!", text(row(feed, 0), R.id.mainmood_txt_tv));
		assertEquals("Down 4.5 kg since I started.", text(row(feed, 1), R.id.mainweight_txt_tv));
		assertEquals("Lily", text(row(feed, 1), R.id.mainweight_nick_tv));
		// After the fetch the feed is stored locally, and LastDate_MyIdolsDiaries holds today's
		// date in MatchDateFormat, which ties the cache to the day.
		assertEquals(2, ProviderMyIdolsDiariesHelper.getMyIdolsDiaries().m_diariesList.size());
		assertEquals(MyDiaryRecordScanTableMetaData.MatchDateFormat.format(new Date()),
				ProviderConfigHelper.getConfigValue("LastDate_MyIdolsDiaries"));

		offline();
		ActivityNewestDynamic again = openNewest(main).get();
		tab(again, R.id.newestdynamic_follow_rb);
		ListView cached = (ListView) again.findViewById(R.id.follow_list);
		// No waitFor here: the cached rows must already be in the list once tab() has idled the
		// main looper.
		assertEquals(2, cached.getAdapter().getCount());
		assertEquals("Two months of light dinners, and it shows!", text(row(cached, 0), R.id.mainmood_txt_tv));
		assertEquals("Down 4.5 kg since I started.", text(row(cached, 1), R.id.mainweight_txt_tv));
	}

	/** the selected diaries tab lists the editors' choice; a tap opens the diary, offline msg001. */
	@Test
	public void selectedDiariesTab() throws Exception {
		ActivityNewestDynamic newest = openNewest(bobOnMain()).get();
		tab(newest, R.id.newestdynamic_diary_rb);
		ListView diaries = (ListView) newest.findViewById(R.id.diary_list);
		// Three rows, with Lily's entry at position 1.
		waitFor(() -> diaries.getAdapter().getCount() == 3);
		assertEquals("Lily lost 4.5 kg in two months with light dinners.", text(row(diaries, 1), R.id.selecteddiares_item_editordscp_tv));
		tapItem(diaries, 1);
		assertEquals("100", openNext(ActivityOthersDiaryDetails.class).getIntent().getStringExtra("acdata"));

		offline();
		// Offline the tap is refused: msg001 shows and no activity is started.
		tapItem(diaries, 1);
		assertEquals(str(R.string.msg001), lastToast());
		assertNull(nextStarted());
	}

	/** the manage screen lists the follows (nick, sign, fans); a tap on one opens the diary. */
	@Test
	public void manageListsFollows() throws Exception {
		// Unlike bobOnMain, the follow is made on the backend before Bob logs on.
		firstLaunch();
		register("Bob", "654321");
		postAsUser("modattent", "uid=" + server.getUserByNick("Bob").getString("uid") + "&to_uid=100&type=1");
		ActivityNewestDynamic newest = openNewest(logOn("Bob", "654321")).get();
		tab(newest, R.id.newestdynamic_follow_rb);
		click(newest.findViewById(R.id.newestdynamic_follow_manage_btn));
		ActivityIdolsManage manage = openNext(ActivityIdolsManage.class);
		ListView idols = (ListView) manage.findViewById(R.id.idolsmanage_list);
		waitFor(() -> idols.getAdapter().getCount() == 1);
		View row = row(idols, 0);
		assertEquals("Lily", text(row, R.id.idolsitem_nick_tv));
		assertEquals("One meal at a time.", text(row, R.id.idolsitem_signature_tv));
		// Fans is "1" because Bob is Lily's only follower.
		assertEquals("1", text(row, R.id.idolsitem_fans_tv));
		tapItem(idols, 0);
		assertEquals("100", openNext(ActivityOthersDiaryDetails.class).getIntent().getStringExtra("acdata"));
	}

	/** Offline, removing a follow keeps the row as deleted (syncFlg "2") and drops its cached diaries. */
	@Test
	public void unfollowOfflineKeepsRowAsDeleted() throws Exception {
		firstLaunch();
		register("Bob", "654321");
		postAsUser("modattent", "uid=" + server.getUserByNick("Bob").getString("uid") + "&to_uid=100&type=1");
		ActivityNewestDynamic newest = openNewest(logOn("Bob", "654321")).get();
		tab(newest, R.id.newestdynamic_follow_rb);
		// Waits until both of Lily's diaries are cached locally, so that the later check that they
		// are dropped has something to drop.
		waitFor(() -> ProviderMyIdolsDiariesHelper.getMyIdolsDiaries().m_diariesList.size() == 2);
		click(newest.findViewById(R.id.newestdynamic_follow_manage_btn));
		ActivityIdolsManage manage = openNext(ActivityIdolsManage.class);
		ListView idols = (ListView) manage.findViewById(R.id.idolsmanage_list);
		waitFor(() -> idols.getAdapter().getCount() == 1);

		offline();
		// Both the network and the backend are taken away, so the removal cannot reach the server
		// by any path.
		server.stop();
		click(row(idols, 0).findViewById(R.id.idolsitem_remove_btn));
		waitFor(() -> idols.getAdapter().getCount() == 0);
		assertEquals(str(R.string.msg020), lastToast());
		// The local follow row is kept and marked deleted with syncFlg "2", while Lily's cached
		// diaries are removed at once.
		assertEquals("2", MyIdolInfo.load("100").m_syncFlg);
		assertEquals(0, ProviderMyIdolsDiariesHelper.getMyIdolsDiaries().m_diariesList.size());
	}

	/** The search's checks: an empty key is ignored, no hit gives msg026, a failed search msg027, offline msg001. */
	@Test
	public void searchKeyRules() throws Exception {
		bobOnMain();
		ActivitySearchOthers search = open(ActivitySearchOthers.class, null);
		ListView results = (ListView) search.findViewById(R.id.search_result_list);
		click(search.findViewById(R.id.search_search_btn));
		// An empty key gives nothing to wait for, so the 300 ms sleep leaves time for any work a
		// click might have started before the test asserts that there is no toast and no rows.
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(lastToast());
		assertEquals(0, results.getAdapter().getCount());

		((EditText) search.findViewById(R.id.search_key_et)).setText("nobody");
		click(search.findViewById(R.id.search_search_btn));
		waitFor(() -> str(R.string.msg026).equals(lastToast()));
		assertEquals(0, results.getAdapter().getCount());

		// With the backend stopped but the network still up, the request fails, and msg027 is
		// expected rather than the no-hit msg026.
		server.stop();
		((EditText) search.findViewById(R.id.search_key_et)).setText("Lily");
		click(search.findViewById(R.id.search_search_btn));
		waitFor(() -> str(R.string.msg027).equals(lastToast()));

		offline();
		click(search.findViewById(R.id.search_search_btn));
		// Offline, the msg001 toast is asserted right after the click with no wait, so the check
		// must come before any request.
		assertEquals(str(R.string.msg001), lastToast());
		assertEquals(0, results.getAdapter().getCount());
	}

	// ---- helpers ----

	/** Registers a user with a first weigh on the backend through the app's own TaskRegist, as ActivityRegist runs it. */
	private void register(String nick, String pwd) {
		// A one-slot array lets the callback hand back its result; a null result becomes "", so
		// rst[0] != null marks completion either way.
		String[] rst = new String[1];
		new TaskRegist(r -> rst[0] = r == null ? "" : r).executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, nick,
				PublicUtil.md5(pwd), null, null, "1", "30", "80.0", "175", "70.0",
				String.valueOf(CommonUtil.getSystemTime()), CommonUtil.editWeighDiaryDscp(true, 80f), "Hello", null, "0");
		waitFor(() -> rst[0] != null);
		// The task's result string is the failure message if the backend has no user under that
		// nick.
		assertNotNull(rst[0], server.getUserByNick(nick));
	}

	/** A new user Bob, registered and logged on, on Main. */
	private ActivityMain bobOnMain() {
		firstLaunch();
		register("Bob", "654321");
		return logOn("Bob", "654321");
	}

	/** Main page 2's "newest" button opens the screen; its controller lets a test come back to it. */
	private ActivityController<ActivityNewestDynamic> openNewest(ActivityMain main) {
		click(main.findViewById(R.id.main_newmore_btn));
		// Main's intent is only recorded under Robolectric, so the test waits for it, checks its
		// target, and builds the activity from it. The controller it returns lets a test pause and
		// resume the screen later.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		assertEquals(ActivityNewestDynamic.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(ActivityNewestDynamic.class, next[0]).setup();
	}

	/** A request of another device to the backend, with query parameters only. */
	private void postAsUser(String path, String query) throws IOException {
		// Each request goes to /Smartphone/<path>.html on the backend's port, with t=1 ahead of
		// the given query.
		URL url = new URL("http://127.0.0.1:" + server.getPort() + "/Smartphone/" + path + ".html?t=1&" + query);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod("POST");
		// setDoOutput plus an output stream closed at once sends a POST with an empty body; every
		// parameter travels in the query.
		c.setDoOutput(true);
		c.getOutputStream().close();
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A reply without "ret":0 fails the test, with the reply as its message.
		assertTrue(reply, reply.contains("\"ret\":0"));
	}

	/** A tap on one of the screen's tabs (a radio button, which has no click listener of its own). */
	private static void tab(ActivityNewestDynamic newest, int id) {
		newest.findViewById(id).performClick();
		// Idling the main looper lets the tab change run before the caller reads the screen's
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// The position becomes a child index by subtracting the first visible position (position 3
		// with row 2 on top is child 1). A position not laid out falls back to a new view built by
		// the adapter.
		int first = list.getFirstVisiblePosition();
		View child = list.getChildAt(position - first);
		return child != null ? child : list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tapItem(ListView list, int position) {
		// Clears CommonUtil's static m_lastClickTime before each tap, so the time of an earlier
		// tap cannot affect this one.
		ReflectionHelpers.setStaticField(CommonUtil.class, "m_lastClickTime", 0L);
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app takes its offline branches; nothing here turns the
		// network back on, so it stays off for the rest of the test.
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
