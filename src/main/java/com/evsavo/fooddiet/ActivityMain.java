/*
 * Home screen that builds three vertically swiped pages of shortcuts and user stats, keeps a radio
 * group and the pager showing the same page, and fills the views from the locally stored user
 * record. Each resume reloads that record into m_userInfo, redraws the page, starts background
 * tasks for fans/coins and notices whose callbacks redraw again, and then runs a 20-frame
 * animation that moves two fan gauges toward targets derived from the same record. An upgrade
 * check runs once at creation; if the server reports a newer build and the user accepts the
 * dialog, the package is downloaded. Because setMainPageDatas and startCartoom both read
 * m_userInfo, executeGetLocalInfo must run before either of them.
 */
package com.evsavo.fooddiet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.database.ProviderAchievementMasterHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordWeighHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.task.TaskGetMoneyFansInfo;
import com.evsavo.fooddiet.task.TaskGetNotices;
import com.evsavo.fooddiet.task.TaskUpgrate;
import com.evsavo.fooddiet.util.AchievementGrantSystem;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.DownloadInstallManager;
import com.evsavo.fooddiet.util.MainGraphViewData;
import com.evsavo.fooddiet.util.NoticeInfo;
import com.evsavo.fooddiet.util.NoticeInfoList;
import com.evsavo.fooddiet.util.NoticeInfoParcelable;
import com.evsavo.fooddiet.util.PictureInfo;
import com.evsavo.fooddiet.util.UpgrateInfo;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.fooddiet.view.DownloadImageHelper;
import com.evsavo.fooddiet.view.FocusedTextView;
import com.evsavo.fooddiet.view.MainGraphView;
import com.evsavo.fooddiet.view.MyVerticalViewPagerAdapter;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.anim.CartoomEngine;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.FanProgress;
import com.evsavo.publiccommon.view.VerticalViewPager;

import java.io.File;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class ActivityMain extends Activity 
						  implements TaskGetMoneyFansInfo.OnGetMoneyFansInfoCompletListener,
						  			 TaskGetNotices.OnGetNoticesCompletListener,
						  			 DialogChoiceWearAchievement.OnChoiceWearAchievementListener,
						  			 CartoomEngine.OnCartoomFrameListener,
						  			 AchievementGrantSystem.onObtainedAchieveListener,
						  			 TaskUpgrate.OnUpgrateListener,
						  			 DialogNewVersion.OnDlgNewVersionListener {
	//最后一次按返回键的时间
	private long m_lLastPressBackBtnTime = 0L;
	//用户信息
	private UserInfo m_userInfo = null;
	//警告文本
	private String m_remind = null;
	//通知信息
	private NoticeInfo m_noticeInfo = null;
	//控件变量
	private VerticalViewPager m_vpContent = null;
	private FocusedTextView m_tvNotice = null;
	private TextView m_tvRemind = null;
	private DownloadImageHelper m_imgHelper = null;
	private ImageView m_ivHead = null;
	private TextView m_tvNick = null;
	private TextView m_tvFans = null;
	/**
	 * Three worn-achievement icon slots; index 0 to 2 match the user's wearAchv1Id to wearAchv3Id
	 * and are all filled by setMainPageDatas.
	 */
	private ImageView[] m_ivAchieve = new ImageView[3];
	private TextView m_tvSugar = null;
	private FanProgress m_fpSugar = null;
	private TextView m_tvSugarMillion = null;
	private TextView m_tvWeight = null;
	private FanProgress m_fpWeight = null;
	private TextView m_tvTargetWeight = null;
	private TextView m_tvWeightCompareStyle = null;
	private TextView m_tvWeightChanged = null;
	//卡通引擎及帧进度
	private CartoomEngine m_cartoomEngine = null;
	/**
	 * Per-frame gauge step computed by startCartoom; a negative value means the gauge counts down
	 * from 100 instead of up from 0 (see onCartoomFrame).
	 */
	private float m_fSugarFrameProgress = 0f;
	private float m_fWeightFrameProgress = 0f;
	/**
	 * Frames shown so far in the current gauge animation; startCartoom resets it and
	 * onCartoomFrame stops the engine when it reaches 20.
	 */
	private int m_iCurrentFrame = 0;
	//金银币
	private TextView m_tvGold = null;
	private TextView m_tvSilver = null;
	
	/**
	 * Set by onUpgrateComplet only when an update is needed, and read later by sureUpdate, so
	 * sureUpdate depends on that callback having run first.
	 */
	private UpgrateInfo m_upgInfo = null;
	
	//安装包下载安装管理器
	private DownloadInstallManager m_manager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// SQLCipher's native libraries have to be loaded before any encrypted database is opened,
		// which the provider helpers called later in onResume may do.
		SQLiteDatabase.loadLibs(ActivityMain.this);
		// Registers this activity with the shared stack that onBackPressed later empties before it
		// ends the process.
		ActivityManager.getInstance().pushActivity(this);
		//初始化下载图片
		m_imgHelper = new DownloadImageHelper(this);
		//初始化卡通引擎
		m_cartoomEngine = new CartoomEngine(this);
		//初始化界面
		LayoutInflater lf = LayoutInflater.from(this);
		// Pages are inflated without a parent because the pager adapter attaches them itself; each
		// block below wires only the views of its own page.
		View vPage1 = lf.inflate(R.layout.item_main_page1, null);
		{
			m_ivHead = (ImageView) vPage1.findViewById(R.id.main_head_iv);
			Button btnHead = (Button) vPage1.findViewById(R.id.main_head_btn);
			btnHead.setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					startActivity(new Intent(ActivityMain.this,
							ActivityPersonalInfoModify.class));
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			});
			m_tvNick = (TextView) vPage1.findViewById(R.id.main_nick_tv);
			m_tvFans = (TextView) vPage1.findViewById(R.id.main_fans_num_tv);
			m_ivAchieve[0] = (ImageView) vPage1
					.findViewById(R.id.main_achieve1_iv);
			m_ivAchieve[1] = (ImageView) vPage1
					.findViewById(R.id.main_achieve2_iv);
			m_ivAchieve[2] = (ImageView) vPage1
					.findViewById(R.id.main_achieve3_iv);
			// All three achievement slots open the same dialog, which returns all three choices
			// together through onChoiceWearAchievementComplet.
			m_ivAchieve[0].setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					showChoiceWearAchieveDlg();
				}
			});
			m_ivAchieve[1].setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					showChoiceWearAchieveDlg();
				}
			});
			m_ivAchieve[2].setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					showChoiceWearAchieveDlg();
				}
			});
			m_tvSugar = (TextView) vPage1.findViewById(R.id.main_sugar_tv);
			m_fpSugar = (FanProgress) vPage1.findViewById(R.id.main_sugar_pb);
			m_tvSugarMillion = (TextView) vPage1
					.findViewById(R.id.main_sugar_million_tv);
			Button btnScan = (Button) vPage1
					.findViewById(R.id.main_scancode_btn);
			btnScan.setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					startActivity(new Intent(ActivityMain.this,
							ActivityTodayScans.class));
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			});
			m_tvWeight = (TextView) vPage1.findViewById(R.id.main_weight_tv);
			m_fpWeight = (FanProgress) vPage1
					.findViewById(R.id.main_weight_pb);
			m_tvTargetWeight = (TextView) vPage1.findViewById(R.id.main_target_weight_tv);
			m_tvWeightCompareStyle = (TextView) vPage1
					.findViewById(R.id.main_weight_compare_style_tv);
			m_tvWeightChanged = (TextView) vPage1
					.findViewById(R.id.main_weight_compare_tv);
			Button btnWeigh = (Button) vPage1
					.findViewById(R.id.main_weight_btn);
			btnWeigh.setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					startActivity(new Intent(ActivityMain.this,
							ActivityWeightRecord.class));
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			});
		}
		View vPage2 = lf.inflate(R.layout.item_main_page2, null);
		{
			Button btnDiary = (Button) vPage2.findViewById(R.id.main_diary_btn);
			btnDiary.setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					startActivity(new Intent(ActivityMain.this,
							ActivityMyDiaryList.class));
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			});
			Button btnMoney = (Button) vPage2.findViewById(R.id.main_money_btn);
			btnMoney.setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					// The payment screen is opened only when a network is available; otherwise a
					// short toast is shown and nothing else happens.
					if(PublicUtil.isNetworkAvailable(ActivityMain.this)) {
						startActivity(new Intent(ActivityMain.this,
								ActivityPaymentDetails.class));
						overridePendingTransition(R.anim.right_in, R.anim.keep);
					} else {
						Toast.makeText(ActivityMain.this, R.string.msg001, Toast.LENGTH_SHORT).show();
					}
				}
			});
			m_tvGold = (TextView) vPage2.findViewById(R.id.main_gold_num_tv);
			m_tvSilver = (TextView) vPage2.findViewById(R.id.main_silver_num_tv);
			Button btnNewest = (Button) vPage2.findViewById(R.id.main_newmore_btn);
			btnNewest.setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					startActivity(new Intent(ActivityMain.this,
							ActivityNewestDynamic.class));
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			});
		}
		View vPage3 = lf.inflate(R.layout.item_main_page3, null);
		{
			Button btnSetting = (Button) vPage3.findViewById(R.id.main_setup_btn);
			btnSetting.setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					startActivity(new Intent(ActivityMain.this,
							ActivitySetting.class));
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			});
			Button btnEncyclopedia = (Button) vPage3.findViewById(R.id.main_encyclopedia_btn);
			btnEncyclopedia.setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					startActivity(new Intent(ActivityMain.this,
							ActivityEncyclopedia.class));
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			});
			Button btnBuy = (Button) vPage3.findViewById(R.id.main_buy_btn);
			btnBuy.setOnClickListener(new OnClickFDListener() {
				@Override
				public void OnClick(View v) {
					startActivity(new Intent(ActivityMain.this,
							ActivityChargeOrder.class));
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			});
		}
		// Page order in this list fixes the pager indexes 0, 1 and 2 that both listeners below
		// translate to and from radio buttons.
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(vPage1);
		viewList.add(vPage2);
		viewList.add(vPage3);
		MyVerticalViewPagerAdapter adatper = new MyVerticalViewPagerAdapter(viewList);
		m_vpContent = (VerticalViewPager) findViewById(R.id.main_content_viewpager);
		m_vpContent.setAdapter(adatper);
		m_vpContent.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
				RadioGroup rbShowType = (RadioGroup) findViewById(R.id.main_showtype_rg);
				// Any position other than 0 or 1 is treated as the third page, and the radio
				// listener below likewise sends any unmatched id to index 2.
				if(arg0 == 0) {
					rbShowType.check(R.id.main_page1_rb);
				} else if(arg0 == 1){
					rbShowType.check(R.id.main_page2_rb);
				} else {
					rbShowType.check(R.id.main_page3_rb);
				}
			}
		});
		RadioGroup rbShowType = (RadioGroup) findViewById(R.id.main_showtype_rg);
		rbShowType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.main_page1_rb) {
					 m_vpContent.setCurrentItem(0);
				} else if(checkedId == R.id.main_page2_rb) {
					 m_vpContent.setCurrentItem(1);
				} else {
					 m_vpContent.setCurrentItem(2);
				}
			}
		});
		m_tvNotice = (FocusedTextView) findViewById(R.id.main_notice_tv);
		// The notice banner stays hidden until onGetNoticesComplet receives a usable notice.
		m_tvNotice.setVisibility(View.GONE);
		m_tvNotice.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				// Clicks do nothing until a notice has been loaded. Dates are turned into strings
				// with NoticeInfo.dateFormat so they fit the parcelable, a null date stays unset,
				// and the data is passed under the key "acdata".
				if(m_noticeInfo != null) {
					NoticeInfoParcelable parcelable = new NoticeInfoParcelable();
					parcelable.m_jtype = m_noticeInfo.m_jtype;
					if(m_noticeInfo.m_stime != null) {
						parcelable.m_stime = NoticeInfo.dateFormat.format(m_noticeInfo.m_stime);
					}
					if(m_noticeInfo.m_etime != null) {
						parcelable.m_etime = NoticeInfo.dateFormat.format(m_noticeInfo.m_etime);
					}
					parcelable.m_context = m_noticeInfo.m_context;
					Intent intent = new Intent(ActivityMain.this,ActivityNoticeView.class);
					intent.putExtra("acdata", parcelable);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			}
		});
		m_tvRemind = (TextView) findViewById(R.id.main_warnning_tv);
		// Cleared here; the real reminder text is set on every resume by executeGetLocalInfo.
		m_tvRemind.setText("");
		//检测升级状态
		checkUpgrate();
	}
	//检测升级
	private void checkUpgrate() {
		// Runs only with a network connection; without one there is no upgrade prompt for this
		// launch.
		if(PublicUtil.isNetworkAvailable(ActivityMain.this)) {
			//获取当前版本号
			Integer version = null;
			PackageManager packageManager = getPackageManager();
			try {
				PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			    // If the package lookup fails, version stays null and is still passed to the task
			    // as its only argument.
			    version = packInfo.versionCode;
			} catch(PackageManager.NameNotFoundException e) {
			    e.printStackTrace();
			}
			//创建升级任务
			TaskUpgrate task = new TaskUpgrate(ActivityMain.this);
			// executeOnExecutor is not available on SDK 10 and below, so plain execute is used
			// there; newer platforms run execute() tasks one at a time, so the shared executor
			// keeps this task from waiting behind others.
			if(PublicUtil.getSDKVersionNumber() <= 10) {
				task.execute(new Integer[]{version});
	    	} else {
	    		task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR,new Integer[]{version});
	    	}
		}
	}
	@Override
	public void onUpgrateComplet(UpgrateInfo upgrateInfo) {
		//需要升级时弹出新版本对话框
		if(upgrateInfo.m_ret == 0 && "1".equals(upgrateInfo.m_needupdate)) {
			m_upgInfo = upgrateInfo;
			DialogNewVersion dlg = new DialogNewVersion(ActivityMain.this,ActivityMain.this,
					upgrateInfo.m_newver,upgrateInfo.m_context);
			dlg.show();
		}
	}
	@Override
	public void sureUpdate() {
		// Called from the new-version dialog after the user accepts; it uses the info saved in
		// m_upgInfo.
		download(m_upgInfo);
	}
	@SuppressLint("NewApi")
	private void download(UpgrateInfo upgrateInfo) {
		// Any earlier download at the same public path is deleted first so the new package lands
		// at fddown/fooddiet.apk and not beside an old copy.
		File file = new File(Environment.getExternalStoragePublicDirectory("fddown"), "fooddiet.apk");
		if(file.exists()) {
			file.delete();
		}
		//系统版本高于10时使用系统下载管理器
		if(PublicUtil.getSDKVersionNumber() > 10){
			DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityMain.this);
	         Uri resource = Uri.parse(upgrateInfo.m_url); 
	         DownloadManager.Request request = new DownloadManager.Request(resource); 
	         request.setDestinationInExternalPublicDir("fddown", "fooddiet.apk");
	         // Downloads are allowed over Wi-Fi or mobile data but not while roaming, and the
	         // system notification stays visible after completion.
	         request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
	         request.setAllowedOverRoaming(false);
	         request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	
	         MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();           
	         // The MIME type is taken from the URL's file extension; an extension the map does not
	         // know gives null.
	         String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(upgrateInfo.m_url));
	         request.setMimeType(mimeString);
	         request.setVisibleInDownloadsUi(true);
	         request.setTitle(getResources().getString(R.string.app_name));
	         long id = downloadManager.enqueue(request);
	         // The enqueue id is saved in default preferences under this key so code that handles
	         // the finished download can match it to this request.
	         prefs.edit().putLong("com_evsavo_fd_dlid_newestVer.", id).commit();
		} else {
			m_manager = new DownloadInstallManager(this,upgrateInfo.m_url);
			m_manager.downloadInstall();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading first refreshes m_userInfo, so the gauge targets computed by startCartoom use
		// the current record rather than the one from the last visit.
		executeGetLocalInfo();
		startCartoom();
		//执行获取note
		executeGetNotices();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the gauge animation while the screen is hidden; onResume starts it again from
		// frame 0.
		stopCartoom();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drawables under the root layout are released before the engine is destroyed, and a
		// collection is requested to reclaim the bitmaps.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
		destroyCartoomEngine();
	}
	@Override
	public void onBackPressed() {
		long lCurrent = System.currentTimeMillis();
		// Two presses less than 4000 ms apart exit: e.g. presses at 10.0 s and 12.5 s exit, while
		// a press at 15.0 s after one at 10.0 s only shows the warning again and restarts the
		// window from 15.0 s.
		if(lCurrent - m_lLastPressBackBtnTime < 4000L) {
			// Every activity registered in the shared stack is closed before the process is
			// killed, so the whole app ends, not just this screen.
			ActivityManager.getInstance().popAllActivityExceptOne(null);
			int nPid = android.os.Process.myPid();
			android.os.Process.killProcess(nPid);
			System.exit(0);
		} else {
			Toast.makeText(ActivityMain.this, 
					getString(R.string.quit_warning), Toast.LENGTH_LONG).show();
			m_lLastPressBackBtnTime = lCurrent;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * 开始卡通帧
	 */
	public void startCartoom() {
		m_iCurrentFrame = 0;
		int maxSugar = 0;
		int maxWeight = 0;
		if(m_userInfo != null) {
			// Gauge targets are percentages. Sugar uses the ten-thousands part of the total
			// calories, e.g. 350000 gives 35; weight uses the share of the planned loss achieved,
			// e.g. original 80, current 75, target 70 gives 5*100/10 = 50.
			maxSugar = m_userInfo.m_totalReduceCalories / 10000;
			if(m_userInfo.m_weightOri != m_userInfo.m_weightTarget) {
				maxWeight = (int)((m_userInfo.m_weightOri - m_userInfo.m_weightCur) * 100 
							/ (m_userInfo.m_weightOri - m_userInfo.m_weightTarget));	
			} else {
				// An equal original and target weight would divide by zero, so the weight gauge is
				// set to full in that case.
				maxWeight = 100;
			}
			if(maxWeight > 100) {
				maxWeight = 100;
			}
		}
		// Targets below 50 animate downward: e.g. 35 gives (35-100)/20 = -3.25 per frame, which
		// onCartoomFrame shows as 100 falling to 35 by frame 20. Targets of 50 or more animate
		// upward, e.g. 80 gives 4.0 per frame, rising from 0 to 80. With no user record both
		// targets are 0, so each gauge falls from 100 to 0.
		if(maxSugar < 50) {
			m_fSugarFrameProgress = (maxSugar - 100) / 20f;
		} else {
			m_fSugarFrameProgress = maxSugar / 20f;
		}
		if(maxWeight < 50) {
			m_fWeightFrameProgress = (maxWeight - 100) / 20f;
		} else {
			m_fWeightFrameProgress = maxWeight / 20f;
		}
		m_cartoomEngine.startCartoom(100);
	}
	/**
	 * 暂停卡通帧
	 */
	public void stopCartoom() {
		m_cartoomEngine.stopCartoom();
	}
	/**
	 * 释放卡通引擎
	 */
	public void destroyCartoomEngine() {
		m_cartoomEngine.destroyEngine();
	}
	/**
	 * Called once per engine tick; each call advances the frame counter and redraws both gauges.
	 */
	@Override
	public void onCartoomFrame() {
		m_iCurrentFrame++;
		int iProgress = 0;
		if(m_fSugarFrameProgress >= 0) {
			iProgress = (int) (m_fSugarFrameProgress * m_iCurrentFrame);
		} else {
			// A negative step is measured down from 100: e.g. step -3.25 at frame 1 gives
			// (int)(-3.25) + 100 = 97.
			iProgress = (int) (m_fSugarFrameProgress * m_iCurrentFrame) + 100;
		}
		m_fpSugar.setMainProgress(iProgress);
		if(m_fWeightFrameProgress >= 0) {
			iProgress = (int) (m_fWeightFrameProgress * m_iCurrentFrame);
		} else {
			iProgress = (int) (m_fWeightFrameProgress * m_iCurrentFrame) + 100;
		}
		m_fpWeight.setMainProgress(iProgress);
		// After 20 frames the step times 20 equals the target, so the animation stops exactly on
		// the computed value.
		if(m_iCurrentFrame >= 20) {
			m_cartoomEngine.stopCartoom();
		}
	}
	private void showChoiceWearAchieveDlg() {
		DialogChoiceWearAchievement dlg = new DialogChoiceWearAchievement(ActivityMain.this,ActivityMain.this);
		dlg.show();
	}
	
	/**
	 * Reads the user record from the local provider and draws the page at once; if a network is
	 * available, the fans/coins task runs meanwhile and onGetMoneyFansInfoComplet redraws with the
	 * updated values.
	 */
	private void executeGetLocalInfo() {
		//用户信息
		m_userInfo = ProviderUserInfoHelper.getUserInfo();
		//执行获取粉丝、金币、银币
		if(PublicUtil.isNetworkAvailable(ActivityMain.this)) {
			TaskGetMoneyFansInfo task = new TaskGetMoneyFansInfo(this);
			if(PublicUtil.getSDKVersionNumber() <= 10) {
				task.execute(new String[]{});
	    	} else {
	    		task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR,new String[]{});
			}
		}
		//初始化提醒
		m_remind = CommonUtil.getRemindContext();
		m_tvRemind.setText(m_remind);
		//初始化用户信息
		setMainPageDatas();
		//判断是否满足某种成就颁发条件
		AchievementGrantSystem.getInstance().FansSuccess(this, this);
	}
	@Override
	public void onGetMoneyFansInfoComplet() {
		//用户信息
		m_userInfo = ProviderUserInfoHelper.getUserInfo();
		setMainPageDatas();
		AchievementGrantSystem.getInstance().FansSuccess(this, this);
	}
	
	private void executeGetNotices() {
		if(PublicUtil.isNetworkAvailable(ActivityMain.this)) {
			TaskGetNotices task = new TaskGetNotices(this);
			if(PublicUtil.getSDKVersionNumber() <= 10) {
				// The single argument "1" is passed as the task's parameter in both branches.
				task.execute(new String[]{"1"});
	    	} else {
	    		task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR,new String[]{"1"});
	    	}
		} 
	}
	@Override
	public void onGetNoticesComplet(String strRst) {
		boolean taskSuccess = false;
		if(strRst != null) {
			try {
				JSONObject json = new JSONObject(strRst);
				int ret = json.optInt("ret", -1);
				if(ret == 0) {
					NoticeInfoList noticeInfoList = NoticeInfoList.load(json);
					if(noticeInfoList != null && 
						noticeInfoList.m_noticeList != null &&
						noticeInfoList.m_noticeList.size() > 0) {
						m_noticeInfo = noticeInfoList.m_noticeList.get(0);
						if(m_noticeInfo != null) {
							taskSuccess = true;
							m_tvNotice.setText(m_noticeInfo.m_context);
							m_tvNotice.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(!taskSuccess) {
			m_tvNotice.setText("");
			m_tvNotice.setVisibility(View.GONE);
		}
	}
	/**
	 * Expects m_userInfo to be non-null, since it is dereferenced throughout; it is called after
	 * every reload and after achievement changes, so each call redraws the whole page.
	 */
	private void setMainPageDatas() {
		//设置头像
		if(m_userInfo.m_headPic != null) {
			Bitmap headBmpS = m_imgHelper.getRoundImage(m_userInfo.m_headPic, "fdphoto", m_ivHead);
			// When the head image cannot be returned right away, a round default is shown: the
			// male picture when sex is "1", the female picture for any other value, including
			// null.
			if(headBmpS == null) {
				if("1".equals(m_userInfo.m_sex)) {
					headBmpS = BitmapCache.getInstance().getRoundImg(R.drawable.rehead_default_male,ActivityMain.this);
				} else {
					headBmpS = BitmapCache.getInstance().getRoundImg(R.drawable.rehead_default_female,ActivityMain.this);
				}
			}
			m_ivHead.setImageBitmap(headBmpS);
		}
		//成就1
		PictureInfo achv1IconPic = ProviderAchievementMasterHelper.queryAchvIconPic(m_userInfo.m_wearAchv1Id);
		Bitmap achv1IconBmpL = null;
		if(achv1IconPic != null) {
			achv1IconBmpL = m_imgHelper.getImage(achv1IconPic,"fdphoto", m_ivAchieve[0]);
		}
		// A missing icon record or an image that is not yet available both fall back to the
		// default achievement picture; the same rule applies to all three slots.
		if(achv1IconBmpL == null) {
			achv1IconBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve,ActivityMain.this);
		}
		m_ivAchieve[0].setImageBitmap(achv1IconBmpL);
		//成就2
		PictureInfo achv2IconPic = ProviderAchievementMasterHelper.queryAchvIconPic(m_userInfo.m_wearAchv2Id);
		Bitmap achv2IconBmpL = null;
		if(achv2IconPic != null) {
			achv2IconBmpL = m_imgHelper.getImage(achv2IconPic,"fdphoto", m_ivAchieve[1]);
		}
		if(achv2IconBmpL == null) {
			achv2IconBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve,ActivityMain.this);
		}
		m_ivAchieve[1].setImageBitmap(achv2IconBmpL);
		//成就3
		PictureInfo achv3IconPic = ProviderAchievementMasterHelper.queryAchvIconPic(m_userInfo.m_wearAchv3Id);
		Bitmap achv3IconBmpL = null;
		if(achv3IconPic != null) {
			achv3IconBmpL = m_imgHelper.getImage(achv3IconPic,"fdphoto", m_ivAchieve[2]);
		}
		if(achv3IconBmpL == null) {
			achv3IconBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve,ActivityMain.this);
		}
		m_ivAchieve[2].setImageBitmap(achv3IconBmpL);
		m_tvFans.setText(String.valueOf(m_userInfo.m_fansAmt));
		//设置昵称
		m_tvNick.setText(m_userInfo.m_nick);
		//设置节约的能量
		m_tvSugar.setText(String.valueOf(m_userInfo.m_totalReduceCalories % 10000));
		m_tvSugarMillion.setText(Integer.toString(m_userInfo.m_totalReduceCalories / 10000));
		//设置体重状态
		m_tvWeight.setText(String.format("%.1f",m_userInfo.m_weightCur));
		
		m_tvTargetWeight.setText(String.format("%.1f",m_userInfo.m_weightTarget));
		//判断和最近一次的差值
		float fChange = ProviderMyDiaryRecordWeighHelper.getTheLastTwiceWeightDiff();
		// A difference of zero counts as "down"; the number itself is shown without its sign, e.g.
		// -0.84 appears as 0.8 next to the down label.
		if(fChange <= 0f) {
			m_tvWeightCompareStyle.setText(getString(R.string.main_weight_compare_down));
		} else {
			m_tvWeightCompareStyle.setText(getString(R.string.main_weight_compare_up));
		}
		m_tvWeightChanged.setText(String.format("%.1f", Math.abs(fChange)));
		//设置金币和银币
		m_tvGold.setText(String.valueOf(m_userInfo.m_goldAmt));
		m_tvSilver.setText(String.valueOf(m_userInfo.m_silverAmt));
		//设置图表视图
		MainGraphViewData viewData = new MainGraphViewData();
		MainGraphView mainGraphView = (MainGraphView) findViewById(R.id.main_weekcalendar_mg);
		// On platforms above SDK 10 the graph is drawn in a software layer before its data is set.
		if(PublicUtil.getSDKVersionNumber() > 10) {
			mainGraphView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// A new MainGraphViewData is made on every redraw and its fields are passed to the graph
		// right away; the click listener is also replaced each time.
		mainGraphView.setData(viewData.m_fWeightData,
				viewData.m_fTodayTarWeight,viewData
				.m_bHasTodayWeight);
		mainGraphView.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				Intent intent = new Intent(ActivityMain.this,ActivityMyDiaryCalendar.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
	}
	@Override
	public void onChoiceWearAchievementComplet(String id1, String id2, String id3) {
		// The in-memory record is updated first so the redraw shows the new icons at once; the
		// same three ids are then written to the local record with syncFlg set to "3".
		m_userInfo.m_wearAchv1Id = id1;
		m_userInfo.m_wearAchv2Id = id2;
		m_userInfo.m_wearAchv3Id = id3;
		setMainPageDatas();
		//修改本地值
		ContentValues cv = new ContentValues();
		cv.put("wearAchv1Id",id1);
		cv.put("wearAchv2Id", id2);
		cv.put("wearAchv3Id", id3);
		cv.put("syncFlg", "3");
		ProviderUserInfoHelper.updateUserInfo(cv);
	}
	@Override
	public void showedAchieveCongratulation() {
		// Called after an achievement congratulation has been shown; the record is reloaded so
		// newly granted data appears on the page.
		m_userInfo = ProviderUserInfoHelper.getUserInfo();
		setMainPageDatas();
	}
	/**
	 * Plain holder of a weight value plus a flag and an amount for each of three meals and a
	 * replace flag; all fields start at zero or false.
	 */
	public class TheoryWeightDatas {
		float m_fWeight = 0f;
		boolean m_bBreakFast = false;
		float m_fBreakFast = 0f;
		boolean m_bLaunch = false;
		float m_fLaunch = 0f;
		boolean m_bDinner = false;
		float m_fDinner = 0f;
		boolean m_bReplace = false;
	}
	/**
	 * Plain holder of an average weight, a last weight and a replace flag; all fields start at
	 * zero or false.
	 */
	public class WeightDatas {
		float m_fAverageWeight = 0f;
		float m_fLastWeight = 0f;
		boolean m_bReplace = false;
	}
}
