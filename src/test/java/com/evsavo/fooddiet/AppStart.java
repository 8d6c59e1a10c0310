package com.evsavo.fooddiet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app as Android would, from ApplicationStatic and the launcher activity, with
 * the backend replacement running, follows each activity that opens as a new user would (the
 * introduction's buttons, then the first selected diary), prints it and saves a screenshot of it
 * under target/start/. Not part of `mvn test`: run it with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	private int m_shot = 0;

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		show(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		while (activity != null) {
			Intent[] next = new Intent[1];
			long end = System.currentTimeMillis() + 20000;
			while ((next[0] = nextStarted()) == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			if (next[0] == null) {
				act(activity);
				next[0] = nextStarted();
			}
			if (next[0] == null) {
				break;
			}
			Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next[0]).setup().get();
			waitFor(() -> true);
			Thread.sleep(1500);
			waitFor(() -> true);
			show(activity);
		}
	}

	/** What a new user does on a screen that waits for them. */
	private void act(Activity activity) {
		if (activity instanceof ActivityIntroduction1) {
			click(activity.findViewById(R.id.introduction1_next_btn));
		} else if (activity instanceof ActivityIntroduction2) {
			click(activity.findViewById(R.id.introduction2_next_btn));
		} else if (activity instanceof ActivitySelectedDiaries) {
			ListView list = (ListView) activity.findViewById(R.id.selecteddiaries_list_lv);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItemViewType(i) == 1) {
					list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
					break;
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(Activity activity) throws Exception {
		System.out.println("START: " + activity.getClass().getSimpleName() + " opened");
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++m_shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("START: screenshot " + file);
	}
}
