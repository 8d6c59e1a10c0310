package com.evsavo.fooddiet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.evsavo.fooddiet.util.CommonUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.FoodDietServer;

/**
 * Runs the app under Robolectric with the backend replacement on 127.0.0.1, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected FoodDietServer server;

	@Before
	public void startServer() throws Exception {
		server = FoodDietServer.start(0);
		System.setProperty("fooddiet.server", "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("fooddiet.server");
	}

	protected interface SeedChange {
		void apply(JSONObject seed) throws Exception;
	}

	/** Restarts the backend on a changed copy of the seed, before the app has talked to it. */
	protected void reseed(SeedChange change) throws Exception {
		server.stop();
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
		change.apply(seed);
		File f = File.createTempFile("seed", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("fooddiet.seed", f.getPath());
		try {
			server = FoodDietServer.start(0);
		} finally {
			System.clearProperty("fooddiet.seed");
		}
		System.setProperty("fooddiet.server", "http://127.0.0.1:" + server.getPort());
	}

	/** Idles the main looper while the app's tasks run on their threads, until cond holds. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the app asked to start, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity and opens it as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T openNext(Class<T> expected) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		org.junit.Assert.assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A user's tap; the app drops a second tap within 800 ms of the last, so that one is forgotten. */
	protected static void click(View v) {
		ReflectionHelpers.setStaticField(CommonUtil.class, "m_lastClickTime", 0L);
		org.junit.Assert.assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first launch as ActivityWelcome runs it: default data, statistics, master sync. */
	protected static void firstLaunch() {
		Robolectric.buildActivity(ActivityWelcome.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		openNext(ActivityIntroduction1.class);
	}

	/** Logs on through ActivityLogon, as a user would, and returns the Main it opens. */
	protected static ActivityMain logOn(String nick, String pwd) {
		ActivityLogon logon = open(ActivityLogon.class, null);
		((EditText) logon.findViewById(R.id.logon_usd_et)).setText(nick);
		((EditText) logon.findViewById(R.id.logon_pwd_et)).setText(pwd);
		click(logon.findViewById(R.id.logon_logon_btn));
		return openNext(ActivityMain.class);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String str(int resId, Object... args) {
		return RuntimeEnvironment.getApplication().getString(resId, args);
	}
}
