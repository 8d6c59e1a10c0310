/*
 * Reads picture rows from the provider at GiPicsTableMetaData.CONTENT_URI_CIPHER into GiPicInfo
 * objects. loadAll queries the table and uses the instance load to fill one object per row.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.GiPicsTableMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * [GiPicInfo]
 *
 */
public class GiPicInfo {

	/** 主键 */
	public String m_sid = null;
	/** 饮食图片URL*/
	public PictureInfo m_pic = null;

    /** 最终同步时间 */
    public String m_lastSyncTm = null;
    /** 同步识别flg */
    public String m_syncFlg = null;

    /**
     * load all
     */
    public static List<GiPicInfo> loadAll() {
    	List<GiPicInfo> giPicInfoList = new ArrayList<GiPicInfo>();
    	
		Uri queryGiPics = GiPicsTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        // A null projection, selection and sort order return every column of every row. The cursor
        // is closed once all rows are copied.
        Cursor csr = cr.query(queryGiPics, null, null, null, null);
        
        while (csr.moveToNext()) {
        	GiPicInfo giPicInfo = new GiPicInfo();
        	giPicInfo.load(csr);
        	giPicInfoList.add(giPicInfo);
        }

        csr.close();
        return giPicInfoList;
    }

    /**
     * load关联信息
     * @param csr
     */
    public void load(Cursor csr) {
    	// Overwrites this object's fields from the cursor's current row, and m_pic gets a new
    	// PictureInfo on each call.
    	m_sid = csr.getString(csr.getColumnIndex("sid"));
    	m_pic = new PictureInfo();
    	m_pic.m_picUrll = csr.getString(csr.getColumnIndex("picUrll"));
    	m_pic.m_picUrls = csr.getString(csr.getColumnIndex("picUrls"));
    	m_lastSyncTm = csr.getString(csr.getColumnIndex("lastSyncTm"));
    	m_syncFlg = csr.getString(csr.getColumnIndex("syncFlg"));
    }
}
