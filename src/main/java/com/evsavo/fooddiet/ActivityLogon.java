/*
 * Handles login and the route to new-user registration. A login starts from the logon button or
 * the keyboard Done action. checkInput gates it, and a loading dialog is shown. If the config flag
 * IsUuidUpgradeFinished is not "1", TaskStatisticsDataUpload must succeed before submit runs
 * TaskLogon. A successful login replaces the encrypted user info row and settles any pending care
 * user. nextStep then sends the user either to ActivityUserProfile or, after a personal data sync,
 * to ActivityMain. Every failure shows a toast and dismisses the dialog.
 */
package com.evsavo.fooddiet;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.database.ProviderConfigHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.database.UserInfoTableMetaData;
import com.evsavo.fooddiet.task.TaskLogon;
import com.evsavo.fooddiet.task.TaskStatisticsDataUpload;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.MyIdolInfo;
import com.evsavo.fooddiet.util.SyncPersonalDataHelper;
import com.evsavo.fooddiet.util.SynchronizationHelper;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogon extends SwipeBackActivity implements 
						TaskLogon.OnLogonCompletListener, 
						SyncPersonalDataHelper.OnSyncPersonalDataListener,
						TaskStatisticsDataUpload.OnStatisticsDataUploadCompletListener{

	/**
	 * A new dialog is created for each login attempt. It is dismissed on a failure callback or in
	 * onDestroy, but stays up across a successful path until the stack is cleared.
	 */
	private DialogLoading m_DialogLoading = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_logon);
        SQLiteDatabase.loadLibs(this);
        
        
		ActivityManager.getInstance().pushActivity(this);


        // init swipe layout
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setScrimColor(0x00000000);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        
        
		Button btnBack = (Button)this.findViewById(R.id.logon_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});	
        
		Button btnRegister = (Button)this.findViewById(R.id.logon_newuser_join_btn);
		btnRegister.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				// Registration first resets UserInfoCompleteState to "0" and reinitialises the
				// user info database, then opens the profile screen.
				initUserInfoDB();
				Intent intent = new Intent(ActivityLogon.this,ActivityUserProfile.class);
				startActivity(intent);	
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
		
		Button btnLogon = (Button)this.findViewById(R.id.logon_logon_btn);
		btnLogon.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				logon();
			}
		});

		EditText etPwd = (EditText) this.findViewById(R.id.logon_pwd_et);
		etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_ACTION_DONE triggers a login, throttled by isNotFastDoubleClick.
				// Returning true for every action consumes all editor actions.
				if (actionId == EditorInfo.IME_ACTION_DONE){
					if (CommonUtil.isNotFastDoubleClick()){
						logon();
					}
				}
				return true;
			}
		});

    }

	private void initUserInfoDB(){
		ProviderConfigHelper.putConfigValue("UserInfoCompleteState", "0");
		UserInfo.initDB();
	}
	
	private void logon(){
		if (checkInput() == true){
			m_DialogLoading = new DialogLoading(this);
			m_DialogLoading.show();
			// A null or any value other than "1" means the statistics upload has not yet
			// succeeded, so it runs first and submit is chained from its callback.
			if ("1".equals(ProviderConfigHelper.getConfigValue("IsUuidUpgradeFinished")) == false){
				statisticsDataUpload();
			} else{				
				submit();
			}
		}
	}

    private boolean checkInput(){
    	boolean isSuccess = true;
        // Without a network the method returns immediately, so the username and password checks
        // and their toasts are skipped.
        if (PublicUtil.isNetworkAvailable(this) == false){
        	isSuccess = false;
			Toast.makeText(this, R.string.msg001, Toast.LENGTH_SHORT).show();
			return isSuccess;
        }
		String strUsd = ((EditText) findViewById(R.id.logon_usd_et)).getText().toString().trim();
		String strPwd = ((EditText) findViewById(R.id.logon_pwd_et)).getText().toString().trim();

		// Only the first problem is reported: an empty username wins over an empty password, and
		// focus moves to the field at fault.
		if (TextUtils.isEmpty(strUsd) == true){
			isSuccess = false;
			Toast.makeText(this, R.string.msg002, Toast.LENGTH_SHORT).show();
			((EditText) findViewById(R.id.logon_usd_et)).requestFocus();
		} else if (TextUtils.isEmpty(strPwd) == true){
			isSuccess = false;
			Toast.makeText(this, R.string.msg003, Toast.LENGTH_SHORT).show();	
			((EditText) findViewById(R.id.logon_pwd_et)).requestFocus();
		}
		
		return isSuccess;
    }
    
	private void statisticsDataUpload(){
		TaskStatisticsDataUpload task = new TaskStatisticsDataUpload(ActivityLogon.this,this);
		
		if (PublicUtil.getSDKVersionNumber() <= 10) {
            task.execute();
		} else {
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR);
		}
	}

    
	@Override
	public void onStatisticsDataUploadComplet(String strRst) {
		boolean taskSuccess = false;
		if (strRst != null){
			JSONObject json;
			try {
				json = new JSONObject(strRst);
				if (json.optInt("ret", -1) == 0){
					taskSuccess = true;
					// The flag is stored only on ret 0, so later logins skip the upload. submit is
					// then called from inside the try block.
					ProviderConfigHelper.putConfigValue("IsUuidUpgradeFinished", "1");
					submit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// On a null reply, bad JSON or a non-zero ret, toast msg014 is shown, the dialog is
		// dismissed, and no login request is sent.
		if (taskSuccess == false){
			Toast.makeText(this, R.string.msg014, Toast.LENGTH_SHORT).show();
			
			if (m_DialogLoading != null){
				m_DialogLoading.dismiss();
			}
		} 
	}

	private void submit() {
		String strUsd = ((EditText) findViewById(R.id.logon_usd_et)).getText().toString().trim();
		String strPwd = ((EditText) findViewById(R.id.logon_pwd_et)).getText().toString().trim();

		TaskLogon task = new TaskLogon(ActivityLogon.this);
		if (PublicUtil.getSDKVersionNumber() <= 10){
			// The trimmed password is MD5-hashed before sending, and the third argument is the
			// current care uid held by ApplicationStatic.
			task.execute(strUsd, PublicUtil.md5(strPwd), ApplicationStatic.getInstance().getStrCareUid());
		} else{
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, strUsd, PublicUtil.md5(strPwd), ApplicationStatic.getInstance().getStrCareUid());
		}
	}


	@Override
	public void onLogonComplet(String strResult) {
		boolean taskSuccess = false;
		JSONObject json = null;
		if (strResult != null){
			try {
				json = new JSONObject(strResult);
				// Only ret 0 proceeds to storing the user locally; every other outcome falls to
				// toast msg0140.
				if (json.optInt("ret", -1) == 0){
					taskSuccess = true;
					insertLoaclDB(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (taskSuccess == false){
			Toast.makeText(ActivityLogon.this, R.string.msg0140, Toast.LENGTH_SHORT).show();
			
			if (m_DialogLoading != null){
				m_DialogLoading.dismiss();
			}
		} 
	}

	private void insertLoaclDB(JSONObject json) {							
		Uri uri = UserInfoTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		Cursor csr = cr.query(uri, null, null, null, null);
		// Any existing rows are deleted first, so the new login's row replaces whatever user was
		// stored before.
		if (csr.moveToFirst() == true){
			cr.delete(uri, null, null);
		}
		csr.close();

		ContentValues cv = new ContentValues();
		// Both the sid and uid columns are filled from the response's "uid" value.
		cv.put("sid", json.optString("uid"));
		cv.put("uid", json.optString("uid"));
		// Stores the same MD5 of the trimmed password field that was sent to the server.
		cv.put("pwd", PublicUtil.md5(((EditText) findViewById(R.id.logon_pwd_et)).getText().toString().trim()));
		cv.put("nick", json.optString("nick"));
		// Absent keys fall back to empty strings, 0 for numeric fields, and "0" for the job field.
		cv.put("headUrls", json.optString("head", ""));
		cv.put("wearAchv1Id", json.optString("wearachv1id", ""));
		cv.put("wearAchv2Id", json.optString("wearachv2id", ""));
		cv.put("wearAchv3Id", json.optString("wearachv3id", ""));	
		cv.put("sign", json.optString("sign", ""));		
		cv.put("goldAmt", json.optInt("goldamt", 0));
		cv.put("silverAmt", json.optInt("silveramt", 0));
		cv.put("fansAmt", json.optInt("fansamt", 0));
		cv.put("weightOri", json.optString("ori_wei",""));
		cv.put("weightTarget", json.optString("to_wei",""));
		cv.put("weightCur", json.optString("cur_wei",""));
		cv.put("totalReduceCalories", json.optInt("total_cal", 0));
		cv.put("sex", json.optString("gender",""));
		cv.put("age", json.optInt("age", 0));
		cv.put("height", json.optInt("height", 0));
		cv.put("email", json.optString("email", ""));
		cv.put("jobNature", json.optString("job","0"));
		cv.put("lastSyncTm", CommonUtil.getSystemTime());
		// Marks the freshly inserted row with the current time as lastSyncTm and a syncFlg of "0".
		cv.put("syncFlg", "0");

		cr.insert(uri,cv);


		// A pending care uid is cleared when it equals the uid just logged in; otherwise its care
		// user info is saved with MyIdolInfo.save.
		if (!TextUtils.isEmpty(ApplicationStatic.getInstance().getStrCareUid())){
			if (ApplicationStatic.getInstance().getStrCareUid().equals(json.optString("uid"))){
				ApplicationStatic.getInstance().setCareUserInfo(null);
			} else{
				MyIdolInfo.save(ApplicationStatic.getInstance().getCareUserInfo());
			}
		}

		nextStep();

	}
	
	private void nextStep(){
		UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
		// An original weight of 0 routes to the profile screen with UserInfoCompleteState "1". Any
		// other value sets the state to "9" and starts a personal data sync.
		if (userInfo.m_weightOri == 0){
			ProviderConfigHelper.putConfigValue("UserInfoCompleteState", "1");
			ActivityManager.getInstance().popAllActivityExceptOne(null);
			Intent intent = new Intent(ActivityLogon.this,ActivityUserProfile.class);
			startActivity(intent);	
			overridePendingTransition(R.anim.right_in, R.anim.keep);
		} else{ 
			ProviderConfigHelper.putConfigValue("UserInfoCompleteState", "9");
			startSync();
		}
	}
	
	private void startSync(){
		// This activity serves as both the context and the completion listener for the sync.
		SyncPersonalDataHelper sync = new SyncPersonalDataHelper(this, this);
		sync.startSync();
	}
	
	@Override
	public void onSyncPersonalDataComplet(SynchronizationHelper.SyncRst syncRst) {
		// The sync result is not inspected, so ActivityMain opens after the stack is cleared
		// whatever syncRst holds.
		ActivityManager.getInstance().popAllActivityExceptOne(null);
		
		Intent intent = new Intent(ActivityLogon.this,ActivityMain.class);
		startActivity(intent);	
		overridePendingTransition(R.anim.right_in, R.anim.keep);
	}
	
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
				
		// Dismissing here keeps a loading dialog from staying attached to a window that is being
		// destroyed.
		if (m_DialogLoading != null){
			m_DialogLoading.dismiss();
		}
		
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}

    @Override
    public void onBackPressed() {
    	backPage();
    }	
	
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }	
    
	/**
	 * Pops this screen from the ActivityManager stack, then plays the slide-out animation.
	 */
	private void backPage(){
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
}
