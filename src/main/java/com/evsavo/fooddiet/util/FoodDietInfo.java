/*
 * Holds one diet record read from a database cursor. load builds a new instance from the current
 * row and splits the thumbnail and picture URL columns into two separate PictureInfo objects.
 */
package com.evsavo.fooddiet.util;

import android.database.Cursor;

/**
 * <p>
 * [FoodDietInfo]
 *
 */
public class FoodDietInfo {

    /** 主键 */
    public String m_sid = null;
    /** 饮食名称*/
    public String m_dietName = null;
    /** 饮食类型 */
    public String m_dietType = null;
    /** 饮食缩略图*/
    public PictureInfo m_thumPic = null;
    /** 饮食正式图*/
    public PictureInfo m_pic = null;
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
    public static FoodDietInfo load(Cursor csr) {
    	// Reads only the row the cursor points at, so the caller must position the cursor first,
    	// and every named column must be in the projection. thumbnailUrll and thumbnailUrls fill
    	// m_thumPic; picUrll and picUrls fill m_pic. m_picPercent keeps whatever PictureInfo's
    	// constructor sets.
    	FoodDietInfo dietInfo = new FoodDietInfo();
    	dietInfo.m_sid = csr.getString(csr.getColumnIndex("sid"));
    	dietInfo.m_dietName = csr.getString(csr.getColumnIndex("dietName"));
    	dietInfo.m_dietType = csr.getString(csr.getColumnIndex("dietType"));
    	dietInfo.m_thumPic = new PictureInfo();
    	dietInfo.m_thumPic.m_picUrll = csr.getString(csr.getColumnIndex("thumbnailUrll"));
    	dietInfo.m_thumPic.m_picUrls = csr.getString(csr.getColumnIndex("thumbnailUrls"));
    	dietInfo.m_pic = new PictureInfo();
    	dietInfo.m_pic.m_picUrll = csr.getString(csr.getColumnIndex("picUrll"));
    	dietInfo.m_pic.m_picUrls = csr.getString(csr.getColumnIndex("picUrls"));
    	dietInfo.m_dscp = csr.getString(csr.getColumnIndex("dscp"));
    	dietInfo.m_calories = csr.getString(csr.getColumnIndex("calories"));
    	dietInfo.m_lastSyncTm = csr.getString(csr.getColumnIndex("lastSyncTm"));
    	dietInfo.m_syncFlg = csr.getString(csr.getColumnIndex("syncFlg"));
        return dietInfo;
    }
}
