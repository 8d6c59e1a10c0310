package com.evsavo.fooddiet;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavo.fooddiet.database.MyDiaryRecordScanTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordWeighTableMetaData;
import com.evsavo.fooddiet.database.ProviderFoodDietDetailsHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordScanHelper;
import com.evsavo.fooddiet.util.CommonUtil;
import com.evsavo.fooddiet.util.FoodDietInfo;
import com.evsavo.fooddiet.util.MyDiaryScanInfo;
import com.evsavo.fooddiet.util.MyDiaryWeighInfo;
import com.evsavo.fooddiet.view.OnClickFDListener;
import com.evsavo.publiccommon.util.ActivityManager;
import com.evsavo.publiccommon.util.PublicUtil;
import com.evsavo.publiccommon.view.GraphView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import net.sqlcipher.database.SQLiteDatabase;

public class ActivityMyDiaryCalendar extends SwipeBackActivity{
	
	/**
	 * Created once in onCreate, so its per-date caches last for the whole life of the activity.
	 */
	private CalendarAdapter m_adapter = null;
	private ListView m_listView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydiarycalendar);
		SQLiteDatabase.loadLibs(this);
		
		// Registered on the ActivityManager stack; backPage pops it again.
		ActivityManager.getInstance().pushActivity(this);
		
		SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
		// The screen can be dragged away from the left edge with no dimming behind it.
		swipeBackLayout.setScrimColor(Color.TRANSPARENT);
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		
		Button btnBack = (Button)findViewById(R.id.mydiarycalendar_back_btn);
		btnBack.setOnClickListener(new OnClickFDListener(){
			@Override
			public void OnClick(View v) {
				backPage();
			}
		});
		
		m_adapter = new CalendarAdapter();
		m_listView = (ListView)findViewById(R.id.mydiarycalendar_list);
		m_listView.setAdapter(m_adapter);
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
		// Unbinds drawables under root_rl, which also contains the two tip views that
		// MyGraphAdapter adds to that layout.
		PublicUtil.unbindDrawables(findViewById(R.id.root_rl));   // 销毁掉所有的背景图片
		System.gc();
	}
	
	@Override
	public void onBackPressed(){
		// Routed through backPage so the system back key gets the same stack pop and exit
		// animation as the on-screen button.
		backPage();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	// ----------------------------------------------------------------------------
	
	/**
	 * 回退
	 */
	private void backPage(){
		ActivityManager.getInstance().popActivity(ActivityMyDiaryCalendar.this);
		 // The exit animation is set right after the pop, keeping the previous screen in place
		 // while this one slides out to the right.
		 overridePendingTransition(R.anim.keep, R.anim.right_out);
	}
	
	// ------------------------------------------------------------------------
	
	public class CalendarAdapter extends BaseAdapter{
		
		/**
		 * Single tip views shared by every row, inflated lazily in getLine1TipsView and
		 * getLine2TipsView.
		 */
		private View m_weightTips = null;
		private View m_theoryTips = null;
		/**
		 * Stays null when the weigh table has no rows, which leaves m_iCount at 0 and the list
		 * empty.
		 */
		private Date m_firstWeightDate = null;
		/**
		 * Number of week rows, computed once in the constructor.
		 */
		private int m_iCount = 0;
		
		/**
		 * Keyed by MatchDateFormat strings. Once a date is cached it is reused as is, and the tip
		 * views read from the same maps.
		 */
		private HashMap<String, WeightDatas> m_weightCacheMap = null;
		private HashMap<String, TheoryWeightDatas> m_theoryCacheMap = null;
		
		/**
		 * 构造函数
		 */
		public CalendarAdapter(){
			m_weightCacheMap = new HashMap<>();
			m_theoryCacheMap = new HashMap<>();
			ContentResolver cr = getContentResolver();
			// No selection or sort order is given, so the first row the provider returns is taken
			// as the start of the history.
			Cursor cur = cr.query(MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER, null, null, null, null);
			if(cur.moveToFirst()){
				MyDiaryWeighInfo mwi = MyDiaryWeighInfo.load(cur);
				if(mwi != null){
					// m_pblTm is a numeric string, and Long.parseLong throws on anything else.
					// getWeight compares pblTm in seconds, and here the value is passed through
					// CommonUtil.toMillTime before it becomes a Date.
					m_firstWeightDate = new Date(CommonUtil.toMillTime(Long.parseLong(mwi.m_pblTm)));
				}
			}
			cur.close();
			
			if(m_firstWeightDate != null){
				// 计算总共有多少天了
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(m_firstWeightDate);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				Calendar calendarCur = Calendar.getInstance();
				calendarCur.setTime(new Date());
				calendarCur.set(Calendar.HOUR_OF_DAY, 0);
				calendarCur.set(Calendar.MINUTE, 0);
				calendarCur.set(Calendar.SECOND, 0);
				calendarCur.set(Calendar.MILLISECOND, 0);
				
				// Both ends are truncated to midnight, and rounding absorbs an hour lost or gained
				// across a daylight-saving change. The +1 counts both the first and the current
				// day, so a first record yesterday gives 2.
				float days = (Math.round((calendarCur.getTimeInMillis() - calendar.getTimeInMillis())/86400000.0)+1L);
				
				// Maps the week so that Monday is 0 and Sunday is 6. For a Wednesday, DAY_OF_WEEK
				// is 4, so iWeek is 2 and iWeekLeave is 5 (Wednesday through Sunday).
				int iWeek = calendar.get(Calendar.DAY_OF_WEEK);  // 星期天：为1，星期一：为2，以此类推
				if(iWeek == 1){
					iWeek = 6;
				}else{
					iWeek -= 2;
				}
				int iWeekLeave = 7 - iWeek;  // 起始天到下一周的天数
				
				// Example: history begins on a Wednesday and today is the Tuesday 13 days later.
				// Then days=14 and leaveDays=9, 9/7 rounds up to 2, and adding the first partial
				// week gives 3 rows (Wed-Sun, Mon-Sun, Mon-Tue).
				if(days <= iWeekLeave){   // 在第一行就已经到头了
					m_iCount = 1;
				}else{
					// 剩余天数
					float leaveDays = days - iWeekLeave;
					float weeks = leaveDays / 7.0f;   // 计算周数
					m_iCount = (int)Math.ceil(weeks) + 1;
				}
			}
		}
		
		@Override
		public int getCount() {
			return m_iCount;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("DefaultLocale") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CalendarHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(ActivityMyDiaryCalendar.this).inflate(R.layout.item_calendar, null);
				holder = new CalendarHolder();
				
				holder.tvDateRange = (TextView)convertView.findViewById(R.id.calendaritem_daterange_tv);
				holder.tvDateRange.getPaint().setFakeBoldText(true);
				holder.graph = (GraphView)convertView.findViewById(R.id.calendaritem_graph);
				
				holder.tvDays[0] = (TextView)convertView.findViewById(R.id.calendaritem_day1_tv);
				holder.tvDays[1] = (TextView)convertView.findViewById(R.id.calendaritem_day2_tv);
				holder.tvDays[2] = (TextView)convertView.findViewById(R.id.calendaritem_day3_tv);
				holder.tvDays[3] = (TextView)convertView.findViewById(R.id.calendaritem_day4_tv);
				holder.tvDays[4] = (TextView)convertView.findViewById(R.id.calendaritem_day5_tv);
				holder.tvDays[5] = (TextView)convertView.findViewById(R.id.calendaritem_day6_tv);
				holder.tvDays[6] = (TextView)convertView.findViewById(R.id.calendaritem_day7_tv);
				
				holder.ivBreakfast[0] = (ImageView)convertView.findViewById(R.id.calendaritem_day1_breakfast_iv);
				holder.ivBreakfast[1] = (ImageView)convertView.findViewById(R.id.calendaritem_day2_breakfast_iv);
				holder.ivBreakfast[2] = (ImageView)convertView.findViewById(R.id.calendaritem_day3_breakfast_iv);
				holder.ivBreakfast[3] = (ImageView)convertView.findViewById(R.id.calendaritem_day4_breakfast_iv);
				holder.ivBreakfast[4] = (ImageView)convertView.findViewById(R.id.calendaritem_day5_breakfast_iv);
				holder.ivBreakfast[5] = (ImageView)convertView.findViewById(R.id.calendaritem_day6_breakfast_iv);
				holder.ivBreakfast[6] = (ImageView)convertView.findViewById(R.id.calendaritem_day7_breakfast_iv);
				
				holder.ivLaunch[0] = (ImageView)convertView.findViewById(R.id.calendaritem_day1_launch_iv);
				holder.ivLaunch[1] = (ImageView)convertView.findViewById(R.id.calendaritem_day2_launch_iv);
				holder.ivLaunch[2] = (ImageView)convertView.findViewById(R.id.calendaritem_day3_launch_iv);
				holder.ivLaunch[3] = (ImageView)convertView.findViewById(R.id.calendaritem_day4_launch_iv);
				holder.ivLaunch[4] = (ImageView)convertView.findViewById(R.id.calendaritem_day5_launch_iv);
				holder.ivLaunch[5] = (ImageView)convertView.findViewById(R.id.calendaritem_day6_launch_iv);
				holder.ivLaunch[6] = (ImageView)convertView.findViewById(R.id.calendaritem_day7_launch_iv);
				
				holder.ivDinner[0] = (ImageView)convertView.findViewById(R.id.calendaritem_day1_dinner_iv);
				holder.ivDinner[1] = (ImageView)convertView.findViewById(R.id.calendaritem_day2_dinner_iv);
				holder.ivDinner[2] = (ImageView)convertView.findViewById(R.id.calendaritem_day3_dinner_iv);
				holder.ivDinner[3] = (ImageView)convertView.findViewById(R.id.calendaritem_day4_dinner_iv);
				holder.ivDinner[4] = (ImageView)convertView.findViewById(R.id.calendaritem_day5_dinner_iv);
				holder.ivDinner[5] = (ImageView)convertView.findViewById(R.id.calendaritem_day6_dinner_iv);
				holder.ivDinner[6] = (ImageView)convertView.findViewById(R.id.calendaritem_day7_dinner_iv);
				
				convertView.setTag(holder);
				
			}else{
				holder = (CalendarHolder)convertView.getTag();
			}
			
			// A recycled row still holds the previous week's points, so they are cleared before
			// the new week is plotted.
			holder.graph.clearData();
			
			// In the current week, only days up to today are loaded; the remaining days get their
			// meal icons hidden.
			if(position == 0){  // 第一行
				GregorianCalendar day = new GregorianCalendar();
				day.setTime(new Date());
				int curFirstOfWeek  = day.get(Calendar.DAY_OF_WEEK);
				if(curFirstOfWeek == 1){  // 星期天
					curFirstOfWeek = 6;
				}else{
					curFirstOfWeek -= 2;
				}
				
				// Moves back to this week's Monday. On a Thursday, DAY_OF_WEEK is 5, so the offset
				// is 3 days.
				day.add(Calendar.DAY_OF_MONTH, -curFirstOfWeek);
				int iBeginMonth = 0;
				int iEndMonth = 0;
				int iBeginDay = 0;
				int iEndDay = 0;
				
				// 曲线图按天
				MyGraphAdapter adapter = new MyGraphAdapter(day);
				holder.graph.setTipsAdaper(adapter);  // 添加适配器
				float fLastWeight = 0.0f;
				float fHighWeight = 0.0f;
				// These are min/max seeds. If nothing is plotted, they stay at 0 and 9999 when
				// passed to setYRange.
				float fLowWeight = 9999.0f;
				for(int i=0;i<7;++i){
					int iCurDay = day.get(Calendar.DATE);
					holder.tvDays[i].setText(Integer.toString(iCurDay));
					
					if(i == 0){
						iBeginDay = iCurDay;
						iBeginMonth = day.get(Calendar.MONTH)+1;					}else if(i == 6){
						iEndDay = iCurDay;
						iEndMonth = day.get(Calendar.MONTH)+1;
					}
					
					if(i <= curFirstOfWeek){  // 只渲染到今天
						// 当然周的体重
						String keyStamp = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(day.getTime());
						
						WeightDatas wd = m_weightCacheMap.get(keyStamp);
						if(wd == null){
							wd = getWeight(day, i);
							m_weightCacheMap.put(keyStamp, wd);
						}
						if(wd.m_fAverageWeight > 0.0f){
							// The last argument is true only when the value was measured on that
							// day; a value borrowed from an earlier or later day passes false.
							holder.graph.AddMap1Data(i, wd.m_fAverageWeight, !wd.m_bReplace);
							fHighWeight = Math.max(fHighWeight, wd.m_fAverageWeight);
							fLowWeight = Math.min(fLowWeight, wd.m_fAverageWeight);
						}
						
						// 理论体重
						TheoryWeightDatas twd = m_theoryCacheMap.get(keyStamp);
						// Seeding rule. In every week except the oldest, Monday starts the chain
						// from its average weight, which may be borrowed. In the oldest week, the
						// chain starts on the first day that has a weight, since days before the
						// first record have none.
						if(twd == null){
							boolean bNeed = false;
							if(position < (getCount()-1)){  // 非最早一周
								if(i == 0){  // 第一天
									bNeed = true;
									fLastWeight = wd.m_fAverageWeight;
								}
							}else{  // 最早一周
								if(fLastWeight == 0.0f){
									if(wd.m_fAverageWeight > 0.0f){
										bNeed = true;
										fLastWeight = wd.m_fAverageWeight;
									}
								}
							}
							twd = getTheoryWeight(keyStamp, fLastWeight, bNeed);
							m_theoryCacheMap.put(keyStamp, twd);
						}
						
						if(twd.m_fWeight > 0.0f){
							holder.graph.AddMap2Data(i, twd.m_fWeight, !twd.m_bReplace);
							fHighWeight = Math.max(fHighWeight, twd.m_fWeight);
							fLowWeight = Math.min(fLowWeight, twd.m_fWeight);
							// The next day subtracts its meals from this value. A day with no
							// meals and no seed gets 0 and leaves fLastWeight as it was, so the
							// chain continues across the gap.
							fLastWeight = twd.m_fWeight;
						}
						
						// 饭
						setFood(holder, i, twd.m_bBreakFast, twd.m_bLaunch, twd.m_bDinner);
					}else{
						setFood(holder, i, false, false, false);
					}
					
					day.add(Calendar.DATE, 1);
				}
				
				holder.graph.setXRange(6, 0);
				holder.graph.setSpecialXIndex(curFirstOfWeek);
				
				// 设置标题
				holder.tvDateRange.setText(String.format(getString(R.string.calendar_date_format), 
						getCount()-position, iBeginMonth
						, iBeginDay, iEndMonth, iEndDay));
				
				// 设置Y轴范围
				holder.graph.setYRange(fHighWeight*1.001f, fLowWeight*0.999f);
			}else{
				GregorianCalendar day = new GregorianCalendar();
				day.setTime(new Date());
				int curFirstOfWeek  = day.get(Calendar.DAY_OF_WEEK);
				if(curFirstOfWeek == 1){  // 星期天
					curFirstOfWeek = 6;
				}else{
					curFirstOfWeek -= 2;
				}
				
				// Goes back to the current Monday and then 7 days per position, so position 2
				// starts 14 days before this Monday. All seven days are rendered, with no cut-off
				// at today.
				day.add(Calendar.DATE, ((-curFirstOfWeek)-position*7));  // 退回到该周的周一
				int iBeginMonth = 0;
				int iEndMonth = 0;
				int iBeginDay = 0;
				int iEndDay = 0;
				
				// 曲线图按天
				MyGraphAdapter adapter = new MyGraphAdapter(day);
				holder.graph.setTipsAdaper(adapter);  // 添加适配器
				float fLastWeight = 0.0f;
				float fHighWeight = 0.0f;
				float fLowWeight = 9999.0f;
				for(int i=0;i<7;++i){
					int iCurDay = day.get(Calendar.DATE);
					holder.tvDays[i].setText(Integer.toString(iCurDay));
					if(i == 0){
						iBeginDay = iCurDay;
						iBeginMonth = day.get(Calendar.MONTH)+1;
					}else if(i == 6){
						iEndDay = iCurDay;
						iEndMonth = day.get(Calendar.MONTH)+1;
					}
					// 当然周的体重
					String keyStamp = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(day.getTime());
					WeightDatas wd = m_weightCacheMap.get(keyStamp);
					if(wd == null){
						wd = getWeight(day, i);
						m_weightCacheMap.put(keyStamp, wd);
					}
					if(wd.m_fAverageWeight > 0.0f){
						holder.graph.AddMap1Data(i, wd.m_fAverageWeight, !wd.m_bReplace);
						fHighWeight = Math.max(fHighWeight, wd.m_fAverageWeight);
						fLowWeight = Math.min(fLowWeight, wd.m_fAverageWeight);
					}
					
					// 理论体重
					TheoryWeightDatas twd = m_theoryCacheMap.get(keyStamp);
					if(twd == null){
						boolean bNeed = false;
						if(position < (getCount()-1)){  // 非最早一周
							if(i == 0){  // 第一天
								bNeed = true;
								fLastWeight = wd.m_fAverageWeight;
							}
						}else{  // 最早一周
							if(fLastWeight == 0.0f){
								if(wd.m_fAverageWeight > 0.0f){
									bNeed = true;
									fLastWeight = wd.m_fAverageWeight;
								}
							}
						}
						twd = getTheoryWeight(keyStamp, fLastWeight, bNeed);
						m_theoryCacheMap.put(keyStamp, twd);
					}
					
					if(twd.m_fWeight > 0.0f){
						holder.graph.AddMap2Data(i, twd.m_fWeight, !twd.m_bReplace);
						fHighWeight = Math.max(fHighWeight, twd.m_fWeight);
						fLowWeight = Math.min(fLowWeight, twd.m_fWeight);
						fLastWeight = twd.m_fWeight;
					}
					
					// 饭
					setFood(holder, i, twd.m_bBreakFast, twd.m_bLaunch, twd.m_bDinner);
					
					day.add(Calendar.DATE, 1);
				}
				
				holder.graph.setXRange(6, 0);
				holder.graph.setSpecialXIndex(-1);
				
				// 设置标题
				holder.tvDateRange.setText(String.format(getString(R.string.calendar_date_format), 
						getCount()-position, iBeginMonth, iBeginDay, iEndMonth, iEndDay));
				
				// 设置Y轴范围
				holder.graph.setYRange(fHighWeight*1.001f, fLowWeight*0.999f);
			}
			return convertView;
		}
		
		/**
		 * 获取某日的理论体重
		 * @param keyStamp
		 * @param fPrevWeight
		 * @param bNeed
		 * @return
		 */
		private TheoryWeightDatas getTheoryWeight(String keyStamp, float fPrevWeight, boolean bNeed){
			TheoryWeightDatas twd = new TheoryWeightDatas();
			boolean bReplaceDefault = true;
			List<MyDiaryScanInfo> listScanInfo = ProviderMyDiaryRecordScanHelper.queryMyDiaryScanInfo(keyStamp);
			boolean bFix = false;
			for(MyDiaryScanInfo info : listScanInfo){
				FoodDietInfo fdi = ProviderFoodDietDetailsHelper.queryFoodDietInfoById(info.m_dietId);
				if(fdi == null){
					continue;
				}
				
				if("1".equals(fdi.m_dietType)){
					twd.m_fBreakFast = Float.parseFloat(info.m_theoWeighV);
					twd.m_bBreakFast = true;
					bFix = true;
				}else if("2".equals(fdi.m_dietType)){
					twd.m_fLaunch = Float.parseFloat(info.m_theoWeighV);
					twd.m_bLaunch = true;
					bFix = true;
				}else if("3".equals(fdi.m_dietType)){
					twd.m_fDinner = Float.parseFloat(info.m_theoWeighV);
					twd.m_bDinner = true;
					bFix = true;
				}
			}
			
			// bReplaceDefault is always true here, so m_bReplace is simply the opposite of bFix.
			twd.m_bReplace = bFix ? false : bReplaceDefault;  // 有数据就不替换
			
			if(bNeed || twd.m_bBreakFast || twd.m_bLaunch || twd.m_bDinner){
				// Example: fPrevWeight 60.0 with breakfast 0.3 and dinner 0.5 gives 59.2. With no
				// meals but bNeed set, the result equals fPrevWeight, which is 0 if no weight was
				// available.
				twd.m_fWeight = fPrevWeight - twd.m_fBreakFast - twd.m_fLaunch - twd.m_fDinner;
			}
			
			return twd;
		}
		
		/**
		 * 获取某日的体重
		 * @return
		 */
		private WeightDatas getWeight(Calendar weekFirstDay, int idx){
			WeightDatas wd = new WeightDatas();
			
			// 获取当天的最早时刻:
			weekFirstDay.set(Calendar.HOUR_OF_DAY,0);
			weekFirstDay.set(Calendar.MINUTE,0);
			weekFirstDay.set(Calendar.SECOND,0);
			weekFirstDay.set(Calendar.MILLISECOND, 0);
			long beginTime = weekFirstDay.getTimeInMillis()/1000;
			
			// 获取当天的最晚时刻:
			weekFirstDay.set(Calendar.HOUR_OF_DAY,23);
			weekFirstDay.set(Calendar.MINUTE,59);
			weekFirstDay.set(Calendar.SECOND,59);
			weekFirstDay.set(Calendar.MILLISECOND, 999);
			long endTime = weekFirstDay.getTimeInMillis()/1000;
			
			ContentResolver cr = getContentResolver();
			// Both bounds are inclusive, so a record stamped exactly at beginTime or endTime is
			// counted in the day.
			Cursor cur = cr.query(MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER, null, "pblTm>="+beginTime+" and pblTm<="+endTime, null, null);
			// Guards the division below against an empty result. Example: readings of 70.2 and
			// 69.8 average to 70.0, and m_fLastWeight keeps whichever row the cursor returns last.
			if(cur.getCount() > 0){
				while(cur.moveToNext()){
					wd.m_fLastWeight = cur.getFloat(cur.getColumnIndex("weight"));
					wd.m_fAverageWeight += wd.m_fLastWeight;
				}
				
				wd.m_fAverageWeight /= cur.getCount();
			}
			cur.close();
			
			if(wd.m_fAverageWeight == 0.0f){
				if(idx == 0){
					Cursor cur2 = cr.query(MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER, null, "pblTm<"+beginTime, null, "pblTm DESC");
					if(cur2.moveToFirst()){
						wd.m_fAverageWeight = cur2.getFloat(cur2.getColumnIndex("weight"));
						wd.m_fLastWeight = wd.m_fAverageWeight;
						wd.m_bReplace = true;
					}
					cur2.close();
				}else if(idx == 6){
					Cursor cur2 = cr.query(MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER, null, "pblTm>"+endTime, null, "pblTm ASC");
					if(cur2.moveToFirst()){
						wd.m_fAverageWeight = cur2.getFloat(cur2.getColumnIndex("weight"));
						wd.m_fLastWeight = wd.m_fAverageWeight;
						wd.m_bReplace = true;
					}
					cur2.close();
				}
			}
			
			return wd;
		}
		
		/**
		 * 设置饭
		 * @param holder
		 * @param idx
		 * @param breakfast
		 * @param launch
		 * @param dinner
		 */
		private void setFood(CalendarHolder holder, int idx, boolean breakfast, boolean launch, boolean dinner){
			if(breakfast){
				holder.ivBreakfast[idx].setVisibility(View.VISIBLE);
			}else{
				holder.ivBreakfast[idx].setVisibility(View.GONE);
			}
			if(launch){
				holder.ivLaunch[idx].setVisibility(View.VISIBLE);
			}else{
				holder.ivLaunch[idx].setVisibility(View.GONE);
			}
			if(dinner){
				holder.ivDinner[idx].setVisibility(View.VISIBLE);
			}else{
				holder.ivDinner[idx].setVisibility(View.GONE);
			}
		}
		
		/**
		 * Each array has seven slots indexed Monday=0 to Sunday=6, matching the graph's x values.
		 */
		class CalendarHolder{
			GraphView graph;
			TextView tvDateRange;
			TextView[] tvDays = new TextView[7];
			ImageView[] ivBreakfast = new ImageView[7];
			ImageView[] ivLaunch = new ImageView[7];
			ImageView[] ivDinner = new ImageView[7];
		}
		
		/**
		 * 提示信息适配器
		 */
		public class MyGraphAdapter implements GraphView.GraphTipsAdaper{

			private GregorianCalendar m_firstDayOfWeek = null;  // 一周开始日期
			
			private int m_displayW = 0;
			
			/**
			 * 构造函数
			 */
			public MyGraphAdapter(Calendar cal){
				// Only year, month and day are copied, so later changes to the caller's calendar
				// do not affect it.
				m_firstDayOfWeek = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				
				Resources resources = getResources();
				DisplayMetrics dm = resources.getDisplayMetrics();
				m_displayW = dm.widthPixels;
			}
			
			@Override
			public int getLine1TipsOffsetX(int position, int XValue, float YValue) {
				if(XValue == 0){
					return -18*m_displayW/320;
				}else if(XValue == 6){
					return -77*m_displayW/320;
				}
				return -50*m_displayW/320;
			}

			@Override
			public int getLine1TipsOffsetY(int position, int XValue, float YValue) {
				return -51*m_displayW/320;
			}

			@SuppressLint("DefaultLocale") @Override
			public View getLine1TipsView(int position, int XValue, float YValue) {
				TipsHolder holder = null;
				// Inflated once and added to root_rl, where it starts out GONE; every later call
				// only refills the same view.
				if(m_weightTips == null){
					m_weightTips = LayoutInflater.from(ActivityMyDiaryCalendar.this).inflate(R.layout.item_calendar_weight_tips, null);
					holder = new TipsHolder();
					holder.ivBg = (ImageView)m_weightTips.findViewById(R.id.tips_bg_iv);
					holder.tvWeight = (TextView)m_weightTips.findViewById(R.id.tips_weight_tv);
					holder.tvContext = (TextView)m_weightTips.findViewById(R.id.tips_context_tv);
					m_weightTips.setTag(holder);
					
					// 第一次添加
					RelativeLayout root = (RelativeLayout)findViewById(R.id.root_rl);
					root.addView(m_weightTips);
					m_weightTips.setVisibility(View.GONE);
				}else{
					holder = (TipsHolder)m_weightTips.getTag();
				}
				
				if(XValue == 0){
					holder.ivBg.setImageResource(R.drawable.weight_tips_start_bg);
				}else if(XValue == 6){
					holder.ivBg.setImageResource(R.drawable.weight_tips_end_bg);
				}else{
					holder.ivBg.setImageResource(R.drawable.weight_tips_mid_bg);
				}
				
				Calendar cal = Calendar.getInstance();
				// Calendar.getInstance keeps the current time of day while set replaces the date,
				// and adding XValue days gives the tapped day. That day's key then looks up the
				// cache filled by getView.
				cal.set(m_firstDayOfWeek.get(Calendar.YEAR), m_firstDayOfWeek.get(Calendar.MONTH), m_firstDayOfWeek.get(Calendar.DAY_OF_MONTH));
				cal.add(Calendar.DATE, XValue);
				String keyStamp = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(cal.getTime());
				WeightDatas wd = m_weightCacheMap.get(keyStamp);
				if(wd != null){
					// Shows the day's average weight and its last reading, each to one decimal
					// place.
					holder.tvWeight.setText(String.format("%.1f", wd.m_fAverageWeight));
					holder.tvContext.setText(String.format("%.1f", wd.m_fLastWeight));
				}
				
				return m_weightTips;
			}

			@Override
			public int getLine2TipsOffsetX(int position, int XValue, float YValue) {
				if(XValue == 0){
					return -18*m_displayW/320;
				}else if(XValue == 6){
					return -67*m_displayW/320;
				}
				return -43*m_displayW/320;
			}

			@Override
			public int getLine2TipsOffsetY(int position, int XValue, float YValue) {
				return 11*m_displayW/320;
			}

			@Override
			public View getLine2TipsView(int position, int XValue, float YValue) {
				TipsHolder holder = null;
				if(m_theoryTips == null){
					m_theoryTips = LayoutInflater.from(ActivityMyDiaryCalendar.this).inflate(R.layout.item_calendar_theory_tips, null);
					holder = new TipsHolder();
					holder.ivBg = (ImageView)m_theoryTips.findViewById(R.id.tips_bg_iv);
					holder.tvWeight = (TextView)m_theoryTips.findViewById(R.id.tips_weight_tv);
					holder.tvContext = (TextView)m_theoryTips.findViewById(R.id.tips_context_tv);
					
					m_theoryTips.setTag(holder);
					
					// 第一次添加
					RelativeLayout root = (RelativeLayout)findViewById(R.id.root_rl);
					root.addView(m_theoryTips);
					m_theoryTips.setVisibility(View.GONE);
				}else{
					holder = (TipsHolder)m_theoryTips.getTag();
				}
				
				if(XValue == 0){
					holder.ivBg.setImageResource(R.drawable.theoretical_tips_start_bg);
				}else if(XValue == 6){
					holder.ivBg.setImageResource(R.drawable.theoretical_tips_end_bg);
				}else{
					holder.ivBg.setImageResource(R.drawable.theoretical_tips_mid_bg);
				}

				// 根据当天饮食设置
				Calendar cal = Calendar.getInstance();
				cal.set(m_firstDayOfWeek.get(Calendar.YEAR), m_firstDayOfWeek.get(Calendar.MONTH), m_firstDayOfWeek.get(Calendar.DAY_OF_MONTH));
				cal.add(Calendar.DATE, XValue);
				String keyStamp = MyDiaryRecordScanTableMetaData.MatchDateFormat.format(cal.getTime());
				TheoryWeightDatas twd = m_theoryCacheMap.get(keyStamp);
				if(twd != null){
					holder.tvWeight.setText(String.format("%.1f", twd.m_fWeight));
					
					// Concatenates one formatted piece for each meal recorded that day, so it
					// stays empty when there are none.
					String strContext = "";
					if(twd.m_bBreakFast){
						strContext += String.format(getString(R.string.calendar_breakfast), twd.m_fBreakFast);
					}
					if(twd.m_bLaunch){
						strContext += String.format(getString(R.string.calendar_launch), twd.m_fLaunch);
					}
					if(twd.m_bDinner){
						strContext += String.format(getString(R.string.calendar_dinner), twd.m_fDinner);
					}
					holder.tvContext.setText(strContext);
					
				}
				
				return m_theoryTips;
			}
		}
		
		/**
		 * A theoretical weight of 0 means the day is left unplotted; each meal flag controls both
		 * the icon and that meal's text in the tip.
		 */
		public class TheoryWeightDatas{
			float m_fWeight = 0.0f;   // 理论值
			boolean m_bBreakFast = false;
			float m_fBreakFast = 0.0f;
			boolean m_bLaunch = false;
			float m_fLaunch = 0.0f;
			boolean m_bDinner = false;
			float m_fDinner = 0.0f;
			boolean m_bReplace = false;   // 当天没有扫描数据
		}
		
		/**
		 * An average of 0 means there is no weight for that day, either measured or borrowed.
		 */
		public class WeightDatas{
			float m_fAverageWeight = 0.0f;
			float m_fLastWeight = 0.0f;
			boolean m_bReplace = false;   // 是否是替换的数据，不在当天获取
		}
	}
	
	/**
	 * The sub-views of a tip layout, stored in the tip view's tag so they are looked up only once.
	 */
	class TipsHolder{
		ImageView ivBg;
		TextView tvContext;
		TextView tvWeight;
	}
}
