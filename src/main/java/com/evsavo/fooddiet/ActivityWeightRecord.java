/*
 * Shows the user's weight page: current weight, a fan-shaped progress toward the target weight, a
 * body figure chosen by BMI, and a list of past weigh-ins. Recording a weight opens a dialog; the
 * result is uploaded when a network is available and always stored locally, with a sync flag
 * telling whether the upload succeeded. After each store, the progress and list are refreshed and
 * the achievement system is told. The share button refreshes the cached share phrase when it is
 * over a day old, then lets the user pick a WeChat friend chat or the timeline.
 */
package com.evsavo.fooddiet;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavo.fooddiet.database.ProviderMyDiaryRecordWeighHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.task.TaskGetShareInfo;
import com.evsavo.fooddiet.task.TaskPblWeighDiary;
import com.evsavo.fooddiet.task.TaskSendClickCount;
import com.evsavo.fooddiet.util.AchievementGrantSystem;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.MyDiaryWeighInfo;
import com.evsavo.fooddiet.util.SharePhraseInfo;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.fooddiet.view.DownloadShareImageHelper;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.FanProgress;
import com.evsavo.publiccommon.view.TextProgressBar;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callbacks, for the weight dialog, the upload task, the share-choice dialog and
 * the share-phrase task, so each result comes back to this activity.
 */
public class ActivityWeightRecord extends SwipeBackActivity implements
					DialogSetWeight.OnSetWeightListener,
					TaskPblWeighDiary.OnPblWeighDiaryCompletListener,
					DialogShareChoice.OnShareToListener,
					TaskGetShareInfo.OnGetShareInfoCompletListener{
	
	private RecordAdapter m_adapter = null;
	private ListView m_listView = null;
	/**
	 * Set by showCurWeight; setModelByBMI and the adapter's getView read it, so showCurWeight has
	 * to run before either of them.
	 */
	private UserInfo m_userInfo = null;
	/**
	 * These three are set together in onSetWeightComplet and read later by
	 * insertMyDiaryRecordWeighTb_Local, which runs once the upload task answers, or at once when
	 * offline.
	 */
	private String m_curWeight = null;
	private String m_currentTm = null;
	private String m_diaryDscp = null;
	/**
	 * Stays null until onCreate queries the diary; while it is null the adapter reports zero rows.
	 */
	private List<MyDiaryWeighInfo> m_diaryList = null;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_weightrecord);
		// SQLCipher's native libraries must be loaded before the database helpers below open the
		// encrypted database.
		SQLiteDatabase.loadLibs(this);
		// Paired with popActivity in backPage, which both the back button and the system back key
		// call.
		ActivityManager.getInstance().pushActivity(this);
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setScrimColor(Color.TRANSPARENT);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        
		Button btnBack = (Button)this.findViewById(R.id.weighrecord_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v){
				backPage();
			}
		});
		
		m_adapter = new RecordAdapter();
		m_listView = (ListView)this.findViewById(R.id.weighrecord_list);
		m_listView.setAdapter(m_adapter);
		
		showCurWeight();
		
		Button btnRecordWeight = (Button)this.findViewById(R.id.weighrecord_record_btn);
		btnRecordWeight.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v){
				// The last stored weight seeds the dialog, so the user starts from the previous
				// value.
				float lastWeight = ProviderMyDiaryRecordWeighHelper.queryTheLastWeight();
				DialogSetWeight dlg = new DialogSetWeight(ActivityWeightRecord.this, ActivityWeightRecord.this, lastWeight);
				dlg.show();
			}
		});
		
		Button btnShare = (Button)this.findViewById(R.id.weighrecord_share_btn);
		btnShare.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v){
				SharePhraseInfo sharePhraseInfo = SharePhraseInfo.loadByType("2");
				// The share phrase of type "2" is fetched again only when its last sync time plus
				// 86400 (24*60*60) is below the current system time; otherwise the stored phrase
				// is reused.
				if(Long.parseLong(sharePhraseInfo.m_lastSyncTm) + 24 * 60 * 60 < CommonUtil.getSystemTime()){
					TaskGetShareInfo task = new TaskGetShareInfo(ActivityWeightRecord.this);
					// AsyncTask.executeOnExecutor exists only from API 11, so API 10 and lower use
					// plain execute and newer versions use the shared cached pool.
					if (PublicUtil.getSDKVersionNumber() <= 10){
						task.execute("2");
					} else {
						task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, "2");
					}
				}
				// The dialog opens without waiting for the refresh, so a share made right away may
				// still use the old phrase.
				DialogShareChoice dl = new DialogShareChoice(ActivityWeightRecord.this,ActivityWeightRecord.this);
				dl.show();
			}
		});
		
		// Runs after showCurWeight because it reads m_userInfo, which showCurWeight loads.
		setModelByBMI();
		m_diaryList = ProviderMyDiaryRecordWeighHelper.queryAllTheDiary();
		m_adapter.notifyDataSetChanged();
	}
	@Override
	public void onGetShareInfoComplet(String strRst) {

		// A null reply, a non-zero "ret" or bad JSON leaves the stored phrase unchanged; on
		// success the reply's "img" field is saved as "picUrls".
		if (strRst != null){
			try {
				JSONObject json = new JSONObject(strRst);
	            int ret = json.optInt("ret",-1);
	            if(ret == 0){
	            	ContentValues values = new ContentValues();
	            	values.put("title", json.optString("title"));
	            	values.put("dscp", json.optString("dscp"));
	            	values.put("picUrls", json.optString("img"));
	            	SharePhraseInfo.updSharePhreaseDB(values, "2");
	            }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showCurWeight() {
		m_userInfo = ProviderUserInfoHelper.getUserInfo();
		TextView tvWeight = (TextView)ActivityWeightRecord.this.findViewById(R.id.weighrecord_curweight_tv);
		tvWeight.setText(String.valueOf(m_userInfo.m_weightCur));
		
		int maxWeight = 0;
		// Percent of the planned loss achieved, for example original 80, current 75, target 70
		// gives (80-75)*100/(80-70) = 50; equal original and target would divide by zero, so that
		// case counts as 100.
		if(m_userInfo.m_weightOri != m_userInfo.m_weightTarget){
			maxWeight = (int)((m_userInfo.m_weightOri - m_userInfo.m_weightCur) * 100 / (m_userInfo.m_weightOri - m_userInfo.m_weightTarget));
		}else{
			maxWeight = 100;
		}
		// A current weight below the target would give more than 100, so the value is capped at a
		// full fan.
		if(maxWeight > 100){
			maxWeight = 100;
		}
		FanProgress fp = (FanProgress)ActivityWeightRecord.this.findViewById(R.id.weighrecord_weight_pb);
		fp.setMainProgress(maxWeight);
	}
	
	@Override
	public void onShareTo(int iCurChoice) {
		shareWeiXin(iCurChoice);
	}
	
	///////////////////////////////Weixin////////////////////////////////////////////////
	private void shareWeiXin(int to){
		IWXAPI m_wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		WXWebpageObject exto = new WXWebpageObject();
		// The shared link is the user's page, built from the uid of the stored user.
		exto.webpageUrl = "http://diary.example/user/" + ProviderUserInfoHelper.getUserInfo().m_uid;

		WXMediaMessage msg = new WXMediaMessage();
		SharePhraseInfo sharePhraseInfo = SharePhraseInfo.loadByType("2");
		DownloadShareImageHelper hl = new DownloadShareImageHelper(this, msg);
		// The thumbnail comes from the image cache under "fdphoto"; when no bitmap is available
		// the message goes out without a thumbnail.
		Bitmap bmp = hl.getImage(sharePhraseInfo.m_pic, "fdphoto");
		if (bmp != null){
			msg.setThumbImage(bmp);
		}else{
			msg.thumbData = null;
		}
		msg.mediaObject = exto;

		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Choice 2 posts to the timeline, and any other value sends to a single chat.
		if(to == 2){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;  //朋友圈
		}else{
			req.scene = SendMessageToWX.Req.WXSceneSession;	  //朋友
		}
		// Title and description are set on the same message object the request already holds, so
		// they still go out with it.
		msg.title = sharePhraseInfo.m_strTitle;
		msg.description = sharePhraseInfo.m_strDscp;
		m_wxApi.sendReq(req);
		// Reports the share as type "2" together with the chosen target.
		TaskSendClickCount task = new TaskSendClickCount();
		if (PublicUtil.getSDKVersionNumber() <= 10){
			task.execute("2",String.valueOf(to));
		} else {
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, "2",String.valueOf(to));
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

		// Unbinds the drawables under the root layout so the bitmaps of this page can be freed
		// once it is destroyed.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}
	@Override
	public void onBackPressed() {
		backPage();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	private void backPage(){
		ActivityManager.getInstance().popActivity(ActivityWeightRecord.this);
		// Slides this page out to the right while the page below stays in place.
		ActivityWeightRecord.this.overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
	
	private void setModelByBMI(){
		// Height is stored in centimetres, so it is turned into metres first; for example 170 cm
		// and 65 kg give 65 / (1.7*1.7) ≈ 22.5, which falls in the 18.5 to 24 band.
		float fHeight = (float)m_userInfo.m_height / 100;
		float bmi = m_userInfo.m_weightCur / (fHeight * fHeight);
		ImageView ivModel = (ImageView)this.findViewById(R.id.weighrecord_model_iv);
		
		// Sex "1" picks the male figures; any other value, null included, picks the female ones.
		if("1".equals(m_userInfo.m_sex)){
			ivModel.setImageResource(R.drawable.male_thin);
			if(bmi < 18.5){
				ivModel.setBackgroundResource(R.drawable.male_thin);
			}
			else if(bmi >= 18.5 && bmi < 24 ){
				ivModel.setBackgroundResource(R.drawable.male_normal);
			}
			else if(bmi >= 24 && bmi < 28){
				ivModel.setBackgroundResource(R.drawable.male_fat);
			}
			else{
				ivModel.setBackgroundResource(R.drawable.male_veryfat);
			}
		}else{
			ivModel.setImageResource(R.drawable.female_thin);
			if(bmi < 18.5){
				ivModel.setBackgroundResource(R.drawable.female_thin);
			}
			else if(bmi >= 18.5 && bmi < 24 ){
				ivModel.setBackgroundResource(R.drawable.female_normal);
			}
			else if(bmi >= 24 && bmi < 28){
				ivModel.setBackgroundResource(R.drawable.female_fat);
			}
			else{
				ivModel.setBackgroundResource(R.drawable.female_veryfat);
			}
		}
	}

	@Override
	public void onSetWeightComplet(float weight) {
		m_currentTm = String.valueOf(CommonUtil.getSystemTime());
		m_diaryDscp = CommonUtil.editWeighDiaryDscp(false, weight);
		// Rounds to two decimals, for example 72.456 becomes 7245.6, rounds to 7246, and gives
		// 72.46.
		m_curWeight = String.valueOf(Math.round(weight*100)/100.0f);
		// With no network the entry is stored at once as not uploaded; otherwise storing waits for
		// onPblWeighDiaryComplet.
		if(PublicUtil.isNetworkAvailable(ActivityWeightRecord.this)){
			TaskPblWeighDiary task = new TaskPblWeighDiary(ActivityWeightRecord.this);
			if (PublicUtil.getSDKVersionNumber() <= 10){
				task.execute(m_curWeight, m_currentTm, m_diaryDscp);
			} else {
				task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, m_curWeight, m_currentTm, m_diaryDscp);
			}
		}else{
			insertMyDiaryRecordWeighTb_Local(false, null);
		}
	}
	private void insertMyDiaryRecordWeighTb_Local(boolean isUpSuccess, String strSid){
		ContentValues values = new ContentValues();
		// Only an uploaded entry carries the server sid; syncFlg "0" marks it as synced and "1"
		// marks it as still to upload.
		if(isUpSuccess){
			values.put("sid", strSid);
			values.put("syncFlg", "0");
		}else{
			values.put("syncFlg", "1");
		}
		values.put("weight", m_curWeight);
		values.put("dscp", m_diaryDscp);
		values.put("pblTm", m_currentTm);
		values.put("lastSyncTm", m_currentTm);
		ProviderMyDiaryRecordWeighHelper.insert(values);
		
		// The user row gets the new current weight before showCurWeight reads it back to redraw
		// the progress.
		updateUserInfoTb_Local(isUpSuccess);
		
		showCurWeight();
		m_diaryList = ProviderMyDiaryRecordWeighHelper.queryAllTheDiary();
		m_adapter.notifyDataSetChanged();
		AchievementGrantSystem.getInstance().WeighSuccess(this, null);
	}
	private void updateUserInfoTb_Local(boolean isUpSuccess){
		UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
		ContentValues values = new ContentValues();
		values.put("weightCur", m_curWeight);
		values.put("lastSyncTm", m_currentTm);
		if(isUpSuccess){
			// The user's sync flag changes only while it is "0": it stays "0" after an upload, or
			// becomes "3" when the upload failed; any other flag is left as it is.
			if("0".equals(userInfo.m_syncFlg)){
				values.put("syncFlg", "0");
			}
		}else{
			if("0".equals(userInfo.m_syncFlg)){
				values.put("syncFlg", "3");
			}
		}
		ProviderUserInfoHelper.updateUserInfo(values);
	}

	@Override
	public void onPblWeighDiaryComplet(String strRst) {
		if(strRst != null){
			try {
				JSONObject json = new JSONObject(strRst);
	            int ret = json.optInt("ret",-1);
	            // Any non-zero "ret", a null reply or a reply that is not valid JSON still stores
	            // the entry locally.
	            if(ret == 0){
	            	// The sid from the reply ties the local row to the server copy.
	            	insertMyDiaryRecordWeighTb_Local(true, json.optString("sid"));
	            }else{
	            	insertMyDiaryRecordWeighTb_Local(false, null);
	            }
			} catch (JSONException e) {
				e.printStackTrace();
				insertMyDiaryRecordWeighTb_Local(false, null);
			}
		}else{
			insertMyDiaryRecordWeighTb_Local(false, null);
		}
	}
	
	public class RecordAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Returns zero rows until the diary has been queried.
			return m_diaryList != null ? m_diaryList.size() : 0;
		}
		
		@Override
		public int getViewTypeCount(){
			return 2;
		}
		
		@Override
		public int getItemViewType(int position){
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return m_diaryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordHolder holder = null;
			if (convertView == null){
				// The holder keeps the progress-bar lookup out of recycled rows, so findViewById
				// runs only when a new row is inflated.
				convertView = LayoutInflater.from(ActivityWeightRecord.this).inflate(R.layout.item_weightrecord, null);
				holder = new RecordHolder();
				holder.pbWeight = (TextProgressBar)convertView.findViewById(R.id.recorditem_progress);

                convertView.setTag(holder);
            } else {
                holder = (RecordHolder)convertView.getTag();
            }
			
			MyDiaryWeighInfo diaryInfo = (MyDiaryWeighInfo)this.getItem(position);
			//设置是否为最佳体重信息
			DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
			String pblTm = format.format(new Date(CommonUtil.toMillTime(Long.parseLong(diaryInfo.m_pblTm))));
			if(pblTm.compareTo("06:00") >= 0 && pblTm.compareTo("09:00") <= 0){
				holder.pbWeight.setIsGood(true);
			}else{
				holder.pbWeight.setIsGood(false);
			}
			//设定最大值，设置功课记录的值
			holder.pbWeight.setMax(m_userInfo.m_weightOri * 1.5f);
			holder.pbWeight.setProgress(Float.parseFloat(diaryInfo.m_weight));
			//设置日期时间
			DateFormat format1 = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
			Date date = new Date(CommonUtil.toMillTime(Long.parseLong(diaryInfo.m_pblTm)));
			holder.pbWeight.setContext(format1.format(date));
			
			return convertView;
		}
		
		class RecordHolder{
			TextProgressBar pbWeight;
		}
	}
}
