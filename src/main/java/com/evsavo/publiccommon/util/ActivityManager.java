package com.evsavo.publiccommon.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stack of open screens. Each screen pushes itself in onCreate and leaves through
 * popActivity, which also finishes it. A screen that ends another way (a swipe back, a plain
 * finish) leaves the stack when it is destroyed.
 */
public class ActivityManager {
	private static ActivityManager g_instance = null;

	private final List<Activity> m_activities = new ArrayList<Activity>();

	private Application m_application = null;

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (g_instance == null) {
			g_instance = new ActivityManager();
		}
		return g_instance;
	}

	public synchronized void pushActivity(Activity activity) {
		if (m_application != activity.getApplication()) {
			m_application = activity.getApplication();
			m_application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityDestroyed(Activity a) {
					synchronized (ActivityManager.this) {
						m_activities.remove(a);
					}
				}
				public void onActivityCreated(Activity a, Bundle savedInstanceState) {}
				public void onActivityStarted(Activity a) {}
				public void onActivityResumed(Activity a) {}
				public void onActivityPaused(Activity a) {}
				public void onActivityStopped(Activity a) {}
				public void onActivitySaveInstanceState(Activity a, Bundle outState) {}
			});
		}
		m_activities.add(activity);
	}

	/**
	 * Removes the activity from the stack and finishes it.
	 */
	public void popActivity(Activity activity) {
		if (activity == null)
			return;
		synchronized (this) {
			m_activities.remove(activity);
		}
		activity.finish();
	}

	/**
	 * Finishes every tracked activity that is not an instance of keep; null finishes them all.
	 */
	public void popAllActivityExceptOne(Class<?> keep) {
		List<Activity> pops = new ArrayList<Activity>();
		synchronized (this) {
			for (Activity a : m_activities) {
				if (keep == null || !keep.isInstance(a)) {
					pops.add(a);
				}
			}
			m_activities.removeAll(pops);
		}
		for (Activity a : pops) {
			a.finish();
		}
	}
}
