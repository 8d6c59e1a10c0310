/*
 * Grants achievements after scan, weigh and fan events. On first use the singleton reads the
 * achievement master table and puts each row into one of three trigger lists by its type code.
 * ScanSuccess and WeighSuccess first update streak counters kept in the config store, then every
 * model in the matching list checks its own threshold; FansSuccess checks at once. A model that
 * fires raises its granted level, uploads it in the background and saves the result to the
 * obtained-achievements table, and the caller is shown a dialog whose cancel calls the listener.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.DialogGetAchieve;
import com.evsavo.fooddiet.database.AchievementMasterTableMetaData;
import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordScanHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordWeighHelper;
import com.evsavo.fooddiet.database.ProviderObtainedAchievementsHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.task.TaskUploadAchieve;
import com.evsavo.publiccommon.util.PublicUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementGrantSystem {
	/**
	 * Created lazily by getInstance and kept with its trigger lists for the rest of the process.
	 */
	private static AchievementGrantSystem m_instence = null;
	
	/**
	 * Trigger lists by event: scan holds types 1, 2 and 6, weigh holds 3, 4 and 5, fans holds 7
	 * and 8.
	 */
	private ArrayList<actionModel> m_scanTriggerActionList = null;
	private ArrayList<actionModel> m_weighTriggerActionList = null;
	private ArrayList<actionModel> m_fansTriggerActionList = null;
	
	private AchievementGrantSystem() {
		m_scanTriggerActionList = new ArrayList<actionModel>();
		m_weighTriggerActionList = new ArrayList<actionModel>();
		m_fansTriggerActionList = new ArrayList<actionModel>();
		
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		Uri uri = AchievementMasterTableMetaData.CONTENT_URI_CIPHER;
		// Master rows are read only here, so rows added after the instance exists are not seen by
		// it.
		Cursor csr = cr.query(uri, null, null, null, null);
		while (csr.moveToNext()) {
			String sid = csr.getString(csr.getColumnIndex("sid"));
			String limitV = csr.getString(csr.getColumnIndex("limitV"));
			String achvType = csr.getString(csr.getColumnIndex("achvType"));
			// achvType and, for the types that use it, limitV must parse as integers or
			// Integer.parseInt throws; unknown type codes fall to default and are ignored.
			int iType = Integer.parseInt(achvType);
			switch (iType) {
			case 1: { // 连续扫描
				ContinuousScan cs = new ContinuousScan(sid, Integer.parseInt(limitV));
				m_scanTriggerActionList.add(cs);
			} break;
			case 2: { // 首次扫描
				FirstScan fs = new FirstScan(sid);
				m_scanTriggerActionList.add(fs);
			} break;
			case 3: { // 连续称重
				ContinuousWeigh cw = new ContinuousWeigh(sid, Integer.parseInt(limitV));
				m_weighTriggerActionList.add(cw);
			} break;
			case 4: { // 减重百分比
				PercentWeight pw = new PercentWeight(sid, Integer.parseInt(limitV));
				m_weighTriggerActionList.add(pw);
			} break;
			case 5: { // 达成目标体重
				TargetWeight tw = new TargetWeight(sid);
				m_weighTriggerActionList.add(tw);
			} break;
			case 6: { // 累计减热量
				ReduceScan rs = new ReduceScan(sid, Integer.parseInt(limitV));
				m_scanTriggerActionList.add(rs);
			} break;
			case 7: { // 粉丝数
				CountFans cf = new CountFans(sid, Integer.parseInt(limitV));
				m_fansTriggerActionList.add(cf);
			} break;
			case 8: { // 首个粉丝
				FirstFans ff = new FirstFans(sid);
				m_fansTriggerActionList.add(ff);
			} break;
			default:	break;
			}
		}
		csr.close();
	}
	
	/**
	 * The first call builds the instance and runs the master-table query on the calling thread.
	 */
	public static AchievementGrantSystem getInstance() {
		if (null == m_instence) {
			m_instence = new AchievementGrantSystem();
		}
		return m_instence;
	}
	
	public void ScanSuccess(Context ct, onObtainedAchieveListener listener) {
		int iTodayCount = 0;
		String todayYmd = StaticUtil.YYYYMMDD.format(new Date());
		// LastDate_Scan holds the last day counted; the first scan of a new day restarts the daily
		// count at 1.
		if (!todayYmd.equals(ProviderConfigHelper.getConfigValue("LastDate_Scan"))) {
			ProviderConfigHelper.putConfigValue("LastDate_Scan", todayYmd);
			iTodayCount = 1;
			ProviderConfigHelper.putConfigValue("TodayScanTotalCount", String.valueOf(iTodayCount));
		} else {
			String todayScanCount = ProviderConfigHelper.getConfigValue("TodayScanTotalCount");
			if (todayScanCount != null) {
				iTodayCount = Integer.parseInt(todayScanCount);
			}
			iTodayCount++;
			// The stored count stops at 3, so the fourth and later scans of a day leave it
			// unchanged and skip all streak and achievement work below.
			if (iTodayCount < 4) {
				ProviderConfigHelper.putConfigValue("TodayScanTotalCount", String.valueOf(iTodayCount));
			}
		}
		if (iTodayCount < 4) {
			int iContinuousCount = 0;
			String continScanCount = ProviderConfigHelper.getConfigValue("UninterruptedScanCount");
			if (continScanCount != null) {
				iContinuousCount = Integer.parseInt(continScanCount);
			}
			// A gap under 24*60*60 since the previous scan extends the streak, e.g. 4 stored
			// becomes 5; a longer gap restarts it at 1.
			if (ProviderMyDiaryRecordScanHelper.getTheLastTwiceScanLag() < 24 * 60 * 60) {	// 连续扫描
				iContinuousCount++;
			} else {	// 不连续扫描
				iContinuousCount = 1;
			}
			ProviderConfigHelper.putConfigValue("UninterruptedScanCount", Integer.toString(iContinuousCount));
			
			String strAchieveId = null;
			// Every model is checked so each records its own progress, but only the id of the last
			// one that fires is shown.
			for (actionModel am : m_scanTriggerActionList) {
				if (am.check()) {
					strAchieveId = am.getAchieveId();
				}
			}
			if (strAchieveId != null) {
				showObtainedAchieveDlg(ct, listener, strAchieveId);
			}
		}
	}
	
	public void WeighSuccess(Context ct, onObtainedAchieveListener listener) {
		int iContinuousCount = 0;
		String weighCount = ProviderConfigHelper.getConfigValue("UninterruptedWeighCount");
		if (weighCount != null) {
			iContinuousCount = Integer.parseInt(weighCount);
		}
		String lastTime = ProviderMyDiaryRecordWeighHelper.queryTheLastWeighTime();
		// HH:mm is zero-padded, so plain string comparison orders times, e.g. "07:30" falls
		// between "06:00" and "09:00".
		SimpleDateFormat dataForm =	new SimpleDateFormat("HH:mm", Locale.getDefault());
		String pblTm = dataForm.format(CommonUtil.toMillTime(lastTime));
		// This date comes from the last weigh record, while yesterday below comes from the current
		// clock.
		String todayYmd = StaticUtil.YYYYMMDD.format(CommonUtil.toMillTime(lastTime));
		if (pblTm.compareTo("06:00") >= 0 && pblTm.compareTo("09:00") <= 0) {	// 称重时间在6~9点
			Calendar tmpCal = Calendar.getInstance();
			tmpCal.add(Calendar.DATE, -1);
			String yesterday = StaticUtil.YYYYMMDD.format(tmpCal.getTime());
			// Example: best weigh stored for the 5th, now the 6th at 07:30, so yesterday matches,
			// the streak goes from 3 to 4 and the stored date moves to the 6th.
			if (yesterday.equals(ProviderConfigHelper.getConfigValue("LastDate_BestWeight"))) {	// 连续称重
				iContinuousCount++;
				ProviderConfigHelper.putConfigValue("LastDate_BestWeight", todayYmd);
			} else if (!todayYmd.equals(ProviderConfigHelper.getConfigValue("LastDate_BestWeight"))) {
				iContinuousCount = 1;
				ProviderConfigHelper.putConfigValue("LastDate_BestWeight", todayYmd);
			} else {	// 同一天
				return;
			}
		} else if (pblTm.compareTo("09:00") > 0) {	// 称重时间在9:00之后
			if (!todayYmd.equals(ProviderConfigHelper.getConfigValue("LastDate_BestWeight"))) {	// 不连续称重
				// A late weigh on a new day sets the streak to 0 without moving
				// LastDate_BestWeight, so the next 6–9 weigh on a later day restarts at 1.
				iContinuousCount = 0;
			} else {	// 同一天
				return;
			}
		} else {	// 称重时间在6:00之前
			// Weighs before 06:00 change nothing.
			return;
		}
		
		ProviderConfigHelper.putConfigValue("UninterruptedWeighCount", Integer.toString(iContinuousCount));
		
		String strAchieveId = null;
		for (actionModel am : m_weighTriggerActionList) {
			if (am.check()) {
				strAchieveId = am.getAchieveId();
			}
		}
		if (strAchieveId != null) {
			showObtainedAchieveDlg(ct, listener, strAchieveId);
		}
	}
	
	/**
	 * Keeps no counters of its own; the fan models read the fan count from user info.
	 */
	public void FansSuccess(Context ct, onObtainedAchieveListener listener) {
			
			String strAchieveId = null;
			for (actionModel am : m_fansTriggerActionList) {
				if (am.check()) {
					strAchieveId = am.getAchieveId();
				}
			}
			if (strAchieveId != null) {
				showObtainedAchieveDlg(ct, listener, strAchieveId);
			}
	}
	
	/**
	 * The listener runs only when the dialog is cancelled, not when it is shown.
	 */
	private void showObtainedAchieveDlg(Context ct, onObtainedAchieveListener listener, String id) {
		DialogGetAchieve dlg = new DialogGetAchieve(ct, id);
		dlg.show();
		dlg.setOnCancelListener(new OnDlgCancelListener(listener));
	}
	
	/**
	 * Base for one achievement: m_iCount is the level already granted, loaded from the
	 * obtained-achievements table, so levels reached before are not granted again.
	 */
	public abstract class actionModel implements TaskUploadAchieve.OnUploadAchieveCompletListener {
		protected String m_strAchieveId = null;
		protected int m_iCount = 0;
		protected int m_iLimit = 0;
		protected String m_strSid = null;
		protected String m_strGetTime = null;
		protected String m_strSyncFlg = "1";
		
		public actionModel(String achieveId, int iLimit) {
			m_strAchieveId = achieveId;
			m_iLimit = iLimit;
			// With no stored record the count stays 0, the sid null and the flag "1".
			ObtainedAchievementInfo info = ProviderObtainedAchievementsHelper.queryAchvInfo(m_strAchieveId);
			if (info != null) {
				m_iCount = info.m_iCount;
				m_strSid = info.m_strSid;
				m_strSyncFlg = info.m_strSyncFlg;
			}
		}
		
		public String getAchieveId() {
			return m_strAchieveId;
		}
		
		public abstract boolean check();

		/**
		 * Called by check() after raising m_iCount; the get time stamped here is also saved as
		 * sync time if the upload fails.
		 */
		protected void upToServer() {
			m_strGetTime = String.valueOf(CommonUtil.getSystemTime());
			// 上传
			TaskUploadAchieve task = new TaskUploadAchieve(this);
	    	// From API 11 execute() runs tasks one at a time by default, so the app's own executor
	    	// is used there.
	    	if (PublicUtil.getSDKVersionNumber() <= 10) {
	    		task.execute(new String [] {m_strSid, m_strAchieveId, Integer.toString(m_iCount), m_strGetTime});
	    	} else {
	    		task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, new String [] {m_strSid, m_strAchieveId, Integer.toString(m_iCount), m_strGetTime});
	    	}
		}
		
		/**
		 * Success stores flag "0" with the server time; failure keeps "1" for a never-synced
		 * record and otherwise stores "3". E.g. a record loaded with "0" that fails to re-upload
		 * is saved as "3".
		 */
		protected void saveToDb(boolean bUpSuccess, String strSid, String syncTime) {
			if (bUpSuccess) {
				m_strSyncFlg = "0";
				ProviderObtainedAchievementsHelper.put(strSid, m_strAchieveId, "0", m_iCount, m_strGetTime, syncTime);
			} else {
				if (!m_strSyncFlg.equalsIgnoreCase("1")) {
					m_strSyncFlg = "3";
				}
				ProviderObtainedAchievementsHelper.put(strSid, m_strAchieveId, m_strSyncFlg, m_iCount, m_strGetTime, m_strGetTime);
			}
		}
		
		@Override
		public void onUploadAchieveComplet(String strRst) {
			// Success needs a parseable body with ret 0; a null result, bad JSON or any other ret
			// falls through to the failure save with a null sid.
			if (strRst != null) {
				try {
					JSONObject json = new JSONObject(strRst);
					int iRet = json.optInt("ret", -1);
					if (iRet == 0) {
						int sid = json.optInt("sid", -1);
						// An absent sid reads as -1 and keeps the current one.
						if (sid >= 0) {
							m_strSid = Integer.toString(sid);
						}
						String syncTm = json.optString("time", null);
						saveToDb(true, m_strSid, syncTm);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			saveToDb(false, null, null);
		}
	}
	
	public class ContinuousScan	extends	actionModel {
		public ContinuousScan(String achieveId, int iLimit) {
			super(achieveId, iLimit);
		}

		@Override
		public boolean check() {
			int iContinuousCount = 0;
			String scanCount = ProviderConfigHelper.getConfigValue("UninterruptedScanCount");
			if (scanCount != null) {
				iContinuousCount = Integer.parseInt(scanCount);
			}
			// Level reached is the streak divided by the limit, truncated: limit 7 and streak 15
			// give 2, which fires only if it exceeds the granted level, e.g. 1.
			int iz = iContinuousCount / m_iLimit;	// 触发系数
			if (iz > m_iCount) {
				m_iCount = iz;
				upToServer();
				return true;
			}
			return false;
		}
	}
	
	public class ContinuousWeigh extends actionModel	{
		public ContinuousWeigh(String achieveId, int iLimit) {
			super(achieveId, iLimit);
		}

		@Override
		public boolean check() {
			int iContinuousCount = 0;
			String weighCount = ProviderConfigHelper.getConfigValue("UninterruptedWeighCount");
			if (weighCount != null) {
				iContinuousCount = Integer.parseInt(weighCount);
			}
			// Same level rule as ContinuousScan, applied to the weigh streak.
			int iz = iContinuousCount / m_iLimit;	// 触发系数
			if (iz > m_iCount) {
				m_iCount = iz;
				upToServer();
				return true;
			}
			return false;
		}
	}
	
	public class ReduceScan	extends	actionModel {
		public ReduceScan(String achieveId, int iLimit) {
			super(achieveId, iLimit);
		}

		@Override
		public boolean check() {
			UserInfo info = ProviderUserInfoHelper.getUserInfo();
			// Level is total reduced calories over the limit, e.g. limit 1000 and total 2500 give
			// 2.
			int iz = info.m_totalReduceCalories / m_iLimit;	// 触发系数
			if (iz > m_iCount) {
				m_iCount = iz;
				upToServer();
				return true;
			}
			return false;
		}
	}
	
	public class TargetWeight extends actionModel	{
		public TargetWeight(String achieveId) {
			super(achieveId, 0);
		}

		@Override
		public boolean check() {
			// One-time grant, fired once current weight is at or below target.
			if (m_iCount <= 0) {
				UserInfo info = ProviderUserInfoHelper.getUserInfo();
				if (info.m_weightCur <= info.m_weightTarget) {
					m_iCount = 1;
					upToServer();
					return true;
				}
			}
			return false;
		}
	}
	
	public class PercentWeight extends actionModel	{
		public PercentWeight(String achieveId, int iLimit) {
			super(achieveId, iLimit);
		}

		@Override
		public boolean check() {
			if (m_iCount <= 0) {
				UserInfo info = ProviderUserInfoHelper.getUserInfo();
				int percent = 0;
				if (info.m_weightOri != info.m_weightTarget) {
					// Share of planned loss achieved, truncated: original 80, target 70, current
					// 75 give 50, so a limit of 50 fires; equal original and target count as 100,
					// and the value is capped at 100.
					percent = (int)((info.m_weightOri - info.m_weightCur) * 100f / (info.m_weightOri - info.m_weightTarget));
				} else {
					percent = 100;
				}
				if (percent > 100) {
					percent = 100;
				}
				if (percent >= m_iLimit) {
					m_iCount = 1;
					upToServer();
					return true;
				}
			}
			return false;
		}
	}
	
	public class FirstScan	extends	actionModel {
		
		public FirstScan(String achieveId) {
			super(achieveId, 0);
		}

		@Override
		public boolean check() {
			// Fires on the first counted scan while no grant is stored, then never again.
			if (m_iCount > 0) {
				return false;
			}
			m_iCount = 1;
			upToServer();
			return true;
		}
	}
	
	
	public class CountFans extends actionModel {

		public CountFans(String achieveId, int iLimit) {
			super(achieveId, iLimit);
		}

		@Override
		public boolean check() {
			UserInfo info = ProviderUserInfoHelper.getUserInfo();
			
			// Level is fan count over the limit, e.g. limit 10 and 25 fans give 2.
			int iz = info.m_fansAmt / m_iLimit;	// 触发系数
			if (iz > m_iCount) {
				m_iCount = iz;
				upToServer();
				return true;
			}
			return false;
		}
		
	}
	
	public class FirstFans extends actionModel {

		public FirstFans(String achieveId) {
			super(achieveId, 0);
		}

		@Override
		public boolean check() {
			// One-time grant, fired once the fan count is above zero.
			if (m_iCount <= 0) {
				UserInfo info = ProviderUserInfoHelper.getUserInfo();
				if (info.m_fansAmt > 0) {
					m_iCount = 1;
					upToServer();
					return true;
				}
			}
			return false;
		}
		
	}
	
	public interface onObtainedAchieveListener {
		public void showedAchieveCongratulation();
	}
	/**
	 * Passes a dialog cancel on to the caller's listener; a null listener is allowed and does
	 * nothing.
	 */
	public class OnDlgCancelListener implements DialogInterface.OnCancelListener {
		private onObtainedAchieveListener m_listener = null;
		
		public OnDlgCancelListener(onObtainedAchieveListener listener) {
			m_listener = listener;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (m_listener != null) {
				m_listener.showedAchieveCongratulation();
			}
		}
	}
}
