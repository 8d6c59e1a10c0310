/*
 * Tests the app's start-up and guest screens under Robolectric. It covers the welcome screen's
 * launch branches (first run, no network, no backend, a returning guest, a logged-on user), the
 * introduction pages, the selected diaries with paging by pulling, another user's diary, and a
 * food's page from the encyclopedia. Results are read from config values, local content providers
 * and what the backend received. launch() builds ActivityWelcome and moves the main looper past
 * its delay, and setNetwork swaps the active network so a test can go offline and back.
 */
package com.evsavo.fooddiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.evsavo.fooddiet.database.DatabaseSyncStatusTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordWeighTableMetaData;
import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderEncyclopediaHelper;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordWeighHelper;
import com.evsavo.publiccommon.view.PullToRefreshViewVertical;

import java.time.Duration;
import java.util.List;

/** Start-up, introduction, selected diaries, another user's diary, a food's page, and the start-up branches. */
public class StartupTest extends AppTestBase {

	/** Launches the app as Android does and lets the welcome screen's 3 s delay pass. */
	private static void launch() {
		Robolectric.buildActivity(ActivityWelcome.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Sets the active network (null: offline) and returns the one before. */
	private static NetworkInfo setNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network that was active is returned so the caller can restore it, as the no-backend
		// half of withoutNetworkOrBackendTheWelcomeScreenGoesToTheIntroduction does.
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return before;
	}

	/** Waits for the list to hold more than n rows. */
	private static void waitForRows(ListView list, int n) {
		waitFor(() -> list.getAdapter().getCount() > n);
	}

	private static View row(ListView list, int position) {
		// Always builds a fresh view from the adapter rather than taking the on-screen child, so
		// rows below the visible area can be read too.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * A first launch leaves a uuid, the default weigh rule and time, state "0", one statistics
	 * upload that carries that uuid, and IsUuidUpgradeFinished "1" once that upload has gone
	 * through.
	 */
	@Test
	public void firstLaunchImportsDefaultsUploadsStatisticsAndSyncsMaster() throws Exception {
		launch();
		openNext(ActivityIntroduction1.class);

		String uuid = ProviderConfigHelper.getConfigValue("uuid");
		assertNotNull(uuid);
		assertEquals("8", ProviderConfigHelper.getConfigValue("SettedWeighRule"));
		assertEquals("06:30", ProviderConfigHelper.getConfigValue("SettedWeighTime"));
		assertEquals("0", ProviderConfigHelper.getConfigValue("UserInfoCompleteState"));
		List<JSONObject> stats = server.getReceived("statistics");
		assertEquals(1, stats.size());
		assertEquals(uuid, stats.get(0).getString("uuid"));
		assertEquals("1", ProviderConfigHelper.getConfigValue("IsUuidUpgradeFinished"));
		// the assets' rows are in, and the master sync went through them
		assertEquals("Rolled oats cooked in skimmed milk, topped with fresh berries.", ProviderFoodDietDetailsHelper.queryFoodDietInfoById("1").m_dscp);
		// Three sync-status rows are flagged ISCHANGED = '1' after the master sync;
		// try-with-resources closes the cursor.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DatabaseSyncStatusTableMetaData.CONTENT_URI_CIPHER,
				null, DatabaseSyncStatusTableMetaData.ISCHANGED + " = '1'", null, null)) {
			assertEquals(3, c.getCount());
		}
	}

	@Test
	public void introductionPagesLeadToSelectedDiaries() {
		ActivityIntroduction1 intro1 = open(ActivityIntroduction1.class, null);
		click(intro1.findViewById(R.id.introduction1_next_btn));
		ActivityIntroduction2 intro2 = openNext(ActivityIntroduction2.class);
		click(intro2.findViewById(R.id.introduction2_next_btn));
		openNext(ActivitySelectedDiaries.class);
	}

	@Test
	public void guestSeesSelectedDiariesOnlyWithNetwork() {
		firstLaunch();
		ActivitySelectedDiaries diaries = open(ActivitySelectedDiaries.class, null);
		ListView list = (ListView) diaries.findViewById(R.id.selecteddiaries_list_lv);
		// waitForRows(list, 2) waits for more than two rows; the count is then exactly 3, with
		// Lily's entry at position 1.
		waitForRows(list, 2);
		assertEquals(3, list.getAdapter().getCount());
		View item = row(list, 1);
		assertEquals("Lily", text(item, R.id.selecteddiares_item_nick_tv));
		assertEquals("Lily lost 4.5 kg in two months with light dinners.", text(item, R.id.selecteddiares_item_editordscp_tv));

		setNetwork(null);
		// Offline, a freshly opened screen is expected to settle at two rows, one fewer than
		// online.
		diaries = open(ActivitySelectedDiaries.class, null);
		list = (ListView) diaries.findViewById(R.id.selecteddiaries_list_lv);
		waitFor(() -> true);
		assertEquals(2, list.getAdapter().getCount());
	}

	/** Drags the frame around the list by dy px from the list's end (up, dy < 0) or top (down), as a finger does. */
	private static void pull(PullToRefreshViewVertical frame, ListView list, int dy) {
		// The list is first scrolled to its last row for an upward pull or its first for a
		// downward one, since the pull starts from that edge.
		list.setSelection(dy < 0 ? list.getAdapter().getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// Ten moves of dy/10 each at one shared timestamp. With dy = -400 the finger goes from y
		// 300 to 260, 220 and so on, down to -100.
		for (int i = 1; i <= 10; i++) {
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 + dy * i / 10f, 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
	}

	/** Three pages of selected diaries: pulling up twice lists all 25 once, in order, then "no more"; pulling down starts again at page 1. */
	@Test
	public void pullingUpLoadsEverySelectedDiaryPage() throws Exception {
		// Replaces the selected diaries with 25 of Lily's, each one second older than the one
		// before, so newest-first order is index order and "diary 0" comes first.
		reseed(seed -> {
			JSONArray selected = new JSONArray();
			for (int i = 0; i < 25; i++) {
				selected.put(new JSONObject().put("uid", "100").put("pic", "").put("desc", "diary " + i).put("time", String.valueOf(1418790000 - i)));
			}
			seed.put("selected", selected);
		});
		firstLaunch();
		ActivitySelectedDiaries diaries = open(ActivitySelectedDiaries.class, null);
		ListView list = (ListView) diaries.findViewById(R.id.selecteddiaries_list_lv);
		PullToRefreshViewVertical frame = (PullToRefreshViewVertical) diaries.findViewById(R.id.selecteddiaries_list_pullview);
		// There are two rows besides the diaries: 10 diaries give 12 rows (more than 11), 20 give
		// 22, and 25 give 27. So a page holds 10 and the third holds the last 5.
		waitForRows(list, 11);
		pull(frame, list, -400);
		waitForRows(list, 21);
		pull(frame, list, -400);
		waitForRows(list, 26);
		assertEquals(27, list.getAdapter().getCount());
		for (int i = 0; i < 25; i++) {
			// Diary i sits at position i + 1, after the leading row.
			assertEquals("diary " + i, text(row(list, i + 1), R.id.selecteddiares_item_editordscp_tv));
		}
		// After the last page the footer shows the no-more label.
		assertEquals(str(R.string.pull_to_refresh_footer_no_label), text(frame, R.id.pull_to_load_text));

		// Pulling down reloads from page 1, so the list drops back to 12 rows with "diary 0"
		// first.
		pull(frame, list, 400);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("diary 0", text(row(list, 1), R.id.selecteddiares_item_editordscp_tv));
	}

	@Test
	public void tappingASelectedDiaryOpensThatUsersDiary() {
		firstLaunch();
		ActivitySelectedDiaries diaries = open(ActivitySelectedDiaries.class, null);
		ListView list = (ListView) diaries.findViewById(R.id.selecteddiaries_list_lv);
		waitForRows(list, 2);
		list.performItemClick(row(list, 1), 1, 1);

		ActivityOthersDiaryDetails details = openNext(ActivityOthersDiaryDetails.class);
		ListView rows = (ListView) details.findViewById(R.id.othersdiarydetails_list_lv);
		waitForRows(rows, 2);
		// The title is filled in after the rows, so it gets its own wait before it is compared.
		waitFor(() -> !text(details.findViewById(R.id.root_rl), R.id.othersdiarydetails_title_tv).isEmpty());
		assertEquals("Lily's diary", text(details.findViewById(R.id.root_rl), R.id.othersdiarydetails_title_tv));
		View header = row(rows, 0);
		assertEquals("Lily", text(header, R.id.othersdiarydetail_item_user_nickTv));
		// newest first: the mood, then the weighing
		assertEquals("Two months of light dinners, and it shows!", text(row(rows, 1), R.id.othersdiarydetail_item_mood_dscpTv));
		// Three rows: the user header, the mood, then the weighing.
		assertEquals(3, rows.getAdapter().getCount());
	}

	@Test
	public void diaryOfAnUnknownUserClosesWithMessage() {
		firstLaunch();
		// uid "999" matches no user, so the screen shows msg023 and finishes itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOthersDiaryDetails.class).putExtra("acdata", "999");
		ActivityOthersDiaryDetails details = open(ActivityOthersDiaryDetails.class, intent);
		waitFor(details::isFinishing);
		assertEquals(str(R.string.msg023), lastToast());
	}

	@Test
	public void encyclopediaCellOpensTheFoodsPage() {
		firstLaunch();
		// One encyclopedia entry makes grid cell 0 stand for food "3", whose description the treat
		// screen then shows.
		ProviderEncyclopediaHelper.putConfigValue("Chicken salad", "3");
		ActivityEncyclopedia encyclopedia = open(ActivityEncyclopedia.class, null);
		GridView grid = (GridView) encyclopedia.findViewById(R.id.encyclopedia_atlas_gv);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		ActivityTreat treat = openNext(ActivityTreat.class);
		assertEquals("Grilled chicken breast on mixed greens with a light vinaigrette.", text(treat.findViewById(R.id.root_rl), R.id.treat_dscp_tv));
	}

	@Test
	public void withoutNetworkOrBackendTheWelcomeScreenGoesToTheIntroduction() {
		// no network: defaults imported, no upload
		NetworkInfo online = setNetwork(null);
		launch();
		openNext(ActivityIntroduction1.class);
		assertNotNull(ProviderConfigHelper.getConfigValue("uuid"));
		assertNull(ProviderConfigHelper.getConfigValue("IsUuidUpgradeFinished"));
		assertTrue(server.getReceived("statistics").isEmpty());

		// network but no backend: the next launch's upload fails, the flag stays unset
		setNetwork(online);
		server.stop();
		launch();
		openNext(ActivityIntroduction1.class);
		assertNull(ProviderConfigHelper.getConfigValue("IsUuidUpgradeFinished"));
	}

	@Test
	public void secondLaunchOfAGuestSyncsMasterDataThenIntroduction() {
		// Presetting uuid and the upgrade flag makes this a returning guest, for whom no
		// statistics upload is sent.
		ProviderConfigHelper.putConfigValue("uuid", "u-1");
		ProviderConfigHelper.putConfigValue("IsUuidUpgradeFinished", "1");
		launch();
		openNext(ActivityIntroduction1.class);
		assertTrue(server.getReceived("statistics").isEmpty());
		assertEquals("Grilled chicken breast on mixed greens with a light vinaigrette.", ProviderFoodDietDetailsHelper.queryFoodDietInfoById("3").m_dscp);
	}

	@Test
	public void secondLaunchOfALoggedOnUserSyncsPersonalDataThenMain() {
		firstLaunch();
		logOn("Lily", "123456");
		assertEquals("9", ProviderConfigHelper.getConfigValue("UserInfoCompleteState"));
		// Every local weighing is deleted, so the single weighing found after the relaunch must
		// have been downloaded at start-up before Main opened.
		RuntimeEnvironment.getApplication().getContentResolver().delete(MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER, null, null);
		assertTrue(ProviderMyDiaryRecordWeighHelper.queryAllTheDiary().isEmpty());

		launch();
		openNext(ActivityMain.class);
		assertEquals(1, ProviderMyDiaryRecordWeighHelper.queryAllTheDiary().size());
	}
}
