/*
 * Nothing is caught until init has run, because init installs this handler as the process-wide
 * default. On a crash, the log is written first. The toast then runs on its own thread, and the
 * crashing thread waits three seconds. After that an alarm is set to relaunch the restart
 * activity, the ActivityManager stack is emptied and the process is killed. If any step throws,
 * the previous default handler receives the original exception instead.
 */
package com.evsavo.publiccommon.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.evsavo.publiccommon.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles uncaught exceptions: writes the device, version and stack trace to a log file in the
 * log directory, shows crash_warning, schedules a restart of the given activity, then finishes
 * every screen and kills the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler g_instance = null;

	private Context m_context;
	private String m_logDirName;
	private Class<?> m_restartActivity;
	private Thread.UncaughtExceptionHandler m_defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (g_instance == null) {
			g_instance = new CrashHandler();
		}
		return g_instance;
	}

	public void init(Context context, String logDirName, Class<?> restartActivity) {
		// The application context is preferred so the handler does not hold on to a screen; the
		// given context is used only when there is none.
		m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		m_logDirName = logDirName;
		m_restartActivity = restartActivity;
		// The earlier handler is saved before it is replaced, so that a failure inside
		// uncaughtException can still pass the exception on to it.
		m_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			writeLog(ex);
			// A Toast needs a Looper on the thread that shows it, so a fresh thread prepares one
			// and loops on it. The crashing thread's own loop cannot be relied on.
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(m_context, R.string.crash_warning, Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}.start();
			// Leaves the toast time to show before the process ends.
			Thread.sleep(3000);
			Intent intent = new Intent(m_context, m_restartActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent pi = PendingIntent.getActivity(m_context, 0, intent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) m_context.getSystemService(Context.ALARM_SERVICE);
			// The alarm fires one second later, after killProcess has ended this process, so the
			// restart activity opens in a new process.
			am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);
			// A null keep finishes every tracked screen, so none of them is left half-alive when
			// the relaunched task starts.
			ActivityManager.getInstance().popAllActivityExceptOne(null);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Throwable t) {
			if (m_defaultHandler != null)
				m_defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * The log holds a version line, a device line and the stack trace. It is named with the local
	 * time as yyyyMMdd_HHmmss followed by "_crash.log".
	 */
	private void writeLog(Throwable ex) throws Exception {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		PackageInfo pkg = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0);
		pw.println("version=" + pkg.versionName + " (" + pkg.versionCode + ")");
		pw.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + ", Android "
				+ Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
		ex.printStackTrace(pw);
		pw.close();
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date())
				+ "_crash.log";
		// savePhoto returns null on a write error rather than throwing, so a failed write does not
		// stop the toast, the restart or the kill.
		PublicUtil.savePhoto(sw.toString().getBytes(Charset.forName("UTF-8")),
				PublicUtil.getCacheImgPath(name, m_logDirName));
	}
}
