/*
 * Shows one user's selected diary as a scrolling list: a header row with the user's profile,
 * achievements and weight-loss progress, followed by one row per diary entry. Every row comes from
 * m_selectedDiaryInfo. Its index list gives the order and type of the entries, and its three maps,
 * keyed by diary id, hold the scan, weigh and mood details. The inner adapter maps each list
 * position to an item and to one of five view types. It builds or reuses a holder for each type
 * and fills it with text, provider lookups and images from the DownloadImageAdapter base, using
 * bundled drawables as fallbacks. Tapping a scan row other than the first record reads its food
 * diet and opens ActivityFoodDietIntroduce with a parcelable copy.
 */
package com.evsavo.fooddiet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavo.fooddiet.database.ProviderAchievementMasterHelper;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMatchFoodDietDetailsHelper;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.FoodDietInfo;
import com.evsavo.fooddiet.util.FoodDietInfoParcelable;
import com.evsavo.fooddiet.util.MatchFoodDietInfo;
import com.evsavo.fooddiet.util.PictureInfo;
import com.evsavo.fooddiet.util.SelectedDiaryInfo;
import com.evsavo.fooddiet.util.SelectedDiaryMoodInfo;
import com.evsavo.fooddiet.util.SelectedDiaryScanInfo;
import com.evsavo.fooddiet.util.SelectedDiaryWeighInfo;
import com.evsavo.fooddiet.view.DownloadImageAdapter;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.fooddiet.view.OnItemClickFDListener;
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

public class ActivitySelectedDiaryDetails extends SwipeBackActivity{
	/**
	 * Source of every row: the user shown in the header, plus an ordered index of diary ids with
	 * their types and three maps keyed by those ids.
	 */
	private SelectedDiaryInfo m_selectedDiaryInfo = null;
	private DiaryDetailsAdapter m_adapter = null;
	private ListView m_listView = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecteddiarydetails);
		// SQLCipher's native libraries must be loaded before any of its databases is opened, so
		// this runs before the list and its provider lookups are set up.
		SQLiteDatabase.loadLibs(this);
		// Registered here so that backPage and the early-exit path below can pop this activity
		// again.
		ActivityManager.getInstance().pushActivity(this);

		SwipeBackLayout layout = getSwipeBackLayout();
		// A scrim colour of 0 is fully transparent, so nothing darkens the previous screen during
		// a swipe, and only the left edge can start a swipe-back.
		layout.setScrimColor(0);
		layout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		
		// Without diary data or its user there is no header to draw, so the screen closes at once.
		// This undoes the registration above and plays the same exit animation as backPage.
		if ((null == m_selectedDiaryInfo) || (null == m_selectedDiaryInfo.m_userInfo)) {
			finish();
			ActivityManager.getInstance().popActivity(this);
			ActivitySelectedDiaryDetails.this.overridePendingTransition(R.anim.keep, R.anim.right_out);
			return;
		}
		
		Button backBtn = (Button) findViewById(R.id.selecteddiarydetails_back_btn);
		backBtn.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
			
		});
		
		TextView titleTv = (TextView) findViewById(R.id.selecteddiarydetails_title_tv);
		// The title resource is a format string, and the nick is passed through
		// CommonUtil.editDiaryTitle before it is inserted.
		titleTv.setText(String.format(getString(R.string.selecteddiarydetail_title), CommonUtil.editDiaryTitle(m_selectedDiaryInfo.m_userInfo.m_nick)));
		
		m_adapter = new DiaryDetailsAdapter();
		m_listView = (ListView) findViewById(R.id.selecteddiarydetails_detail_lv);
		m_listView.setAdapter(m_adapter);
		// Only view type 1 opens details. Position 1 always has type 4, so the first diary entry
		// is never opened this way, even when it is a scan.
		m_listView.setOnItemClickListener(new OnItemClickFDListener() {

			@Override
			public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (1 == m_adapter.getItemViewType(position)) {
					SelectedDiaryScanInfo scanDiaryInfo = (SelectedDiaryScanInfo)m_adapter.getItem(position);
					if (null == scanDiaryInfo) {
						return;
					}
					// The scan entry holds only a diet id, so the full diet is read from the
					// provider. If no record matches, the tap does nothing.
					FoodDietInfo foodDietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(scanDiaryInfo.m_dietId);
					if (null != foodDietInfo) {
						// The fields are copied one by one into a parcelable so the diet can
						// travel in the intent under the key "acdata".
						FoodDietInfoParcelable acData = new FoodDietInfoParcelable();
						
						acData.m_sid = foodDietInfo.m_sid;
						acData.m_dietName = foodDietInfo.m_dietName;
						acData.m_thumPic = foodDietInfo.m_thumPic;
						acData.m_pic = foodDietInfo.m_pic;
						acData.m_dscp = foodDietInfo.m_dscp;
						acData.m_calories = foodDietInfo.m_calories;
						acData.m_lastSyncTm = foodDietInfo.m_lastSyncTm;
						acData.m_syncFlg = foodDietInfo.m_syncFlg;
						
						Intent intent = new Intent(ActivitySelectedDiaryDetails.this, ActivityFoodDietIntroduce.class);
						intent.putExtra("acdata", acData);
						startActivity(intent);
						// right_in slides the new screen over this one, while keep leaves this
						// screen in place beneath it.
						overridePendingTransition(R.anim.right_in, R.anim.keep);
					}
				}
			}
			
		});
    }
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Releases the drawables held by the view tree under root_rl before the activity goes
		// away. System.gc() then only requests a collection.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}
	
	@Override
	public void onBackPressed() {
		// The back key takes the same path as the on-screen back button.
		backPage();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Shared by the back button and the back key: it pops this activity from ActivityManager, then
	 * sets the keep/right_out animation that mirrors the right_in used when screens open.
	 */
	private void backPage() {
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
	
	
	/**
	 * Row 0 is always the user header, and row n (n ≥ 1) is entry n-1 of the diary index list. The
	 * view types are 0 header, 1 scan, 2 weigh, 3 mood and 4 first record.
	 */
	public class DiaryDetailsAdapter extends DownloadImageAdapter {
		@Override
		public int getCount() {
			// The count is one header row plus one row per index entry. Three entries give 4 rows;
			// a null diary or list gives 1.
			return 1 + (((null == m_selectedDiaryInfo) || (null == m_selectedDiaryInfo.m_diariesIndexList)) ? 0 : m_selectedDiaryInfo.m_diariesIndexList.size());
		}

		@Override
		public Object getItem(int position) {
			Object oItem = null;
			if (0 == position) {
				oItem = m_selectedDiaryInfo.m_userInfo;
			} else {
				// The index entry supplies the id and type, and the type selects which map to
				// search. An unknown type, or an id missing from its map, yields null, which the
				// entry branches of getView handle by blanking their fields.
				String key_diaryId = m_selectedDiaryInfo.m_diariesIndexList.get(position - 1).m_diaryId;
    			String diaryType = m_selectedDiaryInfo.m_diariesIndexList.get(position - 1).m_diaryType;
    			if ("1".equals(diaryType)) {
    				oItem = m_selectedDiaryInfo.m_diariesScanMap.get(key_diaryId);
    			} else if ("2".equals(diaryType)) {
    				oItem = m_selectedDiaryInfo.m_diariesWeighMap.get(key_diaryId);
    			} else if ("3".equals(diaryType)) {
    				oItem = m_selectedDiaryInfo.m_diariesMoodMap.get(key_diaryId);
    			}
			}
			return oItem;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			int iType = 0;
			
			if (0 == position) {
				iType = 0;
			}
			else if (1 == position) {
				iType = 4;  //first record
			} else {
				String diaryType = m_selectedDiaryInfo.m_diariesIndexList.get(position - 1).m_diaryType;
				if ("1".equals(diaryType)) {
					iType = 1;
				} else if ("2".equals(diaryType)) {
					iType = 2;
				} else if ("3".equals(diaryType)) {
					iType = 3;
				} else {
					iType = 0;
				}
			}
			return iType;
		}
		
        @Override
        public int getViewTypeCount() {
            // ListView recycles views per type and needs every value from getItemViewType to be
            // below this count; the types here run from 0 to 4.
            return 5;
        }

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each branch only ever receives its own type's layout as convertView, because
			// ListView recycles per view type. That is why casting the tag back to that branch's
			// holder matches.
			int iType = getItemViewType(position);
			
			
			if (0 == iType) {
				UserHolder userHolder;
				if (null == convertView) {
					convertView = LayoutInflater.from(ActivitySelectedDiaryDetails.this).inflate(R.layout.selecteddiarydetail_item_user, null);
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
					// The listener is attached once, when the header is inflated, and recycled
					// header rows keep it. It opens ActivityLogon.
					userHolder.btnCare.setOnClickListener(new OnClickFDListener() {

						@Override
						public void OnClick(View v) {
							Intent intent = new Intent(ActivitySelectedDiaryDetails.this, ActivityLogon.class);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.keep);
						}
						
					});
					convertView.setTag(userHolder);
				} else {
					userHolder = (UserHolder)convertView.getTag();
				}
				
				userHolder.tvNick.setText(m_selectedDiaryInfo.m_userInfo.m_nick);
				userHolder.tvFansAmt.setText(String.format(getResources().getString(R.string.diarydetail_fansAmtTv), m_selectedDiaryInfo.m_userInfo.m_fansAmt));
				// When getImage returns null, the head picture falls back to a bundled default
				// chosen by sex: "1" gives the male image and any other value gives the female
				// one.
				Bitmap headBmpL = getImage(m_selectedDiaryInfo.m_userInfo.m_headPic, "fdphoto");
				if (null == headBmpL) {
					if ("1".equals(m_selectedDiaryInfo.m_userInfo.m_sex)) {
						headBmpL = BitmapCache.getInstance().get(R.drawable.rehead_default_male, ActivitySelectedDiaryDetails.this);
					} else {
						headBmpL = BitmapCache.getInstance().get(R.drawable.rehead_default_female, ActivitySelectedDiaryDetails.this);
					}
				}
				userHolder.ivHead.setImageBitmap(headBmpL);
				
				// An empty or null signature shows the hint text instead.
				if (TextUtils.isEmpty(m_selectedDiaryInfo.m_userInfo.m_sign)) {
					userHolder.tvSign.setText(getString(R.string.sign_hint));
				} else {
					userHolder.tvSign.setText(m_selectedDiaryInfo.m_userInfo.m_sign);
				}
				
				// The three worn-achievement slots are filled the same way. If there is no icon
				// record for the id, or getImage returns null, the slot shows default_achieve.
				PictureInfo picL = ProviderAchievementMasterHelper.queryAchvIconPic(m_selectedDiaryInfo.m_userInfo.m_wearAchv1Id);
				if (null != picL) {
					Bitmap achvBmpL = getImage(picL, "fdphoto");
					if (null == achvBmpL) {
						achvBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedDiaryDetails.this);
					}
					userHolder.ivAchv1.setImageBitmap(achvBmpL);
				} else {
					Bitmap achvBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedDiaryDetails.this);
					userHolder.ivAchv1.setImageBitmap(achvBmpL);
				}

				picL = ProviderAchievementMasterHelper.queryAchvIconPic(m_selectedDiaryInfo.m_userInfo.m_wearAchv2Id);
				if (null != picL) {
					Bitmap achvBmpL = getImage(picL, "fdphoto");
					if (null == achvBmpL) {
						achvBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedDiaryDetails.this);
					}
					userHolder.ivAchv2.setImageBitmap(achvBmpL);
				} else {
					Bitmap achvBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedDiaryDetails.this);
					userHolder.ivAchv2.setImageBitmap(achvBmpL);
				}
				
				picL = ProviderAchievementMasterHelper.queryAchvIconPic(m_selectedDiaryInfo.m_userInfo.m_wearAchv3Id);
				if (null != picL) {
					Bitmap achvBmpL = getImage(picL, "fdphoto");
					if (null == achvBmpL) {
						achvBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedDiaryDetails.this);
					}
					userHolder.ivAchv3.setImageBitmap(achvBmpL);
				} else {
					Bitmap achvBmpL = BitmapCache.getInstance().get(R.drawable.default_achieve, ActivitySelectedDiaryDetails.this);
					userHolder.ivAchv3.setImageBitmap(achvBmpL);
				}
				// Current weight is shown with one decimal, formatted in the default locale.
				userHolder.tvWeight.setText(String.format("%.1f", m_selectedDiaryInfo.m_userInfo.m_weightCur));
				int percent = 0;
				// This is progress toward the target as a percentage of the planned change. With
				// original 80, target 60 and current 75, 100*(80-75)/(80-60) gives 25. Equal
				// original and target would divide by zero, so that case counts as 100. Results
				// are clamped only from above.
				if (m_selectedDiaryInfo.m_userInfo.m_weightOri != m_selectedDiaryInfo.m_userInfo.m_weightTarget)	 {
					percent = (int)(100 * (m_selectedDiaryInfo.m_userInfo.m_weightOri - m_selectedDiaryInfo.m_userInfo.m_weightCur) / (m_selectedDiaryInfo.m_userInfo.m_weightOri - m_selectedDiaryInfo.m_userInfo.m_weightTarget));
				} else {
        			percent = 100;
        		}
				if (percent > 100)
					percent = 100;
				userHolder.fpWeight.setMainProgress(percent);
			} else if (1 == iType) {
				ScanHolder scanHolder;
				if (null == convertView) {
					convertView = LayoutInflater.from(ActivitySelectedDiaryDetails.this).inflate(R.layout.selecteddiarydetail_item_scan, null);
					scanHolder = new ScanHolder();
					scanHolder.tvPblTm = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_scan_pblTmTv);
					scanHolder.ivMealBg = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_scan_mealbgIv);
					scanHolder.ivDietThum = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_scan_dietThumIv);
					scanHolder.ivMatchDietThum = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_scan_matchDietIv);
					scanHolder.tvCalories = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_scan_caloriesTv);
					convertView.setTag(scanHolder);
				} else {
					scanHolder = (ScanHolder)convertView.getTag();
				}
				
				// The scan time string is parsed as a long and converted by CommonUtil.toMillTime,
				// then formatted as month.day hour:minute. A missing entry leaves the field blank.
				SelectedDiaryScanInfo scanDiaryInfo = (SelectedDiaryScanInfo)getItem(position);
				if (null != scanDiaryInfo) {
					SimpleDateFormat dateFmt = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
	        		Date date = new Date(CommonUtil.toMillTime(Long.parseLong(scanDiaryInfo.m_scanTm)));
	        		scanHolder.tvPblTm.setText(dateFmt.format(date));
				}
				else {
					scanHolder.tvPblTm.setText("");
				}
				
				// The meal background follows the diet's type: "1" is breakfast, "2" lunch and "3"
				// dinner. Any other type, or a missing diet, shows the breakfast image.
				FoodDietInfo dietInfo = null;
				if (null != scanDiaryInfo) {
					dietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(scanDiaryInfo.m_dietId);
				}
        		if (null != dietInfo) {
        			if ("1".equals(dietInfo.m_dietType)) {
        				scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast, ActivitySelectedDiaryDetails.this));
        			} else if ("2".equals(dietInfo.m_dietType)) {
        				scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_lunch, ActivitySelectedDiaryDetails.this));
        			} else if ("3".equals(dietInfo.m_dietType)) {
        				scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_dinner, ActivitySelectedDiaryDetails.this));
        			} else {
        				scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast, ActivitySelectedDiaryDetails.this));
        			}
        		} else {
        			scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast, ActivitySelectedDiaryDetails.this));
        		}
        		
        		// Both thumbnails fall back to the err drawable when the diet or matched record is
        		// missing or getImage returns null.
        		Bitmap dietThumBmpL = null;
        		if (null != dietInfo) {
        			dietThumBmpL = getImage(dietInfo.m_thumPic, "fdphoto");
        		}
        		if (null == dietThumBmpL) {
        			dietThumBmpL = BitmapCache.getInstance().get(R.drawable.err, ActivitySelectedDiaryDetails.this);
        		}
        		scanHolder.ivDietThum.setImageBitmap(dietThumBmpL);

        		MatchFoodDietInfo matchDietInfo = null;
        		if (null != scanDiaryInfo) {
        			matchDietInfo = ProviderMatchFoodDietDetailsHelper.queryMatchFoodDietInfoById(scanDiaryInfo.m_matchDietId);
        		}
        		Bitmap matchDietBmpL = null;
        		if (null != matchDietInfo) {
        			matchDietBmpL = getImage(matchDietInfo.m_thumPic, "fdphoto");
        		}
        		if (null == matchDietBmpL) {
        			matchDietBmpL = BitmapCache.getInstance().get(R.drawable.err, ActivitySelectedDiaryDetails.this);
        		}
        		scanHolder.ivMatchDietThum.setImageBitmap(matchDietBmpL);
        		
        		if (null != scanDiaryInfo) {
        			// The calories come from the scan entry itself, not from the diet record
        			// looked up above.
        			scanHolder.tvCalories.setText(String.format(ActivitySelectedDiaryDetails.this.getResources().getString(R.string.selecteddiarydetail_caloriesTv), scanDiaryInfo.m_calories));
        		}
        		else {
        			scanHolder.tvCalories.setText("");
        		}
			} else if (2 == iType) {
				WeighHolder weighHolder;
				if (null == convertView) {
					convertView = LayoutInflater.from(ActivitySelectedDiaryDetails.this).inflate(R.layout.selecteddiarydetail_item_weigh, null);
					weighHolder = new WeighHolder();
					weighHolder.tvPblTm = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_weigh_pblTmTv);
					weighHolder.tvDscp = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_weigh_dscpTv);
					weighHolder.fpWeigh = (FanProgress)convertView.findViewById(R.id.selecteddiarydetail_item_weigh_pb);
					weighHolder.tvPercent = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_weigh_pbTv);
					convertView.setTag(weighHolder);
				} else {
					weighHolder = (WeighHolder)convertView.getTag();
				}
				
				SelectedDiaryWeighInfo weighDiaryInfo = (SelectedDiaryWeighInfo)getItem(position);
				if (null != weighDiaryInfo) {
					SimpleDateFormat dateFmt = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
	        		Date date = new Date(CommonUtil.toMillTime(Long.parseLong(weighDiaryInfo.m_pblTm)));
	        		weighHolder.tvPblTm.setText(dateFmt.format(date));
	        		weighHolder.tvDscp.setText(weighDiaryInfo.m_dscp);

	        		int iProgress = 0;
        			// This uses the header's formula with this entry's recorded weight, parsed by
        			// Float.parseFloat. With original 80, target 60 and an entry of 70, it gives
        			// 50, shown as "50%".
        			if (m_selectedDiaryInfo.m_userInfo.m_weightOri != m_selectedDiaryInfo.m_userInfo.m_weightTarget) {
        				iProgress = (int)(100 * (m_selectedDiaryInfo.m_userInfo.m_weightOri - Float.parseFloat(weighDiaryInfo.m_weight)) / (m_selectedDiaryInfo.m_userInfo.m_weightOri - m_selectedDiaryInfo.m_userInfo.m_weightTarget));
        			} else {
        				iProgress = 100;
        			}
        			
        			if (iProgress > 100) {
        				iProgress = 100;
        			}
        			
	        		weighHolder.fpWeigh.setMainProgress(iProgress);
	        		weighHolder.tvPercent.setText(new StringBuilder(String.valueOf(iProgress)).append("%").toString());
				}
				else {
					// Every field is reset because the recycled view may still show another
					// entry's values.
					weighHolder.tvPblTm.setText("");
	        		weighHolder.tvDscp.setText("");
	        		weighHolder.fpWeigh.setMainProgress(0);
	        		weighHolder.tvPercent.setText("0%");
				}
			} else if (3 == iType) {
				MoodHolder moodHolder;
				if (null == convertView) {
					convertView = LayoutInflater.from(ActivitySelectedDiaryDetails.this).inflate(R.layout.selecteddiarydetail_item_mood, null);
					moodHolder = new MoodHolder();
					moodHolder.tvPblTm = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_mood_pblTmTv);
					moodHolder.ivImage = (ImageView)convertView.findViewById(R.id.selecteddiarydetail_item_mood_picIv);
					moodHolder.tvDscp = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_mood_dscpTv);
					convertView.setTag(moodHolder);
				} else {
					moodHolder = (MoodHolder)convertView.getTag();
				}
				// Visibility is restored first because a recycled mood row may have been hidden by
				// the GONE branch below.
				moodHolder.ivImage.setVisibility(View.VISIBLE);
				
				SelectedDiaryMoodInfo moodDiaryInfo = (SelectedDiaryMoodInfo)getItem(position);

				if (null != moodDiaryInfo) {
					SimpleDateFormat dateFmt = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
	        		Date date = new Date(CommonUtil.toMillTime(Long.parseLong(moodDiaryInfo.m_pblTm)));
	        		moodHolder.tvPblTm.setText(dateFmt.format(date));
				} else {
					moodHolder.tvPblTm.setText("");
				}
				// The picture is shown only when the entry has picture info that isInvalidMoodPic
				// does not reject. Its layout params are computed from that info before the bitmap
				// is set.
				if ((null != moodDiaryInfo) && (null != moodDiaryInfo.m_picInfo) && (!moodDiaryInfo.m_picInfo.isInvalidMoodPic())) {
		        	moodHolder.ivImage.setLayoutParams(CommonUtil.getMoodPicRlParams(moodDiaryInfo.m_picInfo));
		        	Bitmap moodPicBmpL = getImage(moodDiaryInfo.m_picInfo, "fdphoto");
		        	if (null == moodPicBmpL) {
		        		moodPicBmpL = BitmapCache.getInstance().get(R.drawable.err, ActivitySelectedDiaryDetails.this);
		        	}
		        	moodHolder.ivImage.setImageBitmap(moodPicBmpL);
		        	moodHolder.ivImage.setVisibility(View.VISIBLE);
		        } else {
		        	moodHolder.ivImage.setVisibility(View.GONE);
		        }
				
				if (null != moodDiaryInfo) {
					moodHolder.tvDscp.setText(moodDiaryInfo.m_dscp);
				} else {
					moodHolder.tvDscp.setText("");
				}
			} else if (4 == iType) {
				WeighHolder weighHolder;
				if (null == convertView) {
					// The first-record layout has only a time and a description, so this holder's
					// progress fields stay null. Because views are recycled per type, such a
					// holder never reaches the type 2 branch.
					convertView = LayoutInflater.from(ActivitySelectedDiaryDetails.this).inflate(R.layout.selecteddiarydetail_item_weighfirst, null);
					weighHolder = new WeighHolder();
					weighHolder.tvPblTm = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_weighfirst_pblTmTv);
					weighHolder.tvDscp = (TextView)convertView.findViewById(R.id.selecteddiarydetail_item_weighfirst_dscpTv);
					convertView.setTag(weighHolder);
				} else {
					weighHolder = (WeighHolder)convertView.getTag();
				}
				
				SelectedDiaryWeighInfo weighDiaryInfo = (SelectedDiaryWeighInfo)getItem(position);
				if (null != weighDiaryInfo) {
					// Unlike the other rows, the first record's date includes the year.
					SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
	        		Date date = new Date(CommonUtil.toMillTime(Long.parseLong(weighDiaryInfo.m_pblTm)));
	        		weighHolder.tvPblTm.setText(dateFmt.format(date));
	        		weighHolder.tvDscp.setText(weighDiaryInfo.m_dscp);
				}
				else {
					weighHolder.tvPblTm.setText("");
	        		weighHolder.tvDscp.setText("");
				}
			}

    		return convertView;
		}
		
		/**
		 * The holders cache the child views found at inflation, so rebinding a recycled row skips
		 * findViewById.
		 */
		class UserHolder {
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
		}

		class ScanHolder {
			TextView tvPblTm;
			ImageView ivMealBg;
			ImageView ivDietThum;
			ImageView ivMatchDietThum;
			TextView tvCalories;
		}
		
		class WeighHolder {
			TextView tvPblTm;
			TextView tvDscp;
			FanProgress fpWeigh;
			TextView tvPercent;
		}

		class MoodHolder {
			TextView tvPblTm;
			ImageView ivImage;
			TextView tvDscp;
		}

		@Override
		public Context getContext() {
			// Supplies this activity as the context for the DownloadImageAdapter base.
			return ActivitySelectedDiaryDetails.this;
		}
		
		/**
		 * Opens DialogPreviewPhoto with the bitmap given at construction whenever a touch reaches
		 * it. Returning false leaves the event unconsumed, so other handlers still receive it.
		 */
		public class OnPicPreviewTouchListener implements View.OnTouchListener {
	        private Bitmap m_bmp = null;
	        
	        public OnPicPreviewTouchListener(Bitmap bmp) {
	        	m_bmp = bmp;
	        }
	        
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	DialogPreviewPhoto dl = new DialogPreviewPhoto(ActivitySelectedDiaryDetails.this, m_bmp);
	            dl.show();
	            return false;
	        }
	    }
	}
}
