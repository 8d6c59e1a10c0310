/*
 * Holds one achievement definition row as strings, with its icon URLs and sync fields; load builds
 * an instance from the cursor's current row.
 */
package com.evsavo.fooddiet.util;

import android.database.Cursor;

public class AchievementInfo {
	public String m_sid;
	public String m_name;
	public String m_achvType;
	public String m_limitV;
	public String m_dscp;
	public PictureInfo m_icon;
	public String m_lastSyncTm;
	public String m_syncFlg;
	
	public AchievementInfo() {
		m_sid = null;
		m_name = null;
		m_achvType = null;
		m_limitV = null;
		m_dscp = null;
		m_icon = null;
		m_lastSyncTm = null;
		m_syncFlg = null;
	}
	
	/**
	 * The cursor must already sit on a row and carry every listed column; numeric fields stay
	 * strings for callers to parse.
	 */
	public static AchievementInfo load(Cursor csr) {
		AchievementInfo bInfo = new AchievementInfo();
		bInfo.m_sid = csr.getString(csr.getColumnIndex("sid"));
		bInfo.m_name = csr.getString(csr.getColumnIndex("name"));
		bInfo.m_achvType = csr.getString(csr.getColumnIndex("achvType"));
		bInfo.m_limitV = csr.getString(csr.getColumnIndex("limitV"));
		bInfo.m_dscp = csr.getString(csr.getColumnIndex("dscp"));
		bInfo.m_icon = new PictureInfo();
		bInfo.m_icon.m_picUrll = csr.getString(csr.getColumnIndex("iconUrll"));
		bInfo.m_icon.m_picUrls = csr.getString(csr.getColumnIndex("iconUrls"));
		bInfo.m_lastSyncTm = csr.getString(csr.getColumnIndex("lastSyncTm"));
		bInfo.m_syncFlg = csr.getString(csr.getColumnIndex("syncFlg"));
		
		return bInfo;
	}
}
