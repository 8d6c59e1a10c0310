package com.evsavo.fooddiet.util;

import android.content.Context;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.task.TaskSyncDownloadDataCommonProcess;
import com.evsavo.fooddiet.task.TaskSyncMasterDataDownload;
import com.evsavo.publiccommon.util.PublicUtil;

/**
 * Downloads the master (reference) tables for this device, applies them to the local database
 * and passes the result to the listener given at construction.
 */
public class SyncMasterDataHelper implements TaskSyncMasterDataDownload.OnSyncMasterDataDownloadListener,
		TaskSyncDownloadDataCommonProcess.OnSyncDownloadDataCommonProcessCompletListener
{
	// 接口
	public interface OnSyncMasterDataListener
	{
		void onSyncMasterDataComplet(SynchronizationHelper.SyncRst syncRst);
	}
	
	// 变量
	private OnSyncMasterDataListener	m_listener;
	private Context						m_context;
	
	public SyncMasterDataHelper(Context context, OnSyncMasterDataListener listener)
	{
		m_listener = listener;
		m_context = context;
	}
	
	public void startSync()
	{
		TaskSyncMasterDataDownload task = new TaskSyncMasterDataDownload(this);
		if (PublicUtil.getSDKVersionNumber() <= 10)
		{
			task.execute();
		}else
		{
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR);
		}
	}

	@Override
	public void onSyncMasterDataDownloadComplet(String strData)
	{
		// A null download is processed too: the process task turns it into FAIL.
		TaskSyncDownloadDataCommonProcess task = new TaskSyncDownloadDataCommonProcess(m_context, this);
		if (PublicUtil.getSDKVersionNumber() <= 10)
		{
			task.execute(strData, "master");
		}else
		{
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, strData, "master");
		}
	}

	@Override
	public void onSyncDownloadDataCommonProcessComplet(SynchronizationHelper.SyncRst processSyncRst)
	{
		m_listener.onSyncMasterDataComplet(processSyncRst);
	}
}
