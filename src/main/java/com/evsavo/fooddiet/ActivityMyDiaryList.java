/*
 * Shows the user's diary as a scrolling list of scan, weigh and mood entries, loaded from four
 * content-provider tables into one MyDiaryListInfo. An index list sets the row order and the type
 * of each row, and three maps keyed by id hold the detail records that the adapter looks up by
 * that type. getDiariesInfo rebuilds everything on creation and again after a mood is published.
 * Deleting a mood entry shows a loading dialog, then either runs TaskDeleteMood when the network
 * is available (its result comes back through onDeleteMoodComplet) or goes straight to
 * deleteMoodDiaryLocal, which updates the provider and both in-memory structures by list position.
 */
package com.evsavo.fooddiet;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavo.fooddiet.database.MyDiariesIndexTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordMoodTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordScanTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordWeighTableMetaData;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMatchFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordMoodHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;
import com.evsavo.fooddiet.task.TaskDeleteMood;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.FoodDietInfo;
import com.evsavo.fooddiet.util.MatchFoodDietInfo;
import com.evsavo.fooddiet.util.MyDiariesIndexInfo;
import com.evsavo.fooddiet.util.MyDiaryListInfo;
import com.evsavo.fooddiet.util.MyDiaryMoodInfo;
import com.evsavo.fooddiet.util.MyDiaryScanInfo;
import com.evsavo.fooddiet.util.MyDiaryWeighInfo;
import com.evsavo.fooddiet.util.UserInfo;
import com.evsavo.fooddiet.view.DownloadImageAdapter;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.BitmapCache;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.FanProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyDiaryList extends SwipeBackActivity implements TaskDeleteMood.OnDeleteMoodListener {
	/**
	 * Request code for ActivityMoodPublish; onActivityResult reloads the list only when this code
	 * comes back with RESULT_OK.
	 */
	private static final int				PUBLISH_MOOD	= 201;
	private MyDiaryListInfo					m_myDiaryListInfo;
	private DiaryDetailsAdapter				m_adapter;
	private ListView						m_listView;
	/**
	 * Created anew by each mood delete click and dismissed by every path that ends a delete, and
	 * again in onDestroy.
	 */
	private DialogLoading					m_dlDiaryDeleting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_myDiaryListInfo = null;
		m_adapter = null;
		m_listView = null;
		m_dlDiaryDeleting = null;
		setContentView(R.layout.activity_mydiarylist);
		// Loads SQLCipher's native libraries before any of the cipher-URI queries made by
		// getDiariesInfo below.
		SQLiteDatabase.loadLibs(this);
		// Registers with ActivityManager; backPage pops this activity from the same manager.
		ActivityManager.getInstance().pushActivity(this);
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setScrimColor(Color.TRANSPARENT);
		// Swiping from the left edge closes the page, and the transparent scrim keeps the page
		// below undimmed.
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		Button btnBack = (Button) findViewById(R.id.mydiarylist_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});
		Button btnCal = (Button) findViewById(R.id.mydiarylist_cal_btn);
		btnCal.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				Intent intent = new Intent(ActivityMyDiaryList.this, ActivityMyDiaryCalendar.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
		Button btnWrite = (Button) findViewById(R.id.mydiarylist_write_btn);
		btnWrite.setOnClickListener(new OnClickFDListener() {
			@Override
			public void OnClick(View v) {
				Intent intent = new Intent(ActivityMyDiaryList.this, ActivityMoodPublish.class);
				startActivityForResult(intent, PUBLISH_MOOD);
				overridePendingTransition(R.anim.right_in, R.anim.keep);
			}
		});
		// The adapter must exist before getDiariesInfo runs, because that method ends with
		// m_adapter.notifyDataSetChanged().
		this.m_adapter = new DiaryDetailsAdapter();
		this.m_listView = (ListView) findViewById(R.id.mydiarylist_detail_lv);
		this.m_listView.setAdapter(m_adapter);
		getDiariesInfo();
		// Scrolls to the newest row at the bottom; with 12 rows the selection is position 11.
		this.m_listView.setSelection(this.m_listView.getCount() - 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed publish leaves the current list untouched.
		if (requestCode == PUBLISH_MOOD && resultCode == RESULT_OK) {
			getDiariesInfo();
			this.m_listView.setSelection(this.m_listView.getCount() - 1);
		}
	}

	/**
	 * Replaces the whole MyDiaryListInfo on each call with four full-table queries that use the
	 * provider's default order. The maps are keyed by each row's "_id", while getItem looks them
	 * up with the index entry's m_diaryLid, so a row shows data only where those two values match.
	 */
	private void getDiariesInfo() {
		this.m_myDiaryListInfo = new MyDiaryListInfo();
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		Uri uri_Index = MyDiariesIndexTableMetaData.CONTENT_URI_CIPHER;
		Uri uri_Mood = MyDiaryRecordMoodTableMetaData.CONTENT_URI_CIPHER;
		Uri uri_Scan = MyDiaryRecordScanTableMetaData.CONTENT_URI_CIPHER;
		Uri uri_Weigh = MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER;
		this.m_myDiaryListInfo.m_diariesIndexList = new ArrayList<MyDiariesIndexInfo>();
		// The index rows fix both the order and the count of list rows; the detail maps only
		// supply content.
		Cursor csrIndex = cr.query(uri_Index, null, null, null, null);
		while (csrIndex.moveToNext()) {
			String type = csrIndex.getString(csrIndex.getColumnIndex("diaryType"));
			// diaries of type 4 are not displayed
			if ("4".equals(type)) {
				continue;
			}
			// MyDiariesIndexInfo.load reads the cursor's current row, so it must run inside the
			// moveToNext loop.
			this.m_myDiaryListInfo.m_diariesIndexList.add(MyDiariesIndexInfo.load(csrIndex));
		}
		csrIndex.close();
		this.m_myDiaryListInfo.m_diariesScanMap = new HashMap<String, MyDiaryScanInfo>();
		Cursor csrScan = cr.query(uri_Scan, null, null, null, null);
		while (csrScan.moveToNext()) {
			String id = csrScan.getString(csrScan.getColumnIndex("_id"));
			// A repeated _id overwrites the earlier record in the map.
			this.m_myDiaryListInfo.m_diariesScanMap.put(id, MyDiaryScanInfo.load(csrScan));
		}
		csrScan.close();
		this.m_myDiaryListInfo.m_diariesWeighMap = new HashMap<String, MyDiaryWeighInfo>();
		Cursor csrWeigh = cr.query(uri_Weigh, null, null, null, null);
		while (csrWeigh.moveToNext()) {
			String id = csrWeigh.getString(csrWeigh.getColumnIndex("_id"));
			this.m_myDiaryListInfo.m_diariesWeighMap.put(id, MyDiaryWeighInfo.load(csrWeigh));
		}
		csrWeigh.close();
		this.m_myDiaryListInfo.m_diariesMoodMap = new HashMap<String, MyDiaryMoodInfo>();
		// Mood rows whose syncFlg is '2' are left out; an index entry pointing at one then gets
		// null from getItem and renders as a blank mood row.
		String where = "syncFlg <> '2'";
		Cursor csrMood = cr.query(uri_Mood, null, where, null, null);
		while (csrMood.moveToNext()) {
			String id = csrMood.getString(csrMood.getColumnIndex("_id"));
			this.m_myDiaryListInfo.m_diariesMoodMap.put(id, MyDiaryMoodInfo.load(csrMood));
		}
		csrMood.close();
		this.m_adapter.notifyDataSetChanged();
	}

	/**
	 * The index passed here is the list position. It travels as a string through TaskDeleteMood
	 * and back into onDeleteMoodComplet, so it is only meaningful while the list has not changed
	 * in between.
	 */
	private void executeDeleteMoodDiary(int moodDiaryIndex) {
		final MyDiaryMoodInfo moodInfo = (MyDiaryMoodInfo) this.m_adapter.getItem(moodDiaryIndex);
		// A mood index entry with no matching record just closes the loading dialog and deletes
		// nothing.
		if (moodInfo == null) {
			if (m_dlDiaryDeleting != null) {
				m_dlDiaryDeleting.dismiss();
			}
			return;
		}
		if (PublicUtil.isNetworkAvailable(this)) {
			TaskDeleteMood taskDeleteMood = new TaskDeleteMood(this);
			// executeOnExecutor exists only from API 11, so older devices fall back to plain
			// execute.
			if (PublicUtil.getSDKVersionNumber() <= 10) {
				// SDK 10 and below
				taskDeleteMood.execute(String.valueOf(moodDiaryIndex), String.valueOf(moodInfo.m_sid));
			} else {
				// SDK 11 and above
				taskDeleteMood.executeOnExecutor(ApplicationStatic.FAST_TASK_EXECUTOR, String.valueOf(moodDiaryIndex), String
						.valueOf(moodInfo.m_sid));
			}
		} else {
			// When offline, the server is never contacted and the local delete runs as if the
			// upload had failed.
			deleteMoodDiaryLocal(false, String.valueOf(moodDiaryIndex));
		}
	}

	/**
	 * If the server confirmed the delete, or the record's syncFlg is "1", the row is removed with
	 * removeByDelete; otherwise removeByUpd is used. Afterwards the entry is dropped from the
	 * index list by position and from the mood map by m_lid.
	 */
	private void deleteMoodDiaryLocal(boolean isUpSuccess, String moodDiaryIndex) {
		MyDiaryMoodInfo moodInfo = (MyDiaryMoodInfo) this.m_adapter.getItem(Integer.parseInt(moodDiaryIndex));
		if (isUpSuccess) {
			ProviderMyDiaryRecordMoodHelper.removeByDelete(moodInfo.m_lid);
		} else {
			if ("1".equals(moodInfo.m_syncFlg)) {
				ProviderMyDiaryRecordMoodHelper.removeByDelete(moodInfo.m_lid);
			} else {
				ProviderMyDiaryRecordMoodHelper.removeByUpd(moodInfo.m_lid);
			}
		}
		// Integer.parseInt yields an int, so List.remove(int) removes by position, not by object.
		// Every later row shifts down by one, which is why the adapter is notified immediately
		// afterwards so that getView rebinds the position-based delete listeners.
		this.m_myDiaryListInfo.m_diariesIndexList.remove(Integer.parseInt(moodDiaryIndex));
		this.m_myDiaryListInfo.m_diariesMoodMap.remove(moodInfo.m_lid);
		m_adapter.notifyDataSetChanged();
		if (m_dlDiaryDeleting != null) {
			m_dlDiaryDeleting.dismiss();
		}
	}

	@Override
	public void onDeleteMoodComplet(String strDiaryIndex, String strResult) {
		if (strResult != null) {
			try {
				JSONObject json = new JSONObject(strResult);
				int ret = json.optInt("ret", -1);
				if (ret == 0) {
					deleteMoodDiaryLocal(true, strDiaryIndex);
				} else {
					deleteMoodDiaryLocal(false, strDiaryIndex);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			deleteMoodDiaryLocal(false, strDiaryIndex);
		}
		// Dismisses the dialog here as well, which covers the JSON-exception path where
		// deleteMoodDiaryLocal never ran.
		if (m_dlDiaryDeleting != null) {
			m_dlDiaryDeleting.dismiss();
		}
	}

	/**
	 * Reads the enclosing activity's m_myDiaryListInfo directly, so a reload or delete there takes
	 * effect on the next notifyDataSetChanged.
	 */
	public class DiaryDetailsAdapter extends DownloadImageAdapter {
		@Override
		public int getCount() {
			// Reports 0 rows until getDiariesInfo has built the index list.
			if (m_myDiaryListInfo != null) {
				if (m_myDiaryListInfo.m_diariesIndexList != null) {
					return m_myDiaryListInfo.m_diariesIndexList.size();
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Type "1" is looked up in the scan map, "2" in the weigh map and "3" in the mood map;
			// any other type returns null.
			String key_diaryId = m_myDiaryListInfo.m_diariesIndexList.get(position).m_diaryLid;
			String type = m_myDiaryListInfo.m_diariesIndexList.get(position).m_diaryType;
			if ("1".equals(type)) {
				return m_myDiaryListInfo.m_diariesScanMap.get(key_diaryId);
			} else if ("2".equals(type)) {
				return m_myDiaryListInfo.m_diariesWeighMap.get(key_diaryId);
			} else if ("3".equals(type)) {
				return m_myDiaryListInfo.m_diariesMoodMap.get(key_diaryId);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			String diaryType = m_myDiaryListInfo.m_diariesIndexList.get(position).m_diaryType;
			if ("1".equals(diaryType)) {
				return 0;
			} else if ("2".equals(diaryType)) {
				if (position == 0) {
					return 3;
				} else {
					return 1;
				}
			} else {
				return 2;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the four values getItemViewType can return, so that the ListView hands
			// each recycled row back only to rows of the same layout.
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each branch casts the recycled view's tag to its own holder type, which relies on
			// getItemViewType and the recycler keeping layouts apart.
			int iType = getItemViewType(position);
			if (iType == 0) {
				ScanHolder scanHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(ActivityMyDiaryList.this).inflate(R.layout.mydiarydetail_item_scan, null);
					scanHolder = new ScanHolder();
					scanHolder.tvPblTm = (TextView) convertView.findViewById(R.id.mydiarydetail_item_scan_pblTmTv);
					scanHolder.ivMealBg = (ImageView) convertView.findViewById(R.id.mydiarydetail_item_scan_mealbgIv);
					scanHolder.ivDietThum = (ImageView) convertView.findViewById(R.id.mydiarydetail_item_scan_dietThumIv);
					scanHolder.ivMatchDietThum = (ImageView) convertView.findViewById(R.id.mydiarydetail_item_scan_matchDietIv);
					scanHolder.tvCalories = (TextView) convertView.findViewById(R.id.mydiarydetail_item_scan_caloriesTv);
					convertView.setTag(scanHolder);
				} else {
					scanHolder = (ScanHolder) convertView.getTag();
				}
				MyDiaryScanInfo scanDiaryInfo = (MyDiaryScanInfo) getItem(position);
				if (scanDiaryInfo != null) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
					// The stored m_pblTm is parsed as a long and converted with
					// CommonUtil.toMillTime before being formatted as month.day hour:minute.
					Date date = new Date(CommonUtil.toMillTime(Long.parseLong(scanDiaryInfo.m_pblTm)));
					String str_date = sDateFormat.format(date);
					scanHolder.tvPblTm.setText(str_date);
				} else {
					scanHolder.tvPblTm.setText("");
				}
				FoodDietInfo dietInfo = null;
				MatchFoodDietInfo matchDietInfo = null;
				if (scanDiaryInfo != null) {
					// The meal background comes from the diet's m_dietType, where "1", "2" and "3"
					// select breakfast, lunch and dinner; any other value uses the breakfast
					// image.
					dietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(scanDiaryInfo.m_dietId);
				}
				if (dietInfo != null) {
					if ("1".equals(dietInfo.m_dietType)) {
						scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast,
								ActivityMyDiaryList.this));
					} else if ("2".equals(dietInfo.m_dietType)) {
						scanHolder.ivMealBg.setImageBitmap(BitmapCache
								.getInstance().get(R.drawable.diary_lunch, ActivityMyDiaryList.this));
					} else if ("3".equals(dietInfo.m_dietType)) {
						scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_dinner,
								ActivityMyDiaryList.this));
					} else {
						scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast,
								ActivityMyDiaryList.this));
					}
				} else {
					// Without a diet record, the matched diet's m_matchMealSeq chooses the
					// background the same way, and breakfast is used when neither record exists.
					if (scanDiaryInfo != null) {
						matchDietInfo = ProviderMatchFoodDietDetailsHelper.queryMatchFoodDietInfoById(scanDiaryInfo.m_matchDietId);
					}
					if (matchDietInfo != null) {
						if ("1".equals(matchDietInfo.m_matchMealSeq)) {
							scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast,
									ActivityMyDiaryList.this));
						} else if ("2".equals(matchDietInfo.m_matchMealSeq)) {
							scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_lunch,
									ActivityMyDiaryList.this));
						} else if ("3".equals(matchDietInfo.m_matchMealSeq)) {
							scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_dinner,
									ActivityMyDiaryList.this));
						} else {
							scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance()
									.get(R.drawable.diary_breakfast, ActivityMyDiaryList.this));
						}
					} else {
						scanHolder.ivMealBg.setImageBitmap(BitmapCache.getInstance().get(R.drawable.diary_breakfast,
								ActivityMyDiaryList.this));
					}
				}
				// get the diet thumbnail
				Bitmap dietThumBmpL = null;
				// Only a real thumbnail is clickable. The placeholder clears the listener, so a
				// recycled row keeps no stale click target from a previous binding.
				boolean canClick = true;
				if (dietInfo != null) {
					dietThumBmpL = getImage(dietInfo.m_thumPic, "fdphoto");
				}
				if (dietThumBmpL == null) {
					dietThumBmpL = BitmapCache.getInstance().get(R.drawable.err, ActivityMyDiaryList.this);
					canClick = false;
				}
				scanHolder.ivDietThum.setImageBitmap(dietThumBmpL);
				if (canClick) {
					// dietInfo is non-null here because canClick stays true only when getImage was
					// called and returned a bitmap.
					scanHolder.ivDietThum.setOnClickListener(new DietThumClickListener(dietInfo.m_sid));
				} else {
					scanHolder.ivDietThum.setOnClickListener(null);
				}
				// Queries the matched diet only if the meal-background fallback above has not
				// already fetched it.
				if (scanDiaryInfo != null && matchDietInfo == null) {
					matchDietInfo = ProviderMatchFoodDietDetailsHelper.queryMatchFoodDietInfoById(scanDiaryInfo.m_matchDietId);
				}
				// get the matched diet photo
				Bitmap matchDietBmpL = null;
				if (matchDietInfo != null) {
					matchDietBmpL = getImage(matchDietInfo.m_thumPic, "fdphoto");
				}
				if (matchDietBmpL == null) {
					matchDietBmpL = BitmapCache.getInstance().get(R.drawable.err, ActivityMyDiaryList.this);
				}
				scanHolder.ivMatchDietThum.setImageBitmap(matchDietBmpL);
				if (scanDiaryInfo != null && scanDiaryInfo.m_calories != null) {
					// A negative calorie string shows as "0.0"; for example "-12.5" becomes "0.0"
					// in the formatted text.
					scanHolder.tvCalories.setText(String.format(getResources().getString(R.string.mydiarylist_caloriesTv),
							(scanDiaryInfo.m_calories.startsWith("-")) ? "0.0" : scanDiaryInfo.m_calories));

				} else {
					scanHolder.tvCalories.setText("");
				}
			} else if (iType == 1) {
				WeighHolder weighHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(ActivityMyDiaryList.this).inflate(R.layout.mydiarydetail_item_weigh, null);
					weighHolder = new WeighHolder();
					weighHolder.tvPblTm = (TextView) convertView.findViewById(R.id.mydiarydetail_item_weigh_pblTmTv);
					weighHolder.tvDscp = (TextView) convertView.findViewById(R.id.mydiarydetail_item_weigh_dscpTv);
					weighHolder.fpWeigh = (FanProgress) convertView.findViewById(R.id.mydiarydetail_item_weigh_pb);
					weighHolder.tvPercent = (TextView) convertView.findViewById(R.id.mydiarydetail_item_weigh_pbTv);
					convertView.setTag(weighHolder);
				} else {
					weighHolder = (WeighHolder) convertView.getTag();
				}
				MyDiaryWeighInfo weighDiaryInfo = (MyDiaryWeighInfo) getItem(position);
				if (weighDiaryInfo != null) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
					Date date = new Date(CommonUtil.toMillTime(Long.parseLong(weighDiaryInfo.m_pblTm)));
					String str_date = sDateFormat.format(date);
					weighHolder.tvPblTm.setText(str_date);
					weighHolder.tvDscp.setText(weighDiaryInfo.m_dscp);
					// progress
					int iProgress = 0;
					// Progress is the share of the planned weight loss already achieved. With an
					// original weight of 80, a target of 70 and an entry of 75, it is
					// (80-75)*100/(80-70)=50. An entry of 68 gives 120, which is capped at 100.
					// Only the top is capped, so an entry of 82 gives -20.
					UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
					if (userInfo != null) {
						if (userInfo.m_weightOri != userInfo.m_weightTarget) {
							iProgress = (int) ((userInfo.m_weightOri - Float.parseFloat(weighDiaryInfo.m_weight)) * 100 / (userInfo.m_weightOri - userInfo.m_weightTarget));
						} else {
							// Equal original and target weights are shown as 100% instead of
							// dividing by zero.
							iProgress = 100;
						}
						if (iProgress > 100) {
							iProgress = 100;
						}
					}
					weighHolder.fpWeigh.setMainProgress(iProgress);
					weighHolder.tvPercent.setText(new StringBuilder(String.valueOf(iProgress)).append("%")
							.toString());
				} else {
					weighHolder.tvPblTm.setText("");
					weighHolder.tvDscp.setText("");
					weighHolder.fpWeigh.setMainProgress(0);
					weighHolder.tvPercent.setText("0%");
				}

			} else if (iType == 2) {
				MoodHolder moodHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(ActivityMyDiaryList.this).inflate(R.layout.mydiarydetail_item_mood, null);
					moodHolder = new MoodHolder();
					moodHolder.tvPblTm = (TextView) convertView.findViewById(R.id.mydiarydetail_item_mood_pblTmTv);
					moodHolder.ivImage = (ImageView) convertView.findViewById(R.id.mydiarydetail_item_mood_picIv);
					moodHolder.tvDscp = (TextView) convertView.findViewById(R.id.mydiarydetail_item_mood_dscpTv);
					moodHolder.btnDelete = (Button) convertView.findViewById(R.id.mydiarydetail_item_mood_delBtn);
					convertView.setTag(moodHolder);
				} else {
					moodHolder = (MoodHolder) convertView.getTag();
				}
				// Resets visibility because a recycled row may have hidden the image for an
				// earlier entry.
				moodHolder.ivImage.setVisibility(View.VISIBLE);
				MyDiaryMoodInfo moodDiaryInfo = (MyDiaryMoodInfo) getItem(position);
				if (moodDiaryInfo != null) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
					Date date = new Date(CommonUtil.toMillTime(Long.parseLong(moodDiaryInfo.m_pblTm)));
					String str_date = sDateFormat.format(date);
					moodHolder.tvPblTm.setText(str_date);
				} else {
					moodHolder.tvPblTm.setText("");
				}
				// The picture is shown and sized from m_picInfo only when m_picInfo exists and is
				// a valid mood picture; otherwise the image view is removed from the layout with
				// GONE.
				if (moodDiaryInfo != null && moodDiaryInfo.m_picInfo != null && !moodDiaryInfo.m_picInfo.isInvalidMoodPic()) {
					moodHolder.ivImage.setLayoutParams(CommonUtil.getMoodPicRlParams(moodDiaryInfo.m_picInfo));
					Bitmap moodPicBmpL = getImage(moodDiaryInfo.m_picInfo, "fdphoto");
					if (moodPicBmpL == null) {
						moodPicBmpL = BitmapCache.getInstance().get(R.drawable.err, ActivityMyDiaryList.this);
					}
					moodHolder.ivImage.setImageBitmap(moodPicBmpL);
					moodHolder.ivImage.setVisibility(View.VISIBLE);
				} else {
					moodHolder.ivImage.setVisibility(View.GONE);
				}
				if (moodDiaryInfo != null) {
					moodHolder.tvDscp.setText(moodDiaryInfo.m_dscp);
				} else {
					moodHolder.tvDscp.setText("");
				}
				// A new listener is bound on every getView call so that the position it captures
				// stays current after rows shift.
				moodHolder.btnDelete.setOnClickListener(new OnMoodDiaryDeleteListener(position));
			} else if (iType == 3) {
				WeighHolder weighHolder;
				if (convertView == null) {
					// The first-weigh layout has only time and description, so fpWeigh and
					// tvPercent stay null in this holder; tags are kept per view type, so the
					// type-1 branch never receives this holder. Its date format includes the year.
					convertView = LayoutInflater.from(ActivityMyDiaryList.this).inflate(R.layout.mydiarydetail_item_weighfirst,
							null);
					weighHolder = new WeighHolder();
					weighHolder.tvPblTm = (TextView) convertView.findViewById(R.id.mydiarydetail_item_weighfirst_pblTmTv);
					weighHolder.tvDscp = (TextView) convertView.findViewById(R.id.mydiarydetail_item_weighfirst_dscpTv);
					convertView.setTag(weighHolder);
				} else {
					weighHolder = (WeighHolder) convertView.getTag();
				}
				MyDiaryWeighInfo weighDiaryInfo = (MyDiaryWeighInfo) getItem(position);
				if (weighDiaryInfo != null) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
					Date date = new Date(CommonUtil.toMillTime(Long.parseLong(weighDiaryInfo.m_pblTm)));
					String str_date = sDateFormat.format(date);
					weighHolder.tvPblTm.setText(str_date);
					weighHolder.tvDscp.setText(weighDiaryInfo.m_dscp);
				} else {
					weighHolder.tvPblTm.setText("");
					weighHolder.tvDscp.setText("");
				}

			}
			return convertView;
		}

		@Override
		public Context getContext() {
			// Supplies this activity as the Context that DownloadImageAdapter needs.
			return ActivityMyDiaryList.this;
		}

		class ScanHolder {
			TextView	tvPblTm;
			ImageView	ivMealBg;
			ImageView	ivDietThum;
			ImageView	ivMatchDietThum;
			TextView	tvCalories;
		}

		class WeighHolder {
			TextView	tvPblTm;
			TextView	tvDscp;
			FanProgress	fpWeigh;
			TextView	tvPercent;
		}

		class MoodHolder {
			TextView	tvPblTm;
			ImageView	ivImage;
			TextView	tvDscp;
			Button		btnDelete;
		}

		public class OnMoodDiaryDeleteListener extends OnClickFDListener {
			private int	m_moodDiaryIndex	= 0;

			public OnMoodDiaryDeleteListener(int iPosition) {
				m_moodDiaryIndex = iPosition;
			}

			@Override
			public void OnClick(View v) {
				// The dialog is stored in the activity field so that whichever delete path
				// finishes can dismiss it.
				m_dlDiaryDeleting = new DialogLoading(ActivityMyDiaryList.this);
				m_dlDiaryDeleting.show();
				executeDeleteMoodDiary(m_moodDiaryIndex);
			}

		}

		class DietThumClickListener extends OnClickFDListener {
			private String	m_dietId	= null;

			public DietThumClickListener(String dietId) {
				m_dietId = dietId;
			}

			@Override
			public void OnClick(View v) {
				// Looks the diet up again at click time and opens ActivityTreat, with the id as
				// "acdata", only if the diet still exists.
				FoodDietInfo foodDietInfo = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(m_dietId);
				if (foodDietInfo != null) {
					Intent intent = new Intent(ActivityMyDiaryList.this, ActivityTreat.class);
					intent.putExtra("acdata", m_dietId);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.keep);
				}
			}

		}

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
		// Dismisses a loading dialog that may still be open when the page is destroyed mid-delete.
		if (m_dlDiaryDeleting != null) {
			m_dlDiaryDeleting.dismiss();
		}
		// Releases the drawables under the root layout when the page is destroyed.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));
		System.gc();
	}

	@Override
	public void onBackPressed() {
		backPage();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The back button, the system back key and onBackPressed all end here; closing is left to
	 * ActivityManager's popActivity, followed by the slide-out transition.
	 */
	private void backPage() {
		ActivityManager.getInstance().popActivity(this);
		overridePendingTransition(R.anim.keep, R.anim.right_out);
	}

}
