/*
 * Tests the app's data layer under Robolectric, with the backend started by AppTestBase. One test
 * runs the first-launch default import task to completion and reads back config values, a diet,
 * match foods, an achievement and phrases through the provider helpers. The other two check that
 * the config and encyclopedia helpers read null before any put and keep one row after repeated
 * puts.
 */
package com.evsavo.fooddiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.evsavo.fooddiet.database.ConfigTableMetaData;
import com.evsavo.fooddiet.database.EncyclopediaTableMetaData;
import com.evsavo.fooddiet.database.ProviderAchievementMasterHelper;
import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderEncyclopediaHelper;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMatchFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderPhraseHelper;
import com.evsavo.fooddiet.task.TaskImportDefaultTableDatas;

/** The data layer: the default data import of the first launch, and the helpers' rules. */
public class DataTest extends AppTestBase {

	private static int count(ContentResolver cr, android.net.Uri uri) {
		// The query has no projection or filter, so the count is every row at uri;
		// try-with-resources closes the cursor.
		try (Cursor c = cr.query(uri, null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void firstLaunchImportStoresDefaultsAndAssetsInTheCipherDatabase() {
		// The task reports completion through this callback; a one-element array lets the lambda
		// set the flag, since captured locals must be effectively final.
		boolean[] done = new boolean[1];
		// The "uuid-1" argument is read back below as the config value "uuid".
		new TaskImportDefaultTableDatas(RuntimeEnvironment.getApplication(), () -> done[0] = true)
				.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, "uuid-1");
		// Idles the main looper until the callback has run, and fails after 20 seconds.
		waitFor(() -> done[0]);

		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("fd2.db").exists());
		assertEquals("uuid-1", ProviderConfigHelper.getConfigValue("uuid"));
		assertEquals("8", ProviderConfigHelper.getConfigValue("SettedWeighRule"));
		assertEquals("06:30", ProviderConfigHelper.getConfigValue("SettedWeighTime"));
		assertEquals("1", ProviderConfigHelper.getConfigValue("IsWeighRemind"));
		assertEquals("1", ProviderConfigHelper.getConfigValue("IsWifiDownloadPic"));
		assertEquals("0", ProviderConfigHelper.getConfigValue("UserInfoCompleteState"));

		assertEquals("Grilled chicken salad", ProviderFoodDietDetailsHelper.queryFoodDietInfoById("3").m_dietName);
		assertEquals("2", ProviderFoodDietDetailsHelper.queryFoodDietInfoById("3").m_dietType);
		// each diet type has match foods of its meal
		for (String type : new String[] {"1", "2", "3"}) {
			// Each pick is random, so this only checks that the row picked for each type has that
			// type as its meal sequence.
			assertEquals(type, ProviderMatchFoodDietDetailsHelper.randomMatchFoodDietInfo(type).m_matchMealSeq);
		}
		assertEquals("First Scan", ProviderAchievementMasterHelper.queryAchvInfo("2").m_name);
		assertEquals(3, ProviderPhraseHelper.getPhraseListByType("10").size());
	}

	@Test
	public void configValueIsNullUntilPutAndPutReplacesIt() {
		// Each test starts with an empty config table, so the key is null before any put.
		assertNull(ProviderConfigHelper.getConfigValue("IsWeighRemind"));
		ProviderConfigHelper.putConfigValue("IsWeighRemind", "1");
		ProviderConfigHelper.putConfigValue("IsWeighRemind", "0");
		assertEquals("0", ProviderConfigHelper.getConfigValue("IsWeighRemind"));
		// Two puts to one key leave one row, so the second put replaces the first.
		assertEquals(1, count(RuntimeEnvironment.getApplication().getContentResolver(), ConfigTableMetaData.CONTENT_URI_CIPHER));
	}

	@Test
	public void encyclopediaLookupByDietIdFindsWhatPutStored() {
		assertNull(ProviderEncyclopediaHelper.getConfigValue("3"));
		ProviderEncyclopediaHelper.putConfigValue("Grilled chicken salad", "3");
		ProviderEncyclopediaHelper.putConfigValue("Grilled chicken salad", "3");
		assertEquals("Grilled chicken salad", ProviderEncyclopediaHelper.getConfigValue("3"));
		// Lookup goes by the second argument, the diet id, so querying by the name finds nothing.
		assertNull(ProviderEncyclopediaHelper.getConfigValue("Grilled chicken salad"));
		assertEquals(1, count(RuntimeEnvironment.getApplication().getContentResolver(), EncyclopediaTableMetaData.CONTENT_URI_CIPHER));
	}
}
