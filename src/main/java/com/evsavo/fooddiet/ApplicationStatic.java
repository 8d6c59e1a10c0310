/*
 * Application class that stores itself in a static field in onCreate, so getInstance returns null
 * before that. It holds two shared executors, a fixed four-thread pool for image downloads and a
 * cached pool that activities pass to executeOnExecutor for short tasks. It also keeps the other
 * user currently being viewed. The crash handler is installed only in debuggable builds, and the
 * bitmap cache is set up under "fdphoto", the same key the share code reads thumbnails from.
 */
package com.evsavo.fooddiet;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.evsavo.fooddiet.util.OthersUserInfo;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.CrashHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApplicationStatic extends Application {
	
	private static ApplicationStatic g_Instance = null;
	public static ExecutorService DOWNLOAD_IMG_TASK_EXECUTOR = Executors.newFixedThreadPool(4);
	public static ExecutorService FAST_TASK_EXECUTOR = Executors.newCachedThreadPool();

	private OthersUserInfo g_userInfo = null;

	public void setCareUserInfo(OthersUserInfo userInfo) {
		g_userInfo = userInfo;
	}
	public OthersUserInfo getCareUserInfo() {
		return g_userInfo;
	}
	/**
	 * Returns null when no other user has been set.
	 */
	public String getStrCareUid() {
		return g_userInfo != null ? g_userInfo.m_uid : null;
	}
	
	public static ApplicationStatic getInstance(){
		return g_Instance;
	}
	
	@Override
	public void onCreate(){
        super.onCreate();
        
		ApplicationInfo info = getApplicationInfo();
		// The FLAG_DEBUGGABLE bit limits crash logging to debuggable builds.
		if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
			CrashHandler crashHandler = CrashHandler.getInstance();
	        crashHandler.init(ApplicationStatic.this, "fdlog", ActivityWelcome.class);
		}
        g_Instance = ApplicationStatic.this;
        BitmapCache.getInstance().init(getApplicationContext(), "fdphoto");
    }
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
