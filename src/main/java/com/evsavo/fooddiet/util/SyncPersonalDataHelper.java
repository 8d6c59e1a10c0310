package com.evsavo.fooddiet.util;

import android.content.Context;
import android.os.AsyncTask;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.EncyclopediaTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordMoodTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordScanTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordTestPaperTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordWeighTableMetaData;
import com.evsavo.fooddiet.database.MyIdolsTableMetaData;
import com.evsavo.fooddiet.database.ObtainedAchievementsTableMetaData;
import com.evsavo.fooddiet.database.UserInfoTableMetaData;
import com.evsavo.fooddiet.task.TaskReCreateMyDiaryIndexAfterSync;
import com.evsavo.fooddiet.task.TaskSyncDownloadDataCommonProcess;
import com.evsavo.fooddiet.task.TaskSyncDownloadDataProcess;
import com.evsavo.fooddiet.task.TaskSyncPersonalDataDownload;
import com.evsavo.fooddiet.task.TaskSynchronizationDownload;
import com.evsavo.fooddiet.task.TaskSynchronizationSecondDownload;
import com.evsavo.fooddiet.task.TaskSynchronizationUpload;
import com.evsavo.fooddiet.task.TaskSynchronizationUploadImage;
import com.evsavo.fooddiet.task.TaskUpdPsnInfoForSync;
import com.evsavo.fooddiet.util.SynchronizationHelper.SyncRst;
import com.evsavo.publiccommon.util.PublicUtil;

/**
 * Two-way sync of the user's own data. The tasks run one after another: image upload, row upload,
 * personal data download and processing, sync download and processing, second download, then the
 * diary index and the personal totals are rebuilt. The listener gets the combined result once:
 * FAIL if any step failed, else SUCCESS if any step moved data, else NODATA.
 * A failed upload stops the chain, so that no download overwrites rows not yet sent.
 */
public class SyncPersonalDataHelper implements
		TaskSynchronizationUploadImage.OnSynchronizationUploadImageListener,
		TaskSynchronizationUpload.OnSynchronizationUploadListener,
		TaskSyncPersonalDataDownload.OnSyncPersonalDataDownloadListener,
		TaskSyncDownloadDataCommonProcess.OnSyncDownloadDataCommonProcessCompletListener,
		TaskSynchronizationDownload.OnSynchronizationDownloadListener,
		TaskSyncDownloadDataProcess.OnDataProcessCompletListener,
		TaskSynchronizationSecondDownload.OnSynchronizationSecondDownloadListener,
		TaskReCreateMyDiaryIndexAfterSync.OnReCreateMyDiaryIndexListener,
		TaskUpdPsnInfoForSync.OnUpdPsnInfoForSyncListener
{
	// 接口
	public interface OnSyncPersonalDataListener
	{
		void onSyncPersonalDataComplet(SynchronizationHelper.SyncRst syncRst);
	}
	
	// 同步对象表
	private static final SynchronizationTableInterface[] SYNC_TABLES = {
		new UserInfoTableMetaData(),
		new ObtainedAchievementsTableMetaData(),
		new MyDiaryRecordScanTableMetaData(),
		new MyDiaryRecordWeighTableMetaData(),
		new MyDiaryRecordMoodTableMetaData(),
		new MyDiaryRecordTestPaperTableMetaData(),
		new MyIdolsTableMetaData(),
		new EncyclopediaTableMetaData()
	};
	
	// 变量
	private OnSyncPersonalDataListener	m_listener;
	private Context						m_context;
	private SyncRst						m_rst;
	
	public SyncPersonalDataHelper(Context context, OnSyncPersonalDataListener listener)
	{
		m_listener = listener;
		m_context = context;
	}
	
	public void startSync()
	{
		m_rst = SyncRst.NODATA;
		startTask(new TaskSynchronizationUploadImage(m_context, this), SYNC_TABLES);
	}

	@Override
	public void onSynchronizationUploadImageComplet(SyncRst rst)
	{
		// Rows whose images were not uploaded must not be sent without their URLs.
		if (addResult(rst) == SyncRst.FAIL)
		{
			m_listener.onSyncPersonalDataComplet(m_rst);
			return;
		}
		startTask(new TaskSynchronizationUpload(m_context, this), SYNC_TABLES);
	}

	@Override
	public void onSynchronizationUploadComplet(SyncRst rst)
	{
		if (addResult(rst) == SyncRst.FAIL)
		{
			m_listener.onSyncPersonalDataComplet(m_rst);
			return;
		}
		startTask(new TaskSyncPersonalDataDownload(this));
	}

	@Override
	public void onSyncPersonalDataDownloadComplet(String strData)
	{
		startTask(new TaskSyncDownloadDataCommonProcess(m_context, this), strData, "personal");
	}

	@Override
	public void onSyncDownloadDataCommonProcessComplet(SyncRst processSyncRst)
	{
		if (addResult(processSyncRst) == SyncRst.FAIL)
		{
			reCreateIndex();
			return;
		}
		startTask(new TaskSynchronizationDownload(this));
	}

	@Override
	public void onSynchronizationDownloadComplet(String strResult)
	{
		startTask(new TaskSyncDownloadDataProcess(m_context, this), strResult);
	}

	@Override
	public void onDownloadDataProcessComplet(SyncRst processSyncRst)
	{
		if (addResult(processSyncRst) == SyncRst.FAIL)
		{
			reCreateIndex();
			return;
		}
		startTask(new TaskSynchronizationSecondDownload(m_context, this));
	}

	@Override
	public void onSynchronizationSecondDownloadComplet(SyncRst eRst)
	{
		addResult(eRst);
		reCreateIndex();
	}

	@Override
	public void onReCreateMyDiaryIndexComplet()
	{
		startTask(new TaskUpdPsnInfoForSync(m_context, this));
	}

	@Override
	public void onUpdPsnInfoForSyncComplet()
	{
		m_listener.onSyncPersonalDataComplet(m_rst);
	}
	
	/**
	 * Rows written by a download bypass the helpers that add diary index rows, so the index is
	 * rebuilt after any download step, failed or not.
	 */
	private void reCreateIndex()
	{
		startTask(new TaskReCreateMyDiaryIndexAfterSync(this));
	}
	
	/**
	 * Combines a step's result into the overall one and returns the step's result.
	 */
	private SyncRst addResult(SyncRst rst)
	{
		if (rst == SyncRst.FAIL)
		{
			m_rst = SyncRst.FAIL;
			return SyncRst.FAIL;
		}
		if (rst == SyncRst.SUCCESS && m_rst != SyncRst.FAIL)
		{
			m_rst = SyncRst.SUCCESS;
		}
		return rst;
	}
	
	@SafeVarargs
	private static <P> void startTask(AsyncTask<P, ?, ?> task, P... params)
	{
		// executeOnExecutor only exists from API 11.
		if (PublicUtil.getSDKVersionNumber() <= 10)
		{
			task.execute(params);
		}else
		{
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, params);
		}
	}
}
