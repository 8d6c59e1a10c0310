/*
 * Shows another user's diary as a swipe-back list: a profile header row followed by one row per
 * entry in the selected diary's index list. onCreate loads the SQLCipher native libraries and
 * registers the activity with ActivityManager. When m_selectedDiaryInfo and its user info are both
 * present, it binds DiaryDetailsAdapter to the list; otherwise it finishes at once. The adapter
 * resolves each row through the index entry's diary type into one of three id-keyed maps (scan,
 * weigh, mood) and draws it with a per-layout holder, falling back to cached default bitmaps
 * wherever an image is missing. Tapping a scan row's diet thumbnail opens ActivityTreat for that
 * diet.
 */
package com.evsavo.fooddiet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavo.fooddiet.database.ProviderAchievementMasterHelper;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMatchFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.FoodDietInfo;
import com.evsavo.fooddiet.util.MatchFoodDietInfo;
import com.evsavo.fooddiet.util.PictureInfo;
import com.evsavo.fooddiet.util.SelectedDiaryInfo;
import com.evsavo.fooddiet.util.SelectedDiaryMoodInfo;
import com.evsavo.fooddiet.util.SelectedDiaryScanInfo;
import com.evsavo.fooddiet.util.SelectedDiaryWeighInfo;
import com.evsavo.fooddiet.view.DownloadImageAdapter;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.FanProgress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

public class ActivitySelectedOthersDiaryDetails extends SwipeBackActivity
{
	/**
	 * Shared source for every adapter call: m_userInfo feeds the title and the header row,
	 * m_diariesIndexList orders the rows, and m_diariesScanMap, m_diariesWeighMap and
	 * m_diariesMoodMap hold each row's data keyed by diary id.
	 */
	private SelectedDiaryInfo m_selectedDiaryInfo = null;

	private DiaryDetailsAdapter m_adapter = null;
	private ListView m_listView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecteddiarydetails);
		
		// SQLCipher's native libraries must be loaded before the provider helpers queried while
		// rows are drawn can open the encrypted database.
		SQLiteDatabase.loadLibs(this);
		ActivityManager.getInstance().pushActivity(this);
		
		// Swiping from the left edge closes the page, with no dimming scrim behind it.
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setScrimColor(Color.TRANSPARENT);
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		
		// Guard: the title and the header row read m_userInfo unconditionally. Without it the
		// screen calls finish(), unregisters itself and plays the slide-out animation before any
		// view is wired.
		if(m_selectedDiaryInfo == null || m_selectedDiaryInfo.m_userInfo == null)
		{
			this.finish();
			ActivityManager.getInstance().popActivity(this);
			this.overridePendingTransition(R.anim.keep, R.anim.right_out);
			return;
		}
		
		Button backBtn = (Button)findViewById(R.id.selecteddiarydetails_back_btn);
		backBtn.setOnClickListener(new OnClickFDListener()
		{
			@Override
			public void OnClick(View v)
			{
				backPage();
			}
		});
		
		TextView titleTv = (TextView)findViewById(R.id.selecteddiarydetails_title_tv);
		titleTv.setText(String.format(getString(R.string.selecteddiarydetail_title), CommonUtil.editDiaryTitle(m_selectedDiaryInfo.m_userInfo.m_nick)));
		
		// The adapter is created only after the guard, since every row it draws reads
		// m_selectedDiaryInfo.
		m_adapter = new DiaryDetailsAdapter();
		m_listView = (ListView)findViewById(R.id.selecteddiarydetails_detail_lv);
		m_listView.setAdapter(m_adapter);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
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

		// Releases drawables under the root layout after the superclass teardown, so the decoded
		// bitmaps in list rows can be collected; System.gc() only requests a collection.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}
	
	@Override
	public void onBackPressed()
	{
		backPage();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Shared by the back button and the system back key. Unlike the early exit in onCreate, it
	 * does not call finish() directly, only popActivity followed by the slide-right exit
	 * animation.
	 */
	private void backPage()
	{
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
	
	/**
	 * Row layout: position 0 is the user header, and position p of 1 or more is entry p-1 of
	 * m_diariesIndexList. Images are loaded through the inherited getImage, with getContext below
	 * supplying the activity.
	 */
	public class DiaryDetailsAdapter extends DownloadImageAdapter
	{
		@Override
		public int getCount()
		{
			// The header row is always counted, so a missing info object or index list gives a
			// single row; for example, 4 index entries give 5 rows.
			int cnt = 1;
			if(m_selectedDiaryInfo!=null &&
					m_selectedDiaryInfo.m_diariesIndexList != null)
			{
				cnt += m_selectedDiaryInfo.m_diariesIndexList.size();
			}
			return cnt;
		}

		@Override
		public Object getItem(int position)
		{
			// Position 0 returns the header's user info. Otherwise the entry's diary type ("1"
			// scan, "2" weigh, "3" mood) selects a map, which is looked up by diary id; an id
			// absent from its map yields null, which the getView branches turn into blank fields.
			Object m_userInfo = null;
			if( position == 0 )
			{
				m_userInfo = (Object)m_selectedDiaryInfo.m_userInfo;
			}
			else
			{
				String key_diaryId = m_selectedDiaryInfo.m_diariesIndexList.get(position - 1).m_diaryId;
				String diaryType = m_selectedDiaryInfo.m_diariesIndexList.get(position - 1).m_diaryType;
				if( "1".equals(diaryType) )
				{
					SelectedDiaryScanInfo scanDiaryInfo = m_selectedDiaryInfo.m_diariesScanMap.get(key_diaryId);
					m_userInfo = (Object)scanDiaryInfo;
				}
				else if( "2".equals(diaryType) )
				{
					SelectedDiaryWeighInfo weighDiaryInfo = m_selectedDiaryInfo.m_diariesWeighMap.get(key_diaryId);
					m_userInfo = (Object)weighDiaryInfo;
				}
				else if( "3".equals(diaryType) )
				{
					SelectedDiaryMoodInfo moodDiaryInfo = m_selectedDiaryInfo.m_diariesMoodMap.get(key_diaryId);
					m_userInfo = (Object)moodDiaryInfo;
				}
			}
			return m_userInfo;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			// Picks one of five layouts: 0 header, 1 scan, 2 weigh, 3 mood, and 4 for position 1,
			// whose first-entry layout is chosen regardless of diary type. getView still casts
			// that entry to SelectedDiaryWeighInfo, so the first index entry is expected to be a
			// weigh diary. An entry with an unrecognized type keeps 0 and is drawn as another
			// header row.
			int i = 0;
			if( position == 0 )
			{
				i = 0;
			}
			else if( position == 1 )
			{
				i = 4;
			}
			else
			{
				String diaryType = m_selectedDiaryInfo.m_diariesIndexList.get(position - 1).m_diaryType;
				if("1".equals(diaryType))
				{
					i = 1;
				}
				else if("2".equals(diaryType))
				{
					i = 2;
				}
				else if("3".equals(diaryType))
				{
					i = 3;
				}
			}
			return i;
		}

		@Override
		public int getViewTypeCount()
		{
			// Must equal the number of distinct values getItemViewType returns (0 to 4). ListView
			// then hands back only a recycled view of the same type, which keeps the getTag casts
			// in getView valid.
			return 5;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Each branch inflates its layout once and caches the child views in a holder tag. A
			// recycled convertView keeps its previous content, so each branch resets every field
			// it owns, down to empty text or GONE when data is missing.
			int iType = getItemViewType(position);
			
			if(iType == 0)
			{
				UserHolder userHolder = null;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(ActivitySelectedOthersDiaryDetails.this).inflate(R.layout.selecteddiarydetail_item_user, null);
					userHolder = new UserHolder();
					userHolder.ivHead = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_user_headIv);
					userHolder.tvNick = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_user_nickTv);
					userHolder.tvSign = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_user_signTv);
					userHolder.ivAchv1 = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_user_achv1Iv);
					userHolder.ivAchv2 = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_user_achv2Iv);
					userHolder.ivAchv3 = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_user_achv3Iv);
					userHolder.tvFansAmt = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_user_fansAmtTv);
					userHolder.tvWeight = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_user_curweighV_Tv);
					userHolder.fpWeight = (FanProgress)convertView.findViewById(R.id.selecteddiarydetail_item_user_weight_pb);
					userHolder.btnCare = (Button)convertView.findViewById(R.id.selecteddiarydetail_item_user_careBtn);
					convertView.setTag(userHolder);
				}
				else
				{
					userHolder = (UserHolder)convertView.getTag();
				}

				// The follow button appears only when the displayed profile's uid differs from the
				// logged-in user's uid from ProviderUserInfoHelper, and its background reflects
				// m_blIsCared.
				if(m_selectedDiaryInfo.m_userInfo != null &&
						!ProviderUserInfoHelper.getUserInfo().m_uid.equals(m_selectedDiaryInfo.m_userInfo.m_uid))
				{
					userHolder.btnCare.setVisibility(View.VISIBLE);
					if(m_selectedDiaryInfo.m_userInfo != null && m_selectedDiaryInfo.m_userInfo.m_blIsCared)
					{
						userHolder.btnCare.setBackgroundResource(R.drawable.care_cancel_button);
					}
					else
					{
						userHolder.btnCare.setBackgroundResource(R.drawable.care_button);
					}
					userHolder.btnCare.setOnClickListener(new OnClickFDListener()
					{
						@Override
						public void OnClick(View v)
						{
						}
					});
				}
				else
				{
					userHolder.btnCare.setVisibility(View.GONE);
				}
				
				userHolder.tvNick.setText(m_selectedDiaryInfo.m_userInfo.m_nick);
				userHolder.tvFansAmt.setText(String.format(getResources().getString(R.string.diarydetail_fansAmtTv), m_selectedDiaryInfo.m_userInfo.m_fansAmt));
				
				// A head picture that getImage cannot provide falls back to a default avatar
				// chosen by m_sex: "1" gives the male drawable, anything else the female one.
				Bitmap headBmpL = getImage(m_selectedDiaryInfo.m_userInfo.m_headPic, "fdphoto");
				if(headBmpL == null)
				{
					if("1".equals(m_selectedDiaryInfo.m_userInfo.m_sex))
					{
						headBmpL = BitmapCache.getInstance().get(R.drawable.rehead_default_male, ActivitySelectedOthersDiaryDetails.this);
					}
					else
					{
						headBmpL = BitmapCache.getInstance().get(R.drawable.rehead_default_female, ActivitySelectedOthersDiaryDetails.this);
					}
				}
				userHolder.ivHead.setImageBitmap(headBmpL);
				
				if(TextUtils.isEmpty(m_selectedDiaryInfo.m_userInfo.m_sign))
				{
					userHolder.tvSign.setText(getString(R.string.sign_hint));
				}
				else
				{
					userHolder.tvSign.setText(m_selectedDiaryInfo.m_userInfo.m_sign);
				}
				
				// Each of the three worn achievement slots is resolved the same way: query the
				// icon's picture info by id, load it, and show default_achieve if either step
				// gives nothing.
				PictureInfo achv1IconPic = ProviderAchievementMasterHelper.queryAchvIconPic(m_selectedDiaryInfo.m_userInfo.m_wearAchv1Id);
				if(achv1IconPic!=null)
				{
					Bitmap achv1IconBmpL = getImage(achv1IconPic, "fdphoto");
					if(achv1IconBmpL == null)
					{
						achv1IconBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedOthersDiaryDetails.this);
					}
					userHolder.ivAchv1.setImageBitmap(achv1IconBmpL);
				}
				else
				{
					Bitmap dfltBmp = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedOthersDiaryDetails.this);
					userHolder.ivAchv1.setImageBitmap(dfltBmp);
				}
				
				PictureInfo achv2IconPic = ProviderAchievementMasterHelper.queryAchvIconPic(m_selectedDiaryInfo.m_userInfo.m_wearAchv2Id);
				if(achv2IconPic!=null)
				{
					Bitmap achv2IconBmpL = getImage(achv2IconPic, "fdphoto");
					if(achv2IconBmpL == null)
					{
						achv2IconBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedOthersDiaryDetails.this);
					}
					userHolder.ivAchv2.setImageBitmap(achv2IconBmpL);
				}
				else
				{
					Bitmap dfltBmp = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedOthersDiaryDetails.this);
					userHolder.ivAchv2.setImageBitmap(dfltBmp);
				}
				
				PictureInfo achv3IconPic = ProviderAchievementMasterHelper.queryAchvIconPic(m_selectedDiaryInfo.m_userInfo.m_wearAchv3Id);
				if(achv3IconPic!=null)
				{
					Bitmap achv3IconBmpL = getImage(achv3IconPic, "fdphoto");
					if(achv3IconBmpL == null)
					{
						achv3IconBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedOthersDiaryDetails.this);
					}
					userHolder.ivAchv3.setImageBitmap(achv3IconBmpL);
				}
				else
				{
					Bitmap dfltBmp = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedOthersDiaryDetails.this);
					userHolder.ivAchv3.setImageBitmap(dfltBmp);
				}
				
				// String.format without a locale uses the default one, so the decimal separator
				// follows device settings.
				userHolder.tvWeight.setText(String.format("%.1f", m_selectedDiaryInfo.m_userInfo.m_weightCur));
				
				// Progress toward the target as a share of the planned change: with ori 80, cur 74
				// and target 70 it is (80-74)*100/(80-70) = 60. Equal ori and target count as done
				// (100), which also avoids dividing by zero. Results above 100 are capped, but
				// there is no lower bound, so a current weight above ori gives a negative value
				// (cur 82 gives -20).
				int percent = 0;
				if(m_selectedDiaryInfo.m_userInfo.m_weightOri!=m_selectedDiaryInfo.m_userInfo.m_weightTarget)
				{
					percent = (int)( ( (m_selectedDiaryInfo.m_userInfo.m_weightOri - m_selectedDiaryInfo.m_userInfo.m_weightCur) * 100 ) / (m_selectedDiaryInfo.m_userInfo.m_weightOri - m_selectedDiaryInfo.m_userInfo.m_weightTarget) );
				}
				else
				{
					percent = 100;
				}
				percent = (percent <= 100) ? percent : 100;
				userHolder.fpWeight.setMainProgress(percent);
			}
			else if(iType == 1)
			{
				ScanHolder scanHolder = null;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(ActivitySelectedOthersDiaryDetails.this).inflate(R.layout.selecteddiarydetail_item_scan, null);
					scanHolder = new ScanHolder();
					scanHolder.tvPblTm = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_scan_pblTmTv);
					scanHolder.ivMealBg = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_scan_mealbgIv);
					scanHolder.ivDietThum = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_scan_dietThumIv);
					scanHolder.ivMatchDietThum = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_scan_matchDietIv);
					scanHolder.tvCalories = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_scan_caloriesTv);
					convertView.setTag(scanHolder);
				}
				else
				{
					scanHolder = (ScanHolder)convertView.getTag();
				}
				// Scan times are numeric strings; the parsed value goes through
				// CommonUtil.toMillTime before becoming a Date, and a non-numeric m_scanTm makes
				// Long.parseLong throw.
				SelectedDiaryScanInfo scanDiaryInfo = (SelectedDiaryScanInfo)getItem(position);
				if(scanDiaryInfo!=null)
				{
					SimpleDateFormat format = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
					Date date = new Date(CommonUtil.toMillTime(Long.parseLong(scanDiaryInfo.m_scanTm)));
					scanHolder.tvPblTm.setText(format.format(date));
				}
				else
				{
					scanHolder.tvPblTm.setText("");
				}
				
				// The meal background follows the diet's type: "2" and "3" select the lunch and
				// dinner drawables. "1", any other type, or a diet missing from the local table
				// all use the breakfast drawable.
				FoodDietInfo dietInfo = null;
				if(scanDiaryInfo!=null)
				{
					dietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(scanDiaryInfo.m_dietId);	
				}
				if(dietInfo!=null)
				{
					if("1".equals(dietInfo.m_dietType))
					{
						scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast, ActivitySelectedOthersDiaryDetails.this));
					}
					else if("2".equals(dietInfo.m_dietType))
					{
						scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_lunch, ActivitySelectedOthersDiaryDetails.this));
					}
					else if("3".equals(dietInfo.m_dietType))
					{
						scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_dinner, ActivitySelectedOthersDiaryDetails.this));
					}
					else
					{
						scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast, ActivitySelectedOthersDiaryDetails.this));
					}
				}
				else
				{
					scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast, ActivitySelectedOthersDiaryDetails.this));
				}
				
				// The thumbnail is clickable only when a real bitmap was loaded. A null dietInfo
				// always leaves dietThumBmpL null, so dietInfo is non-null whenever its m_sid is
				// read below.
				boolean canClick = true;
				Bitmap dietThumBmpL = null;
				if(dietInfo!=null)
				{
					dietThumBmpL = getImage(dietInfo.m_thumPic, "fdphoto");
				}
				if(dietThumBmpL == null)
				{
					dietThumBmpL = BitmapCache.getInstance().get(R.drawable.err, ActivitySelectedOthersDiaryDetails.this);
					canClick = false;
				}
				scanHolder.ivDietThum.setImageBitmap(dietThumBmpL);
				if(canClick)
				{
					scanHolder.ivDietThum.setOnClickListener(new DietThumClickListener(dietInfo.m_sid));
				}
				else
				{
					// Clearing the listener matters because a recycled row may still carry the
					// click target of the diet it showed before.
					scanHolder.ivDietThum.setOnClickListener(null);
				}

				// The matched diet's thumbnail is display-only and falls back to the err drawable
				// in the same way.
				MatchFoodDietInfo matchDietInfo = null;
				if(scanDiaryInfo!=null)
				{
					matchDietInfo = ProviderMatchFoodDietDetailsHelper.queryMatchFoodDietInfoById(scanDiaryInfo.m_matchDietId);	
				}
				Bitmap matchDietBmpL = null;
				if(matchDietInfo!=null)
				{
					matchDietBmpL = getImage(matchDietInfo.m_thumPic, "fdphoto");
				}
				if(matchDietBmpL == null)
				{
					matchDietBmpL = BitmapCache.getInstance().get(R.drawable.err, ActivitySelectedOthersDiaryDetails.this);
				}
				scanHolder.ivMatchDietThum.setImageBitmap(matchDietBmpL);
				
				if(scanDiaryInfo!=null)
				{
					scanHolder.tvCalories.setText(String.format(ActivitySelectedOthersDiaryDetails.this.getResources().getString(R.string.selecteddiarydetail_caloriesTv), scanDiaryInfo.m_calories));
				}
				else
				{
					scanHolder.tvCalories.setText("");
				}
			}
			else if(iType == 2)
			{
				WeighHolder weighHolder = null;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(ActivitySelectedOthersDiaryDetails.this).inflate(R.layout.selecteddiarydetail_item_weigh, null);
					weighHolder = new WeighHolder();
					weighHolder.tvPblTm = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_weigh_pblTmTv);
					weighHolder.tvDscp = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_weigh_dscpTv);
					weighHolder.fpWeigh = (FanProgress)convertView.findViewById(R.id.selecteddiarydetail_item_weigh_pb);
					weighHolder.tvPercent = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_weigh_pbTv);
					convertView.setTag(weighHolder);
				}
				else
				{
					weighHolder = (WeighHolder)convertView.getTag();
				}
				SelectedDiaryWeighInfo weighDiaryInfo = (SelectedDiaryWeighInfo)getItem(position);
				if(weighDiaryInfo!=null)
				{
					SimpleDateFormat format = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
					Date date = new Date(CommonUtil.toMillTime(Long.parseLong(weighDiaryInfo.m_pblTm)));
					weighHolder.tvPblTm.setText(format.format(date));
					weighHolder.tvDscp.setText(weighDiaryInfo.m_dscp);
					// Same formula as the header, but using this entry's recorded m_weight: ori
					// 80, target 70 and m_weight "75.5" give (4.5*100)/10 = 45, shown as 45%. It
					// is capped at 100 and stays negative if the weight rose.
					int iProgress = 100;
					if(m_selectedDiaryInfo.m_userInfo.m_weightOri != m_selectedDiaryInfo.m_userInfo.m_weightTarget)
					{
						iProgress = ( int )( ( (m_selectedDiaryInfo.m_userInfo.m_weightOri - Float.parseFloat(weighDiaryInfo.m_weight)) * 100) / (m_selectedDiaryInfo.m_userInfo.m_weightOri - m_selectedDiaryInfo.m_userInfo.m_weightTarget) );
					}
					iProgress = iProgress <= 100 ? iProgress : 100;
					weighHolder.fpWeigh.setMainProgress(iProgress);
					weighHolder.tvPercent.setText(iProgress + "%");
				}
				else
				{
					weighHolder.tvPblTm.setText("");
					weighHolder.tvDscp.setText("");
					weighHolder.fpWeigh.setMainProgress(0);
					weighHolder.tvPercent.setText("0%");
				}
				
			}
			else if(iType == 3)
			{
				MoodHolder moodHolder = null;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(ActivitySelectedOthersDiaryDetails.this).inflate(R.layout.selecteddiarydetail_item_mood, null);
					moodHolder = new MoodHolder();
					moodHolder.tvPblTm = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_mood_pblTmTv);
					moodHolder.ivImage = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_mood_picIv);
					moodHolder.tvDscp = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_mood_dscpTv);
					convertView.setTag(moodHolder);
				}
				else
				{
					moodHolder = (MoodHolder)convertView.getTag();
				}
				// Forced back to VISIBLE first because a recycled mood row may have had its image
				// hidden; the check below hides it again when there is no usable picture.
				moodHolder.ivImage.setVisibility(View.VISIBLE);
				SelectedDiaryMoodInfo moodDiaryInfo = (SelectedDiaryMoodInfo)getItem(position);
				if(moodDiaryInfo!=null)
				{
					SimpleDateFormat format = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
					Date date = new Date(CommonUtil.toMillTime(Long.parseLong(moodDiaryInfo.m_pblTm)));
					moodHolder.tvPblTm.setText(format.format(date));
				}
				else
				{
					moodHolder.tvPblTm.setText("");
				}
				if(moodDiaryInfo!=null && moodDiaryInfo.m_picInfo!=null && !moodDiaryInfo.m_picInfo.isInvalidMoodPic())
				{
					// Layout params are built by CommonUtil.getMoodPicRlParams from the picture
					// info and set before the bitmap, so the err fallback is shown in the same
					// frame.
					moodHolder.ivImage.setLayoutParams(CommonUtil.getMoodPicRlParams(moodDiaryInfo.m_picInfo));
					Bitmap moodPicBmpL = getImage(moodDiaryInfo.m_picInfo, "fdphoto");
					if(moodPicBmpL == null)
					{
						moodPicBmpL = BitmapCache.getInstance().get(R.drawable.err, ActivitySelectedOthersDiaryDetails.this);
					}
					moodHolder.ivImage.setImageBitmap(moodPicBmpL);
					moodHolder.ivImage.setVisibility(View.VISIBLE);
				}
				else
				{
					moodHolder.ivImage.setVisibility(View.GONE);
				}
				if(moodDiaryInfo!=null)
				{
					moodHolder.tvDscp.setText(moodDiaryInfo.m_dscp);
				}
				else
				{
					moodHolder.tvDscp.setText("");
				}
			}
			else if(iType == 4)
			{
				// The first-entry row reuses WeighHolder, but its layout fills only time and
				// description, so fpWeigh and tvPercent stay null in these holders; its date
				// format also includes the year.
				WeighHolder weighHolder = null;
				if (convertView == null)
				{
					convertView = LayoutInflater.from(ActivitySelectedOthersDiaryDetails.this).inflate(R.layout.selecteddiarydetail_item_weighfirst, null);
					weighHolder = new WeighHolder();
					weighHolder.tvPblTm = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_weighfirst_pblTmTv);
					weighHolder.tvDscp = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_weighfirst_dscpTv);
					convertView.setTag(weighHolder);
				}
				else
				{
					weighHolder = (WeighHolder)convertView.getTag();
				}
				SelectedDiaryWeighInfo weighDiaryInfo = (SelectedDiaryWeighInfo)getItem(position);
				if(weighDiaryInfo!=null)
				{
					SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
					Date date = new Date(CommonUtil.toMillTime(Long.parseLong(weighDiaryInfo.m_pblTm)));
					weighHolder.tvPblTm.setText(format.format(date));
					weighHolder.tvDscp.setText(weighDiaryInfo.m_dscp);
				}
				else
				{
					weighHolder.tvPblTm.setText("");
					weighHolder.tvDscp.setText("");
				}
			}

			return convertView;
		}
		
		/**
		 * Keeps only the diet id and queries the diet again at click time. It opens ActivityTreat
		 * with the id under the "acdata" extra only if the record still exists.
		 */
		class DietThumClickListener extends OnClickFDListener
		{
			private String m_dietId = null;
			public DietThumClickListener(String dietId)
			{
				m_dietId = dietId;
			}
			@Override
			public void OnClick(View v)
			{
				FoodDietInfo foodDietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(m_dietId);
				if(foodDietInfo!=null)
				{
					Intent intent = new Intent(ActivitySelectedOthersDiaryDetails.this,ActivityTreat.class);
					intent.putExtra("acdata", m_dietId);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			}
			
		}
		
		/**
		 * View holders stored as tags on inflated rows, one per layout; WeighHolder serves both
		 * the weigh layout and the first-entry layout.
		 */
		class ScanHolder
		{
			TextView tvPblTm;
			ImageView ivMealBg;
			ImageView ivDietThum;
			ImageView ivMatchDietThum;
			TextView tvCalories;
		}
		
		class UserHolder
		{
			TextView tvNick;
			ImageView ivHead;
			TextView tvSign;
			ImageView ivAchv1;
			ImageView ivAchv2;
			ImageView ivAchv3;
			TextView tvFansAmt;
			TextView tvWeight;
			FanProgress fpWeight;
			Button btnCare;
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
		 * Returns the enclosing activity as the Context that DownloadImageAdapter asks for; the
		 * BitmapCache fallbacks in getView pass the activity directly as well.
		 */
		@Override
		public Context getContext()
		{
			return ActivitySelectedOthersDiaryDetails.this;
		}
	}

}
