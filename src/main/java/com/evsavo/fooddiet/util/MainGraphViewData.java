/*
 * Builds the five weights for the main chart, oldest first and today last. The constructor walks
 * back from today one day at a time, taking each day's average and a first-weigh-in marker from
 * queryAvrWghtOnTheDay. It collects values newest first, then reverses them. If today has no
 * weight, getTheoryWeight supplies an expected one.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.database.Cursor;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.MyDiaryRecordWeighTableMetaData;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordScanHelper;
import com.evsavo.fooddiet.database.ProviderMyDiaryRecordWeighHelper;
import com.evsavo.fooddiet.database.ProviderUserInfoHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 
 * <p>
 * [MainGraphViewData]
 *
 */
public class MainGraphViewData {

    private static final float F_DEFAULT = 0f;
    public float [] m_fWeightData = {F_DEFAULT, F_DEFAULT, F_DEFAULT, F_DEFAULT, F_DEFAULT}; // 图表显示的体重数据
    public float m_fTodayTarWeight = F_DEFAULT;   // 理论体重
    public boolean m_bHasTodayWeight = false;
    List<Float> m_lstAllData = new ArrayList<Float>();
    
    /**
     * 初始化五日体重数据
     */
    public MainGraphViewData() {
        Calendar calendar  = Calendar.getInstance(Locale.getDefault());
        String firstTime = ProviderMyDiaryRecordWeighHelper.getFirstWeighTime();
        float tmpWeight [] = queryAvrWghtOnTheDay(calendar, firstTime);
        calendar.add(Calendar.DATE, -1);
        this.m_fTodayTarWeight = getTheoryWeight();
        // tmpWeight[0] is the day's average, or 0 when there is none. tmpWeight[1] is 1 when the
        // day holds the first weigh-in. In that case only slot 0 is filled and the walk is
        // skipped.
        if(tmpWeight[0] > 0) {
            this.m_bHasTodayWeight = true; // 当天有体重
            if(tmpWeight[1] == 1.0f) { // 首次的体重
            	this.m_fWeightData[0] = tmpWeight[0];
            	return ;
            } else {
            	m_lstAllData.add(tmpWeight[0]);
            }
        } else { // 当天没有体重
        	m_lstAllData.add(this.m_fTodayTarWeight);
        }
        int idx = 1;
        do {
        	tmpWeight = queryAvrWghtOnTheDay(calendar, firstTime);
            // Days 1 to 3 back each add their average or a 0 placeholder. Reaching the first
            // weigh-in adds it and stops early, which leaves fewer entries.
            if(idx < 4) {
                if(tmpWeight[0] > 0) {
                    if(tmpWeight[1] == 0) {
                        m_lstAllData.add(tmpWeight[0]);
                    } else {
                        m_lstAllData.add(tmpWeight[0]);
                        break;
                    }
                } else {
                	m_lstAllData.add(0f);
                }
                calendar.add(Calendar.DATE, -1);
                idx++;
                continue;
            } else {
                if(tmpWeight[0] > 0) {
                	m_lstAllData.add(tmpWeight[0]);
                    break;
                } else {
                    // 向前查找最近一次有体重的日期
                    while(true) {
                        calendar.add(Calendar.DATE, -1);
                        tmpWeight = queryAvrWghtOnTheDay(calendar, firstTime);
                        if(tmpWeight[0] > 0) {
                        	m_lstAllData.add(tmpWeight[0]);
                            idx++;
                            break;
                        }
                        if(firstTime == null || firstTime.length() == 0
                                || calendar.getTimeInMillis() / 1000 < Long.parseLong(firstTime)) {
                            idx++;
                            break;
                        }
                    }
                }
            }
        } while(idx <= 4);
        
        
        // Reverses the newest-first list, for example [70.1, 0, 70.5, 0, 71.0] becomes {71.0, 0,
        // 70.5, 0, 70.1}. A shorter list fills only the leading slots.
        for(int i=m_lstAllData.size()-1; i>=0; i--) {
            if(m_lstAllData.size()-1-i >= 0) {
                this.m_fWeightData[m_lstAllData.size()-1-i] = m_lstAllData.get(i);
            }
        }
        
    }
    
    /*
     * 根据日期取当天平均体重，[1]为1.0f时表示当天含首次体重
     */
    private float [] queryAvrWghtOnTheDay(Calendar cal, String firstTime) {
        // The day's bounds are its formatted date plus 000000 and 235959, parsed back and
        // converted to epoch seconds to match pblTm.
        float [] fAverageWeight = {F_DEFAULT,F_DEFAULT};
        Calendar tmpCal = Calendar.getInstance();
		String strFromTime  = "";
		String strToTime    = "";
        try {
			tmpCal.setTime(StaticUtil.YYYYMMDDHHMMSS.parse(
					StaticUtil.YYYYMMDD.format(cal.getTime())
					+"000000"));
			strFromTime = String.valueOf(tmpCal.getTimeInMillis() / 1000);
			tmpCal.setTime(StaticUtil.YYYYMMDDHHMMSS.parse(
					StaticUtil.YYYYMMDD.format(cal.getTime())
					+"235959"));
			strToTime   = String.valueOf(tmpCal.getTimeInMillis() / 1000);
        } catch (ParseException e) {
			e.printStackTrace();
		}
		// 通过当天的起止时间取得当天的数据库中的体重值
		ContentResolver contentResolver = ApplicationStatic.getInstance()
				.getContentResolver();
        Cursor cur = contentResolver.query(
        		MyDiaryRecordWeighTableMetaData.CONTENT_URI_CIPHER, 
        		null, 
        		"pblTm>=" + strFromTime + " and " +
        		"pblTm<=" + strToTime, 
        		null, 
        		null);
        if(cur.getCount() > 0) {
            while (cur.moveToNext()) {
                fAverageWeight[0] += cur.getFloat(cur.getColumnIndex("weight"));
                // Compared as text, so firstTime and pblTm must be the same seconds string.
                if(firstTime.equals(cur.getString(cur.getColumnIndex("pblTm")))){
                    fAverageWeight[1] = 1.0f;
                }
            }
            // Locale.US ensures a dot separator that parseFloat can read back. For example, 211.0
            // over 3 rows gives 70.333, which becomes 70.3.
            fAverageWeight[0] = Float.parseFloat(new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US)).format(fAverageWeight[0] / cur.getCount()));
        }
        cur.close();
        return fAverageWeight;
    }
    
    /**
     * 取理论体重
     */
    private float getTheoryWeight() {
    	// Without a scan the stage defaults to [A]. [C] keeps the last weight before today. [B]
    	// subtracts 1/7, so 70 becomes 69.857 and is returned as 69.9.
    	float fTheoryWeight = F_DEFAULT;
    	float lastWeight = ProviderMyDiaryRecordWeighHelper.queryTheLastWeightBeforeToday();
    	// 上一次阶段性扫描，根据[C]->维持期/[B]->强化期/[A]->基础期来计算
    	String strCurStage;
    	MyDiaryScanInfo si = ProviderMyDiaryRecordScanHelper.queryTheLastScan();
    	if(si == null) {
    		strCurStage = "[A]"; // 默认进入基础期
    	} else {
    		strCurStage = si.m_planType;
    	}
    	
        if("[C]".equals(strCurStage)) { // 维持期
            fTheoryWeight = lastWeight;
        } else if("[B]".equals(strCurStage)) { // 强化期(每周减1kg)
            fTheoryWeight = lastWeight - 1.0f/7; // 当日减重量
        } else { // 基础期之场合
            UserInfo userInfo = ProviderUserInfoHelper.getUserInfo();
            //base energy
            float fBaseEne;
            if ("2".equals(userInfo.m_sex)) {
            	fBaseEne = 655F + 9.6F*userInfo.m_weightCur + 1.7F*userInfo.m_height - 4.7F*userInfo.m_age;
            	
            } else {
            	fBaseEne = 66F + 13.7F*userInfo.m_weightCur + 5F*userInfo.m_height - 6.8F*userInfo.m_age;
            	
            }
            //activity energy
            float fActivityEne;
            if("1".equals(userInfo.m_jobNature)) {
                fActivityEne = 1600F + 304F;
            } else if("2".equals(userInfo.m_jobNature)) {
                fActivityEne = 2400F + 704F;
            } else {
                fActivityEne = 1800F + 504F;
            }
            // 当日减重量(公斤)，7700千卡约合1公斤脂肪
            fTheoryWeight = lastWeight - 1.1F*(fBaseEne + fActivityEne) / 7700F;
            
        }
        
        return Float.parseFloat(new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US)).format(fTheoryWeight));
    }
}
