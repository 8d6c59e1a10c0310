/*
 * Starts a background download of diaries and passes its sync result straight to the caller's
 * listener. startSync builds a TaskSynchronizationDiariesDownload with this object as its
 * callback, and onSynchronizationDiariesDownloadComplet forwards the result unchanged.
 */
package com.evsavo.fooddiet.util;

import android.content.Context;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.task.TaskSynchronizationDiariesDownload;
import com.evsavo.publiccommon.util.PublicUtil;

public class SynchronizationSelectedDiariesHelper implements TaskSynchronizationDiariesDownload.OnSynchronizationDiariesDownloadListener
{
	// 接口
	public interface OnSynchronizationDiariesListener
	{
		void onSynchronizationDiariesComplet(SynchronizationHelper.SyncRst syncRst);
	}
	
	// 变量
	private OnSynchronizationDiariesListener 	m_listener;
	private Context								m_context;
	
	public SynchronizationSelectedDiariesHelper(Context context, OnSynchronizationDiariesListener listener)
	{
		m_listener = null;
		m_context = null;
		
		m_listener = listener;
		m_context = context;
	}
	
	public void startSync()
	{
		TaskSynchronizationDiariesDownload task = new TaskSynchronizationDiariesDownload(m_context, this);
		// On SDK 10 or lower the task runs with plain execute(); later versions hand it to the
		// shared FAST_TASK_EXECUTOR instead.
		if (PublicUtil.getSDKVersionNumber() <= 10)
		{
			task.execute();
		}else
		{
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR);
		}
	}

	@Override
	public void onSynchronizationDiariesDownloadComplet(SynchronizationHelper.SyncRst downloadSyncRst)
	{
		// The listener given to the constructor must be non-null, since it is called here without
		// a check.
		m_listener.onSynchronizationDiariesComplet(downloadSyncRst);
	}
}
