/*
 * Splash screen that shows a random question and answer, then after three seconds chooses how to
 * start the app. With no stored uuid it imports the default tables and uploads statistics. With a
 * uuid but without the "IsUuidUpgradeFinished" flag it only uploads statistics. Otherwise it goes
 * straight to the master data sync. A successful upload sets that flag and runs the master sync,
 * which leads to the personal sync and the main page for a user with a uid and complete info
 * ("9"). No network, a failed upload or an incomplete user leads to the introduction page.
 */
package com.evsavo.fooddiet;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.task.TaskImportDefaultTableDatas;
import com.evsavo.fooddiet.task.TaskStatisticsDataUpload;
import com.evsavo.fooddiet.util.SyncMasterDataHelper;
import com.evsavo.fooddiet.util.SyncPersonalDataHelper;
import com.evsavo.fooddiet.util.SynchronizationHelper;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWelcome extends Activity implements
								SyncMasterDataHelper.OnSyncMasterDataListener,
								SyncPersonalDataHelper.OnSyncPersonalDataListener,
								TaskImportDefaultTableDatas.OnImportListener,
								TaskStatisticsDataUpload.OnStatisticsDataUploadCompletListener{

	private Intent nextIntent = null;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_welcome);
		SQLiteDatabase.loadLibs(this);
		ActivityManager.getInstance().pushActivity(ActivityWelcome.this);
		//get a random data
		Resources res = getResources();
		String[] asks = res.getStringArray(R.array.asklist);
		String[] answers = res.getStringArray(R.array.answerlist);
		// Math.random() is below 1, so the index runs from 0 to asks.length-1; the asks array must
		// not be empty, and the answers array must be at least as long, since the same index picks
		// from both.
		int idx = (int)(Math.random() * asks.length);
		TextView tvAsk = (TextView)this.findViewById(R.id.welcome_ask_tv);
		TextView tvAnswer = (TextView)this.findViewById(R.id.welcome_answer_tv);
		tvAsk.setText(asks[idx]);
		tvAnswer.setText(answers[idx]);
		
		//SYNC
		tvAsk.postDelayed(new Runnable(){
			@Override
			public void run(){
				
				String strUUID = ProviderConfigHelper.getConfigValue("uuid");
				// A missing uuid means a first launch: a fresh uuid is passed to the default-data
				// import, which calls back onImportComplet.
				if(strUUID == null){
					strUUID = PublicUtil.getUUID();
					TaskImportDefaultTableDatas task = new TaskImportDefaultTableDatas(ActivityWelcome.this, ActivityWelcome.this);
					if (PublicUtil.getSDKVersionNumber() <= 10){
						task.execute(strUUID);
					} else {
						task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, strUUID);
					}
				}else if (!"1".equals(ProviderConfigHelper.getConfigValue("IsUuidUpgradeFinished"))){
					statisticsDataUpload();
				}else{
					masterDataSync();
				}
			}
		}, 3000);
	}
	
	@Override
	public void onImportComplet() {
		statisticsDataUpload();
	}

	private void masterDataSync(){
		SyncMasterDataHelper syncMaster = new SyncMasterDataHelper(ActivityWelcome.this, ActivityWelcome.this);
		syncMaster.startSync();
	}
	@Override
	public void onSyncMasterDataComplet(SynchronizationHelper.SyncRst syncRst){
		// The sync result is not checked; the flow goes on whether or not the master sync
		// succeeded.
		personalDataSyncOrToFirstPage();
	}
	private void personalDataSyncOrToFirstPage(){
		UserInfo ui = ProviderUserInfoHelper.getUserInfo();
		// Without a stored user or uid there is nothing personal to sync, so the user goes through
		// the introduction.
		if(ui == null || ui.m_uid == null){
			toNextForFirstTime();
		}else{
			String state = ProviderConfigHelper.getConfigValue("UserInfoCompleteState");
			// Only state "9" leads to the personal sync; any other or missing state sends the user
			// to the introduction.
			if("9".equals(state)){
				SyncPersonalDataHelper sync = new SyncPersonalDataHelper(ActivityWelcome.this, ActivityWelcome.this);
				sync.startSync();
			}else{
				toNextForFirstTime();
			}
		}
	}
	@Override
	public void onSyncPersonalDataComplet(SynchronizationHelper.SyncRst syncRst){
		// Opens the main page whatever the personal sync result was.
		nextIntent = new Intent(ActivityWelcome.this, ActivityMain.class);
		startActivity(nextIntent);
		this.overridePendingTransition(R.anim.right_in, R.anim.keep);
	}
	public void toNextForFirstTime(){
		nextIntent = new Intent(ActivityWelcome.this, ActivityIntroduction1.class);
		startActivity(nextIntent);
		this.overridePendingTransition(R.anim.right_in, R.anim.keep);
	}

	private void statisticsDataUpload(){
		if(PublicUtil.isNetworkAvailable(ActivityWelcome.this)){
			TaskStatisticsDataUpload task = new TaskStatisticsDataUpload(ActivityWelcome.this, ActivityWelcome.this);
			if (PublicUtil.getSDKVersionNumber() <= 10){
				task.execute();
			} else {
				task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR);
			}
		}else{
			toNextForFirstTime();
		}
	}

	@Override
	public void onStatisticsDataUploadComplet(String strRst) {
		boolean isSuccess = false;
		if (strRst != null){
			try {
				JSONObject json = new JSONObject(strRst);
            	int ret = json.optInt("ret",-1);
            	// Only "ret" 0 marks the upgrade as done, so later launches skip straight to the
            	// master sync; every other outcome leads to the introduction below.
            	if(ret == 0){
            		isSuccess = true;
            		ProviderConfigHelper.putConfigValue("IsUuidUpgradeFinished", "1");
            		
            		masterDataSync();
            	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!isSuccess){
			toNextForFirstTime();
		}
	}
	/**
	  * 生命周期回调方法
	  *
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}
	@Override
	public void onBackPressed() {
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	
}
