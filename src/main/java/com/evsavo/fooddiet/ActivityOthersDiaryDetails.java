/*
 * Shows another user's profile header above a paged list of that user's diary entries, with
 * pull-to-refresh at both ends. A header refresh starts two independent background tasks: one for
 * the user's profile and one for diary page 1. Their callbacks fill m_userInfo and
 * m_curDiariesList, and the list redraws once each arrives. A footer refresh asks for the next
 * page until the last page is reached. The inner adapter draws row 0 from m_userInfo and the
 * remaining rows from the diary list. Its care button toggles following the user through
 * TaskSetCare, mirrors the result in the local idol store and then reloads the profile.
 */
package com.evsavo.fooddiet;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavo.fooddiet.database.AchievementMasterTableMetaData;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMatchFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.task.TaskGetOtherUserInfo;
import com.evsavo.fooddiet.task.TaskGetOthersDiaries;
import com.evsavo.fooddiet.task.TaskSetCare;
import com.evsavo.fooddiet.util.AchievementInfo;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.CurrentOthersDiariesList;
import com.evsavo.fooddiet.util.FoodDietInfo;
import com.evsavo.fooddiet.util.MatchFoodDietInfo;
import com.evsavo.fooddiet.util.MyIdolInfo;
import com.evsavo.fooddiet.util.OthersDiaryInfo;
import com.evsavo.fooddiet.util.OthersUserInfo;
import com.evsavo.fooddiet.util.PictureInfo;
import com.evsavo.fooddiet.view.DownloadImageAdapter;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.FanProgress;
import com.evsavo.publiccommon.view.PullToRefreshViewVertical;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the pull view for header and footer refreshes and receives the results of both fetch
 * tasks, so it is the only place where the screen's data changes.
 */
public class ActivityOthersDiaryDetails extends SwipeBackActivity implements PullToRefreshViewVertical.OnHeaderRefreshListener,
	PullToRefreshViewVertical.OnFooterRefreshListener, TaskGetOtherUserInfo.OnGetOtherUserInfoCompletListener,
	TaskGetOthersDiaries.OnGetOthersDiariesCompletListener
{
	/**
	 * Single adapter instance; every data change ends with notifyDataSetChanged on it.
	 */
	private DiaryDetailsAdapter m_adapter = null;
	private ListView m_listView = null;
	/**
	 * Uid of the viewed user, taken from the starting intent; it is passed to every task and to
	 * the local unfollow.
	 */
	private String m_othersUid = null;
	/**
	 * Stays null until the first successful profile response, so all adapter code checks it before
	 * use.
	 */
	private OthersUserInfo m_userInfo = null;
	/**
	 * Created lazily on the first successful diary response; it holds the loaded entries, the
	 * current page index and the total page count.
	 */
	private CurrentOthersDiariesList m_curDiariesList = null;
	private PullToRefreshViewVertical m_pullToRefreshView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othersdiarydetails);
		// Loads the SQLCipher native libraries before anything on this screen can touch an
		// encrypted database, such as the achievement query in the adapter.
		SQLiteDatabase.loadLibs(this);
		ActivityManager.getInstance().pushActivity(this);
		
		SwipeBackLayout layout = getSwipeBackLayout();
		// A scrim colour of 0 is fully transparent, so the screen underneath is not dimmed while
		// the user swipes back.
		layout.setScrimColor(0);
        layout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        
        // Can be null if the extra is missing; it is then sent to the tasks as-is.
        m_othersUid = getIntent().getStringExtra("acdata");
        
        Button backBtn = (Button) findViewById(R.id.othersdiarydetails_back_btn);
        backBtn.setOnClickListener(new OnClickFDListener()
        {
			@Override
			public void OnClick(View v) 
			{
				backPage(); 
			}
        });
        

        m_adapter = new DiaryDetailsAdapter();
        
        m_listView = (ListView)findViewById(R.id.othersdiarydetails_list_lv);
        m_listView.setAdapter(m_adapter);
        
        m_pullToRefreshView = (PullToRefreshViewVertical)findViewById(R.id.othersdiarydetails_pullview);
        m_pullToRefreshView.setOnHeaderRefreshListener(this);
        m_pullToRefreshView.setOnFooterRefreshListener(this);
        // Starts the header-refresh path, which in this class is where the first profile and diary
        // requests are issued.
        m_pullToRefreshView.setHeaderRefresh();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	
	/**
	 * Always asks for page "1", so a header refresh reloads from the start. The extra trailing "0"
	 * argument is passed unchanged.
	 */
	private void executeGetOthersDairies()
	{
		TaskGetOthersDiaries task = new TaskGetOthersDiaries(this);
		// executeOnExecutor only exists from API 11 on, so older devices fall back to the default
		// execute().
		if (PublicUtil.getSDKVersionNumber() <= 10)
			task.execute("1", m_othersUid, "0");
		else
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, "1", m_othersUid, "0");
	}
	
	/**
	 * Called with the response text and the page number it was requested for.
	 */
	@Override
	public void onGetOthersDiariesComplet(String strRst, int iCurPage)
	{
		try
		{
			if(strRst!=null)
			{
				JSONObject rstObj = new JSONObject(strRst);
				// A missing or non-numeric "ret" reads as -1, so any response without ret 0 is
				// ignored and the list keeps its old data.
				if(rstObj.optInt("ret", -1)==0)
				{
					if (m_curDiariesList == null)
						m_curDiariesList = new CurrentOthersDiariesList();
					
					m_curDiariesList.load(strRst, iCurPage);
					m_adapter.notifyDataSetChanged();
					
					// After a later page is appended by a footer pull, the list is nudged down 100
					// pixels so the new rows start to show.
					if (iCurPage > 1)
					{
						m_listView.smoothScrollBy(100, 0);
					}
					
					// Footer labels invite another pull only while pages remain. For example, with
					// index 3 of total 3 both labels switch to the "no more" text.
					if(m_curDiariesList.m_iCurrentPageIndex<m_curDiariesList.m_iTotalPage)
					{
						m_pullToRefreshView.setFooterPullStringId(R.string.pull_to_refresh_footer_pull_label);
						m_pullToRefreshView.setFooterPushStringId(R.string.pull_to_refresh_footer_release_label);
					}
					else
					{
						m_pullToRefreshView.setFooterPullStringId(R.string.pull_to_refresh_footer_no_label);
						m_pullToRefreshView.setFooterPushStringId(R.string.pull_to_refresh_footer_no_label);
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// Both refresh indicators are closed on every path, including null input, a non-zero ret
		// and malformed JSON, so the pull view never stays in its loading state.
		m_pullToRefreshView.onFooterRefreshComplete();
		m_pullToRefreshView.onHeaderRefreshComplete();
	}
	
	private void executeGetOthersUserInfo()
	{
		TaskGetOtherUserInfo task = new TaskGetOtherUserInfo(this);
		if (PublicUtil.getSDKVersionNumber() <= 10)
			task.execute(m_othersUid);
		else
			task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, m_othersUid);
	}


	@Override
	public void onGetOtherUserInfoComplet(String strRst)
	{
		// Stays false unless a ret-0 response parses, so a null result, an error code and a JSON
		// exception all end up in the same failure branch.
		boolean blGetSuccess = false;
		if(strRst!=null)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(strRst);
				if(jsonObj.optInt("ret", -1)==0)
				{
					blGetSuccess = true;
					
					m_userInfo = OthersUserInfo.load(jsonObj);
					
					TextView titleTv = (TextView) findViewById(R.id.othersdiarydetails_title_tv);
					// The title is the resource format string filled with the nick after
					// CommonUtil.editDiaryTitle has processed it.
					titleTv.setText(String.format(getString(R.string.selecteddiarydetail_title), CommonUtil.editDiaryTitle(m_userInfo.m_nick)));
					
					m_adapter.notifyDataSetChanged();
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		// Failing to load the profile closes the screen. This also applies to the reload after a
		// care toggle, so a failed reload there finishes the activity as well.
		if (blGetSuccess == false)
		{
			Toast.makeText(ActivityOthersDiaryDetails.this, R.string.msg023, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshViewVertical view)
	{
		// Requests the page after the current one. For example, index 2 of total 5 requests "3".
		// Before the first diary response, or on the last page, the footer spinner is closed right
		// away instead.
		if(m_curDiariesList != null && m_curDiariesList.m_iCurrentPageIndex<m_curDiariesList.m_iTotalPage)
		{
			TaskGetOthersDiaries task = new TaskGetOthersDiaries(this);
			if (PublicUtil.getSDKVersionNumber() <= 10)
				task.execute(String.valueOf(m_curDiariesList.m_iCurrentPageIndex+1), m_othersUid, "0");
			else
				task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, String.valueOf(m_curDiariesList.m_iCurrentPageIndex+1), m_othersUid, "0");
		}
		else
		{
			m_pullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshViewVertical view)
	{
		// Scrolls back to the top only when rows exist. The 500 ms delay lets the pending refresh
		// layout settle first.
		if(m_curDiariesList != null && m_curDiariesList.m_diariesList != null && m_curDiariesList.m_diariesList.size() > 0)
		{
			m_listView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Focus is taken in touch mode first so that setSelectionFromTop takes effect.
					m_listView.requestFocusFromTouch();
					m_listView.setSelectionFromTop(0, 0);
				}
			}, 500);
		}
		
		// The two requests run as separate tasks, so their callbacks can arrive in either order.
		// The adapter copes with either field still being null.
		executeGetOthersUserInfo();
		executeGetOthersDairies();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Releases drawables under the root view when the screen is destroyed.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}
	

	@Override
	public void onBackPressed()
	{
		// Routed through backPage instead of the default handling, so every exit pops the
		// ActivityManager stack and uses the slide-out animation.
		backPage();
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	
	
	
	/**
	 * Shared by the back button and the system back key.
	 */
	private void backPage()
	{
		// Pops this activity from the manager stack that onCreate pushed it onto.
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
	
	
	
	
	



	/**
	 * Row 0 is always the profile header, and diary i is drawn at row i + 1. It also receives the
	 * result of the follow toggle.
	 */
	public class DiaryDetailsAdapter extends DownloadImageAdapter implements TaskSetCare.OnSetCareCompletListener
	{
		@Override
		public int getCount()
		{
			// The header row is counted even before any data arrives, so the list is never empty.
			// For example, 3 loaded diaries give 4 rows.
			int size = 1;
			if(m_curDiariesList != null && m_curDiariesList.m_diariesList != null && m_curDiariesList.m_diariesList.size()>0)
				size += m_curDiariesList.m_diariesList.size();
			
			return size;
		}

		@Override
		public Object getItem(int position)
		{
			// Row 0 may return null while the profile is still loading. Other rows exist only once
			// the diary list is non-empty, because of getCount.
			if (position==0)
				return m_userInfo;
			else
				return m_curDiariesList.m_diariesList.get(position-1);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			int iType = 0;
			if (position == 0)
			{
				iType = 0;
			}
			else
			{
				// Diary type "1" maps to the scan layout, "2" to weigh and "3" to mood. Any other
				// value keeps type 0 and is drawn with the header layout.
				String diaryType = m_curDiariesList.m_diariesList.get(position-1).m_diaryType;
				
				if ("1".equals(diaryType))
					iType = 1;
				else if ("2".equals(diaryType))
				{
					// a weigh entry directly below the user header uses its own layout
					iType = 2;
					if (position == 1)
						iType = 4;
				}
				else if ("3".equals(diaryType))
					iType = 3;
			}
			
			return iType;
		}
		
		@Override
		public int getViewTypeCount()
		{
			// Covers the view types 0 to 4 returned above, so ListView only recycles a row into a
			// view of the same layout.
			return 5;
		}

		@SuppressLint({ "NewApi", "InlinedApi" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			int iType = getItemViewType(position);
			
			if (iType == 0)
			{
				UserHolder holder;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(ActivityOthersDiaryDetails.this).inflate(R.layout.othersdiarydetail_item_user, null);
					holder = new UserHolder();
					holder.ivHead = (ImageView)convertView.findViewById(R.id.othersdiarydetail_item_user_headIv);
					holder.tvNick = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_user_nickTv);
					holder.tvSign = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_user_signTv);
					holder.ivAchv1 = (ImageView)convertView.findViewById(R.id.othersdiarydetail_item_user_achv1Iv);
					holder.ivAchv2 = (ImageView)convertView.findViewById(R.id.othersdiarydetail_item_user_achv2Iv);
					holder.ivAchv3 = (ImageView)convertView.findViewById(R.id.othersdiarydetail_item_user_achv3Iv);
					holder.tvFansAmt = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_user_fansAmtTv);
					holder.tvWeight = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_user_curweighV_Tv);
					holder.fpWeight = (FanProgress)convertView.findViewById(R.id.othersdiarydetail_item_user_weight_pb);
					holder.btnCare = (Button)convertView.findViewById(R.id.othersdiarydetail_item_user_careBtn);
					holder.ivDashLine = (ImageView)convertView.findViewById(R.id.othersdiarydetail_item_user_dashLine);
					convertView.setTag(holder);
				}
				else
				{
					holder = (UserHolder)convertView.getTag();
				}
				
				// setLayerType only exists from API 11 on. On newer devices the dash line is drawn
				// in software.
				if (PublicUtil.getSDKVersionNumber() >= 11)
					holder.ivDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				
				// With no local user, or an empty local uid, the button always shows the follow
				// state. Tapping it stores the viewed profile in ApplicationStatic and opens the
				// logon screen.
				if (ProviderUserInfoHelper.getUserInfo() == null || TextUtils.isEmpty(ProviderUserInfoHelper.getUserInfo().m_uid))
				{
					holder.btnCare.setBackgroundResource(R.drawable.care_button);
					holder.btnCare.setOnClickListener(new OnClickFDListener()
					{
						@Override
						public void OnClick(View v) 
						{
							if (m_userInfo != null)
							{
								Intent intent = new Intent(ActivityOthersDiaryDetails.this, ActivityLogon.class);

								ApplicationStatic.getInstance().setCareUserInfo(m_userInfo);
								
								startActivity(intent);
								overridePendingTransition(R.anim.right_in, R.anim.keep);
							}
						}
					});
				}
				else
				{
					// When logged in, the button appears only on someone else's profile and shows
					// follow or unfollow according to m_blIsCared. It is hidden on the user's own
					// profile or while the profile is still null.
					if (m_userInfo != null && !ProviderUserInfoHelper.getUserInfo().m_uid.equals(m_userInfo.m_uid))
					{
						holder.btnCare.setVisibility(View.VISIBLE);
						
						if (m_userInfo != null && m_userInfo.m_blIsCared)
							holder.btnCare.setBackgroundResource(R.drawable.care_cancel_button);
						else
							holder.btnCare.setBackgroundResource(R.drawable.care_button);
						
						holder.btnCare.setOnClickListener(new OnClickFDListener()
						{
							@Override
							public void OnClick(View v) 
							{
								setCareMyIdol();
							}
						});
					}
					else
					{
						holder.btnCare.setVisibility(View.GONE);
					}
				}
				
				
				if (m_userInfo != null)
				{
					holder.tvFansAmt.setText(String.format(ActivityOthersDiaryDetails.this.getResources().getString(R.string.diarydetail_fansAmtTv), m_userInfo.m_iFansAmt));
				}
				
				if (m_userInfo != null)
				{
					// When no cached or downloaded head picture is available, a male default is
					// used for sex "1" and a female default otherwise.
					Bitmap imgBmp = getImage(m_userInfo.m_headPic, "fdcache");
					if (imgBmp == null)
					{
						if ("1".equals(m_userInfo.m_sex))
							imgBmp = BitmapCache.getInstance().get(R.drawable.rehead_default_male,ActivityOthersDiaryDetails.this);
						else
							imgBmp = BitmapCache.getInstance().get(R.drawable.rehead_default_female,ActivityOthersDiaryDetails.this);
					}
					
					holder.ivHead.setImageBitmap(imgBmp);
				}
				else
				{
					Bitmap dfltBmp = BitmapCache.getInstance().get(R.drawable.rehead_default_female,ActivityOthersDiaryDetails.this);
					holder.ivHead.setImageBitmap(dfltBmp);
				}
				
				
				if (m_userInfo != null)
				{
					holder.tvNick.setText(m_userInfo.m_nick);
				
					if (TextUtils.isEmpty(m_userInfo.m_sign))
						holder.tvSign.setText(getString(R.string.sign_hint));
					else
						holder.tvSign.setText(m_userInfo.m_sign);
				}
				else
				{
					holder.tvNick.setText("");
					holder.tvSign.setText("");
				}
				
				
				// Each of the three worn-achievement slots resolves its icon through the local
				// achievement table. An empty id, an unknown id or a missing bitmap falls back to
				// the default achievement image.
				PictureInfo pic = null;
				if (m_userInfo != null)
					pic = getAchvIconPic(m_userInfo.m_wearAchv1Id);
				
				if(pic!=null)
				{
					Bitmap imgBmp = getImage(pic, "fdphoto");
					if (imgBmp == null)
						imgBmp = BitmapCache.getInstance().get(R.drawable.default_achieve,ActivityOthersDiaryDetails.this);
					
					holder.ivAchv1.setImageBitmap(imgBmp);
				}
				else
				{
					Bitmap dfltBmp = BitmapCache.getInstance().get(R.drawable.default_achieve,ActivityOthersDiaryDetails.this);
					holder.ivAchv1.setImageBitmap(dfltBmp);
				}
				
				
				pic = null;
				if (m_userInfo != null)
					pic = getAchvIconPic(m_userInfo.m_wearAchv2Id);
				
				if(pic!=null)
				{
					Bitmap imgBmp = getImage(pic, "fdphoto");
					if (imgBmp == null)
						imgBmp = BitmapCache.getInstance().get(R.drawable.default_achieve,ActivityOthersDiaryDetails.this);
					
					holder.ivAchv2.setImageBitmap(imgBmp);
				}
				else
				{
					Bitmap dfltBmp = BitmapCache.getInstance().get(R.drawable.default_achieve,ActivityOthersDiaryDetails.this);
					holder.ivAchv2.setImageBitmap(dfltBmp);
				}
				
				
				pic = null;
				if (m_userInfo != null)
					pic = getAchvIconPic(m_userInfo.m_wearAchv3Id);
				
				if(pic!=null)
				{
					Bitmap imgBmp = getImage(pic, "fdphoto");
					if (imgBmp == null)
						imgBmp = BitmapCache.getInstance().get(R.drawable.default_achieve,ActivityOthersDiaryDetails.this);
					
					holder.ivAchv3.setImageBitmap(imgBmp);
				}
				else
				{
					Bitmap dfltBmp = BitmapCache.getInstance().get(R.drawable.default_achieve,ActivityOthersDiaryDetails.this);
					holder.ivAchv3.setImageBitmap(dfltBmp);
				}
				
				
				if (m_userInfo != null)
					holder.tvWeight.setText(String.valueOf(m_userInfo.m_flWeightCur));
				else
					holder.tvWeight.setText("0.0");
				
				// Progress is the share of the planned loss already achieved. For example,
				// original 80, current 74 and target 70 give (80-74)*100/(80-70) = 60. Equal
				// original and target weights report 100 instead of dividing by zero.
				int iProgress = 0;
				if (m_userInfo != null)
				{
					if (m_userInfo.m_flWeightOri != m_userInfo.m_flWeightTarget)
						iProgress = (int) ((m_userInfo.m_flWeightOri-m_userInfo.m_flWeightCur)*100/(m_userInfo.m_flWeightOri-m_userInfo.m_flWeightTarget));
					else
						iProgress = 100;
					
					// Only the upper end is capped. Gaining weight above the original gives a
					// negative value, which is passed through.
					if (iProgress > 100)
						iProgress = 100;
				}
				
				holder.fpWeight.setMainProgress(iProgress);
			}
			else if (iType == 1)
			{				
				ScanHolder holder;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(ActivityOthersDiaryDetails.this).inflate(R.layout.othersdiarydetail_item_scan, null);
					holder = new ScanHolder();
					holder.tvPblTm = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_scan_pblTmTv);
					holder.ivMealBg = (ImageView)convertView.findViewById(R.id.othersdiarydetail_item_scan_mealbgIv);
					holder.ivDietThum = (ImageView)convertView.findViewById(R.id.othersdiarydetail_item_scan_dietThumIv);
					holder.ivMatchDietThum = (ImageView)convertView.findViewById(R.id.othersdiarydetail_item_scan_matchDietIv);
					holder.tvCalories = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_scan_caloriesTv);
					convertView.setTag(holder);
				}
				else
				{
					holder = (ScanHolder)convertView.getTag();
				}
				
				
				OthersDiaryInfo diaryInfo = (OthersDiaryInfo) getItem(position);
				if (diaryInfo != null)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
					// The stored publish time is parsed as a long and converted through
					// CommonUtil.toMillTime before formatting. A non-numeric value throws here.
					Date pblTm = new Date(CommonUtil.toMillTime(Long.parseLong(diaryInfo.m_pblTm)));
					holder.tvPblTm.setText(sdf.format(pblTm));
				}
				else
				{
					holder.tvPblTm.setText("");
				}
				
				
				FoodDietInfo dietInfo = null;
				MatchFoodDietInfo matchDietInfo = null;
				
				// The meal background comes from the locally stored diet's type. If that diet
				// isn't stored locally, the matched meal's sequence is used instead. For both, "1"
				// means breakfast, "2" lunch, "3" dinner, and anything else uses the breakfast
				// image.
				if (diaryInfo != null)
					dietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(diaryInfo.m_dietId);
				if (dietInfo != null)
				{
					if ("1".equals(dietInfo.m_dietType))
						holder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast,ActivityOthersDiaryDetails.this));
					else if ("2".equals(dietInfo.m_dietType))
						holder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_lunch,ActivityOthersDiaryDetails.this));
					else if ("3".equals(dietInfo.m_dietType))
						holder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_dinner,ActivityOthersDiaryDetails.this));
					else
						holder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast,ActivityOthersDiaryDetails.this));
				}
				else
				{
					if (diaryInfo != null)
						matchDietInfo = ProviderMatchFoodDietDetailsHelper.queryMatchFoodDietInfoById(diaryInfo.m_matchId);
					
					if (matchDietInfo != null)
					{
						if ("1".equals(matchDietInfo.m_matchMealSeq))
							holder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast,ActivityOthersDiaryDetails.this));
						else if ("2".equals(matchDietInfo.m_matchMealSeq))
							holder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_lunch,ActivityOthersDiaryDetails.this));
						else if ("3".equals(matchDietInfo.m_matchMealSeq))
							holder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_dinner,ActivityOthersDiaryDetails.this));
						else
							holder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast,ActivityOthersDiaryDetails.this));
					}
					else
					{
						holder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast,ActivityOthersDiaryDetails.this));
					}
				}
				
				
				// The error image is shown when the diet is unknown locally or its thumbnail
				// bitmap is not available yet.
				Bitmap imgBmp = null;
				boolean blImgError = false;
				if (dietInfo != null)
				{
					imgBmp = getImage(dietInfo.m_thumPic, "fdphoto");
				}
				if (imgBmp == null)
				{
					imgBmp = BitmapCache.getInstance().get(R.drawable.err,ActivityOthersDiaryDetails.this);
					blImgError = true;
				}
				holder.ivDietThum.setImageBitmap(imgBmp);
				// blImgError is false only when a diet record produced a bitmap, so dietInfo is
				// non-null here. The listener is cleared in the other case because a recycled row
				// could still carry a listener for an earlier diet.
				if (blImgError == false)
					holder.ivDietThum.setOnClickListener(new DietThumClickListener(dietInfo.m_sid));
				else
					holder.ivDietThum.setOnClickListener(null);
				

				// The match record was already looked up above only when the diet was missing, so
				// here it is fetched just for rows whose diet was found.
				if (diaryInfo != null && matchDietInfo == null)
					matchDietInfo = ProviderMatchFoodDietDetailsHelper.queryMatchFoodDietInfoById(diaryInfo.m_matchId);
				
				Bitmap matchImgBmp = null;
				if (matchDietInfo != null)
				{
					matchImgBmp = getImage(matchDietInfo.m_thumPic, "fdphoto");
				}
				if (matchImgBmp == null)
				{
					matchImgBmp = BitmapCache.getInstance().get(R.drawable.err,ActivityOthersDiaryDetails.this);
				}
				holder.ivMatchDietThum.setImageBitmap(matchImgBmp);
				
				
				if (diaryInfo != null && diaryInfo.m_calories != null)
				{
					// Calorie strings starting with "-" are shown as "0.0"; the rest are inserted
					// verbatim.
					holder.tvCalories.setText(String.format(ActivityOthersDiaryDetails.this.getResources().getString(R.string.selecteddiarydetail_caloriesTv), diaryInfo.m_calories.startsWith("-")?"0.0":diaryInfo.m_calories));
				}
				else
				{
					holder.tvCalories.setText("");
				}
			}
			else if (iType == 2)
			{
				WeighHolder holder;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(ActivityOthersDiaryDetails.this).inflate(R.layout.othersdiarydetail_item_weigh, null);
					holder = new WeighHolder();
					holder.tvPblTm = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_weigh_pblTmTv);
					holder.tvDscp = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_weigh_dscpTv);
					holder.fpWeigh = (FanProgress)convertView.findViewById(R.id.othersdiarydetail_item_weigh_pb);
					holder.tvPercent = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_weigh_pbTv);
					convertView.setTag(holder);
				}
				else
				{
					holder = (WeighHolder)convertView.getTag();
				}

				OthersDiaryInfo diaryInfo = (OthersDiaryInfo) getItem(position);
				if (diaryInfo != null)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
					Date pblTm = new Date(CommonUtil.toMillTime(Long.parseLong(diaryInfo.m_pblTm)));
					holder.tvPblTm.setText(sdf.format(pblTm));
					
					holder.tvDscp.setText(diaryInfo.m_dscp);
					
					int iProgress = 0;
					if (m_userInfo != null)
					{
						// Uses the same formula as the header but with this entry's weight. For
						// example, original 80, entry 76 and target 70 give 40%. Without a loaded
						// profile it shows 0%.
						if (m_userInfo.m_flWeightOri != m_userInfo.m_flWeightTarget)
							iProgress = (int) ((m_userInfo.m_flWeightOri-diaryInfo.m_fWeight)*100/(m_userInfo.m_flWeightOri-m_userInfo.m_flWeightTarget));
						else
							iProgress = 100;
						
						if (iProgress > 100)
							iProgress = 100;
					}
					holder.fpWeigh.setMainProgress(iProgress);
					holder.tvPercent.setText(iProgress+"%");
				}
				else
				{
					holder.tvPblTm.setText("");
					holder.tvDscp.setText("");
					holder.fpWeigh.setMainProgress(0);
					holder.tvPercent.setText("0%");
				}
			}
			else if (iType == 3)
			{
				MoodHolder moodHolder;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(ActivityOthersDiaryDetails.this).inflate(R.layout.othersdiarydetail_item_mood, null);
					moodHolder = new MoodHolder();
					moodHolder.tvPblTm = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_mood_pblTmTv);
					moodHolder.ivImage = (ImageView)convertView.findViewById(R.id.othersdiarydetail_item_mood_picIv);
					moodHolder.tvDscp = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_mood_dscpTv);
					convertView.setTag(moodHolder);
				}
				else
				{
					moodHolder = (MoodHolder) convertView.getTag();
				}
				
				// Visibility is reset first because a recycled mood row may have had its image
				// hidden by an earlier entry.
				moodHolder.ivImage.setVisibility(View.VISIBLE);
				OthersDiaryInfo diaryInfo = (OthersDiaryInfo) getItem(position);
				if (diaryInfo != null)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
					Date pblTm = new Date(CommonUtil.toMillTime(Long.parseLong(diaryInfo.m_pblTm)));
					moodHolder.tvPblTm.setText(sdf.format(pblTm));
				}
				else
				{
					moodHolder.tvPblTm.setText("");
				}

				
				if (diaryInfo != null && diaryInfo.m_pic != null)
				{
					if (diaryInfo.m_pic.isInvalidMoodPic() == false)
					{
						// The image view's layout params are rebuilt from the picture's own data
						// through CommonUtil.getMoodPicRlParams before the bitmap is set.
						moodHolder.ivImage.setLayoutParams(CommonUtil.getMoodPicRlParams(diaryInfo.m_pic));
						Bitmap imgBmp = null;
						imgBmp = getImage(diaryInfo.m_pic, "fdphoto");
						
						if (imgBmp == null)
							imgBmp = BitmapCache.getInstance().get(R.drawable.err,ActivityOthersDiaryDetails.this);
						
						moodHolder.ivImage.setImageBitmap(imgBmp);
						moodHolder.ivImage.setVisibility(View.VISIBLE);
					}
					else
					{
						moodHolder.ivImage.setVisibility(View.GONE);
					}
				}
				else
				{
					moodHolder.ivImage.setVisibility(View.GONE);
				}

				
				if (diaryInfo != null)
					moodHolder.tvDscp.setText(diaryInfo.m_dscp);
				else
					moodHolder.tvDscp.setText("");
			}
			else if (iType == 4)
			{
				WeighHolder holder;
				if (convertView == null)
				{
					// Uses a separate layout and shows the year as well. Only time and description
					// are bound, so this holder's progress fields stay null. Type-based recycling
					// keeps these views out of the type-2 branch.
					convertView = LayoutInflater.from(ActivityOthersDiaryDetails.this).inflate(R.layout.othersdiarydetail_item_weighfirst, null);
					holder = new WeighHolder();
					holder.tvPblTm = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_weighfirst_pblTmTv);
					holder.tvDscp = (TextView)convertView.findViewById(R.id.othersdiarydetail_item_weighfirst_dscpTv);
					convertView.setTag(holder);
				}
				else
				{
					holder = (WeighHolder)convertView.getTag();
				}

				OthersDiaryInfo diaryInfo = (OthersDiaryInfo) getItem(position);
				if (diaryInfo != null)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
					Date pblTm = new Date(CommonUtil.toMillTime(Long.parseLong(diaryInfo.m_pblTm)));
					holder.tvPblTm.setText(sdf.format(pblTm));
					holder.tvDscp.setText(diaryInfo.m_dscp);
				}
				else
				{
					holder.tvPblTm.setText("");
					holder.tvDscp.setText("");
				}
			}
			
			return convertView;
		}
		
		/**
		 * Sends the opposite of the current state: "0" when already followed, "1" otherwise. It
		 * expects m_userInfo to be loaded, which the listener wiring above guarantees.
		 */
		private void setCareMyIdol()
		{
			String op = "1";
			if (m_userInfo.m_blIsCared)
				op = "0";
			
			TaskSetCare task = new TaskSetCare(this);
			if (PublicUtil.getSDKVersionNumber() <= 10)
				task.execute(m_userInfo.m_careSid, m_othersUid, op);
			else
				task.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, m_userInfo.m_careSid, m_othersUid, op);
		}
		
		@Override
		public void onSetCareComplet(String strRst)
		{
			// On ret 0 the local idol store is updated with the server sid, or the idol is
			// released with a success flag, and then the profile is reloaded for fresh counts. On
			// a non-zero ret or a null result the local change is still made, with a null sid or a
			// false flag. A JSON exception leaves everything unchanged.
			if (strRst!=null)
			{
				try
				{
					JSONObject rstObj = new JSONObject(strRst);
					if (rstObj.optInt("ret", -1)==0)
					{
						if (m_userInfo.m_blIsCared == false)
							insertMyIdolsLocal(rstObj.optString("sid", null));
						else
							deleteMyIdolsLocal(true);
						
						executeGetOthersUserInfo();
					}
					else
					{
						if (m_userInfo.m_blIsCared == false)
							insertMyIdolsLocal(null);
						else
							deleteMyIdolsLocal(false);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				if (m_userInfo.m_blIsCared == false)
					insertMyIdolsLocal(null);
				else
					deleteMyIdolsLocal(false);
			}
		}
		

		/**
		 * The sid is set before saving so the stored idol record carries it. The flag is flipped
		 * afterwards, and the redraw then shows the unfollow button.
		 */
		private void insertMyIdolsLocal(String strSid)
		{
			m_userInfo.m_careSid = strSid;
			MyIdolInfo.save(m_userInfo);
			
			String msgStr = String.format(getResources().getString(R.string.msg015), m_userInfo.m_nick);
			Toast.makeText(ActivityOthersDiaryDetails.this, msgStr, Toast.LENGTH_SHORT).show();
			m_userInfo.m_blIsCared = true;
			
			m_adapter.notifyDataSetChanged();
		}
		
		/**
		 * Tells MyIdolInfo.release whether the server accepted the unfollow, then clears the
		 * followed flag and redraws the button.
		 */
		private void deleteMyIdolsLocal(boolean isUpSuccess)
		{
			MyIdolInfo.release(m_othersUid, isUpSuccess);
			
			String msgStr = String.format(getResources().getString(R.string.msg017), m_userInfo.m_nick);
			Toast.makeText(ActivityOthersDiaryDetails.this, msgStr, Toast.LENGTH_SHORT).show();
			m_userInfo.m_blIsCared = false;
			
			m_adapter.notifyDataSetChanged();
		}
		
		
		
		/**
		 * Looks up the achievement by sid in the encrypted content provider. If several rows
		 * match, the last one read wins. Returns null for an empty id or when no row matches.
		 */
		private PictureInfo getAchvIconPic(String strAchiveId)
		{
			PictureInfo pic = null;
			
			if (TextUtils.isEmpty(strAchiveId))
				return pic;
			
			AchievementInfo achvInfo = null;
			ContentResolver cr = ActivityOthersDiaryDetails.this.getContentResolver();  
			Cursor csr = cr.query(AchievementMasterTableMetaData.CONTENT_URI_CIPHER, null, "sid = ?", new String[] { strAchiveId }, null);
			while(csr.moveToNext())
			{
				achvInfo = AchievementInfo.load(csr);
			}
			csr.close();
			
			if(achvInfo!=null)
				pic = achvInfo.m_icon;
			
			return pic;
		}
		
		
		
		
		/**
		 * View holders cache each layout's child views in the row's tag, so findViewById runs only
		 * when a row is first inflated.
		 */
		class UserHolder
		{
			ImageView ivHead;
			TextView tvNick;
			TextView tvSign;
			ImageView ivAchv1;
			ImageView ivAchv2;
			ImageView ivAchv3;
			TextView tvFansAmt;
			TextView tvWeight;
			FanProgress fpWeight;
			Button btnCare;
			ImageView ivDashLine;
		}
		
		class ScanHolder
		{
			TextView tvPblTm;
			ImageView ivMealBg;
			ImageView ivDietThum;
			ImageView ivMatchDietThum;
			TextView tvCalories;
		}
		
		class WeighHolder
		{
			TextView tvPblTm;
			TextView tvDscp;
			FanProgress fpWeigh;
			TextView tvPercent;
		}
		
		class MoodHolder
		{
			TextView tvPblTm;
			ImageView ivImage;
			TextView tvDscp;
		}

		/**
		 * Gives the image-loading base class the activity as its context.
		 */
		@Override
		public Context getContext()
		{
			return ActivityOthersDiaryDetails.this;
		}
		
		/**
		 * Holds only the diet id and looks the diet up again at click time. The detail screen
		 * opens only if the record still exists locally, with the id passed as "acdata".
		 */
		class DietThumClickListener extends OnClickFDListener
		{
			private String m_dietId = null;
			
			public DietThumClickListener(String dietId)
			{
				super();
				m_dietId = dietId;
			}

			@Override
			public void OnClick(View v)
			{
				FoodDietInfo foodDietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(m_dietId);
				if(foodDietInfo!=null)
				{
					Intent intent = new Intent(ActivityOthersDiaryDetails.this, ActivityTreat.class);
					intent.putExtra("acdata", m_dietId);
					ActivityOthersDiaryDetails.this.startActivity(intent);
					ActivityOthersDiaryDetails.this.overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			}
		}
		
		
	}
}
