/*
 * Holds one matched-meal record read from a cursor. load fills a new instance from the current
 * row, putting picUrll and picUrls into the thumbnail PictureInfo.
 */
package com.evsavo.fooddiet.util;

import android.database.Cursor;

/**
 * <p>
 * [MatchFoodDietInfo]
 *
 */
public class MatchFoodDietInfo {

    /** 主键 */
    public String m_sid = null;
    /** 搭配餐序号 */
    public String m_matchMealSeq = null;
    /** 饮食缩略图*/
    public PictureInfo m_thumPic = null;
    /** 饮食说明*/
    public String m_dscp = null;
    /** 卡路里 */    
    public String m_calories = null;

    /** 最终同步时间 */
    public String m_lastSyncTm = null;
    /** 同步识别flg */
    public String m_syncFlg = null;

    /**
     * load关联信息
     */
    public static MatchFoodDietInfo load(Cursor csr) {
    	// The cursor must already be on a row whose projection includes every named column.
    	// m_thumPic is the only picture set here.
    	MatchFoodDietInfo matchDietInfo = new MatchFoodDietInfo();
    	matchDietInfo.m_sid = csr.getString(csr.getColumnIndex("sid"));
    	matchDietInfo.m_matchMealSeq = csr.getString(csr.getColumnIndex("matchMealSeq"));
    	matchDietInfo.m_thumPic = new PictureInfo();
    	matchDietInfo.m_thumPic.m_picUrll = csr.getString(csr.getColumnIndex("picUrll"));
    	matchDietInfo.m_thumPic.m_picUrls = csr.getString(csr.getColumnIndex("picUrls"));
    	matchDietInfo.m_dscp = csr.getString(csr.getColumnIndex("dscp"));
    	matchDietInfo.m_calories = csr.getString(csr.getColumnIndex("calories"));
    	matchDietInfo.m_lastSyncTm = csr.getString(csr.getColumnIndex("lastSyncTm"));
    	matchDietInfo.m_syncFlg = csr.getString(csr.getColumnIndex("syncFlg"));
        return matchDietInfo;
    }
}
