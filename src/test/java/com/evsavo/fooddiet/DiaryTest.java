package com.evsavo.fooddiet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;


import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The diary list and the mood composer, as a logged-on user reaches them from Main.
 */
public class DiaryTest extends AppTestBase {

	private ActivityMyDiaryList m_list;
	private Intent m_composeIntent;

	/** Logs Lily on and opens her diary list from Main's second page. */
	private ActivityMyDiaryList openDiaryList() {
		firstLaunch();
		ActivityMain main = logOn("Lily", "123456");
		click(main.findViewById(R.id.main_diary_btn));
		return m_list = openNext(ActivityMyDiaryList.class);
	}

	private ActivityMoodPublish openComposer() {
		click(m_list.findViewById(R.id.mydiarylist_write_btn));
		waitFor(() -> (m_composeIntent = nextStarted()) != null);
		assertEquals(ActivityMoodPublish.class.getName(), m_composeIntent.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityMoodPublish.class, m_composeIntent).setup().get();
	}

	/** Sends the mood and hands its result back to the list, as Android does when the composer closes. */
	private void send(ActivityMoodPublish mood) {
		click(mood.findViewById(R.id.mood_ok_btn));
		waitFor(mood::isFinishing);
		assertEquals(str(R.string.msg022), lastToast());
		shadowOf(m_list).receiveResult(m_composeIntent, shadowOf(mood).getResultCode(), null);
	}

	/** The texts of the list's mood rows, in list order. */
	private List<String> moodTexts() {
		ListView lv = (ListView) m_list.findViewById(R.id.mydiarylist_detail_lv);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItemViewType(i) == 2) {
				View row = lv.getAdapter().getView(i, null, lv);
				texts.add(((TextView) row.findViewById(R.id.mydiarydetail_item_mood_dscpTv)).getText().toString());
			}
		}
		return texts;
	}

	private List<String> backendMoods() {
		List<String> texts = new ArrayList<>();
		for (JSONObject row : server.getRows("myDiaryRecordMood", "100")) {
			texts.add(row.optJSONObject("columns").optString("dscp"));
		}
		return texts;
	}

	/** The device's media scanner: a scanned file keeps its file:// Uri. */
	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	/** the synced diaries in index order (first weigh, then the mood), opened at the end. */
	@Test
	public void diaryListShowsSyncedDiaries() {
		openDiaryList();
		ListView lv = (ListView) m_list.findViewById(R.id.mydiarylist_detail_lv);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(3, lv.getAdapter().getItemViewType(0));
		assertEquals(java.util.Arrays.asList("Two months of light dinners, and it shows!"), moodTexts());
	}

	/** a text mood is stored, uploaded and listed at the end. */
	@Test
	public void publishTextMood() {
		openDiaryList();
		ActivityMoodPublish mood = openComposer();
		((EditText) mood.findViewById(R.id.mood_edit)).setText("  Salad for lunch  ");
		send(mood);
		List<String> texts = moodTexts();
		assertEquals("Salad for lunch", texts.get(texts.size() - 1));
		assertTrue(backendMoods().contains("Salad for lunch"));
	}

	/** a camera photo alone is enough; the row keeps the server's picture URL and size. */
	@Test
	public void publishPhotoMood() throws Exception {
		openDiaryList();
		ActivityMoodPublish mood = openComposer();
		takePhoto(mood);
		assertEquals(View.VISIBLE, mood.findViewById(R.id.mood_photo_iv).getVisibility());
		send(mood);
		List<JSONObject> rows = server.getRows("myDiaryRecordMood", "100");
		JSONObject cols = rows.get(rows.size() - 1).getJSONObject("columns");
		assertTrue(cols.optString("picUrls").startsWith("http://"));
		assertEquals("40", cols.optString("picWidth"));
		ListView lv = (ListView) m_list.findViewById(R.id.mydiarylist_detail_lv);
		int last = lv.getAdapter().getCount() - 1;
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(last, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.mydiarydetail_item_mood_picIv).getVisibility());
	}

	/** Takes a green 40x30 photo with the first camera button, as the camera app would. */
	private static void takePhoto(ActivityMoodPublish mood) throws Exception {
		// Android hands a camera's file:// output to the media scanner (target SDK < 30); the device's one answers here
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		click(mood.findViewById(R.id.mood_camera1_btn));
		Intent camera = shadowOf(mood).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.GREEN);
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream fos = new FileOutputStream(out.getPath())) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		shadowOf(mood).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/**
	 * A cancelled first pick goes back to the two buttons; a cancelled second pick keeps the attached
	 * photo on screen, and Send publishes it. In native graphics, so the photo file is really decoded
	 * and drawn.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cancelledPickKeepsAttachedPhoto() throws Exception {
		openDiaryList();
		ActivityMoodPublish mood = openComposer();
		click(mood.findViewById(R.id.mood_folder1_btn));
		shadowOf(mood).receiveResult(shadowOf(mood).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, mood.findViewById(R.id.mood_2btn_rl).getVisibility());
		assertEquals(View.GONE, mood.findViewById(R.id.mood_photo2btn_rl).getVisibility());

		takePhoto(mood);
		click(mood.findViewById(R.id.mood_folder2_btn));
		shadowOf(mood).receiveResult(shadowOf(mood).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, mood.findViewById(R.id.mood_2btn_rl).getVisibility());
		assertEquals(View.VISIBLE, mood.findViewById(R.id.mood_photo2btn_rl).getVisibility());
		View photo = mood.findViewById(R.id.mood_photo_iv);
		photo.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		photo.layout(0, 0, 80, 60);
		Bitmap drawn = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		photo.draw(new Canvas(drawn));
		int centre = drawn.getPixel(40, 30);
		assertTrue(Color.green(centre) > 200 && Color.red(centre) < 60);

		send(mood);
		List<JSONObject> rows = server.getRows("myDiaryRecordMood", "100");
		assertTrue(rows.get(rows.size() - 1).getJSONObject("columns").optString("picUrls").startsWith("http://"));
	}

	/** ticking the phrase box and tapping a stock phrase puts it in the text box. */
	@Test
	public void insertStockPhrase() {
		openDiaryList();
		ActivityMoodPublish mood = openComposer();
		((EditText) mood.findViewById(R.id.mood_edit)).setText("draft");
		mood.findViewById(R.id.mood_phrase_cb).performClick();
		ListView phrases = (ListView) mood.findViewById(R.id.mood_phrase_listview);
		assertTrue(phrases.getAdapter().getCount() > 0);
		phrases.performItemClick(null, 1, 1);
		assertEquals(phrases.getAdapter().getItem(1), ((EditText) mood.findViewById(R.id.mood_edit)).getText().toString());
	}

	/** the delete button removes the mood from the list, the database and the backend. */
	@Test
	public void deleteMood() {
		openDiaryList();
		ListView lv = (ListView) m_list.findViewById(R.id.mydiarylist_detail_lv);
		View row = lv.getAdapter().getView(1, null, lv);
		click(row.findViewById(R.id.mydiarydetail_item_mood_delBtn));
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertTrue(moodTexts().isEmpty());
		assertTrue(backendMoods().isEmpty());
		android.database.Cursor c = ApplicationStatic.getInstance().getContentResolver().query(
				com.evsavo.fooddiet.database.MyDiaryRecordMoodTableMetaData.CONTENT_URI_CIPHER, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	/** msg021: blank or whitespace-only text without a photo is refused and nothing is sent. */
	@Test
	public void emptyMoodIsRefused() {
		openDiaryList();
		ActivityMoodPublish mood = openComposer();
		click(mood.findViewById(R.id.mood_ok_btn));
		assertEquals(str(R.string.msg021), lastToast());
		((EditText) mood.findViewById(R.id.mood_edit)).setText("   ");
		click(mood.findViewById(R.id.mood_ok_btn));
		assertEquals(str(R.string.msg021), lastToast());
		assertFalse(mood.isFinishing());
		assertEquals(1, backendMoods().size());
	}
}
