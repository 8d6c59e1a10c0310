/*
 * Reads and updates share phrase rows through the application's ContentResolver at
 * SharePhraseTableMetaData.CONTENT_URI_CIPHER. Rows are selected by their type column both when
 * loading and when updating.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.SharePhraseTableMetaData;

public class SharePhraseInfo {

    public String m_sid = null;
    public String m_strType = null;
    public String m_strTitle = null;
    public String m_strDscp = null;
    public PictureInfo m_pic = null;
    public String m_lastSyncTm = null;
    public String m_syncFlg = null;
	
	/**
	 * Reads the cursor's current row by column name, so the caller must position the cursor first,
	 * as loadByType does with moveToFirst.
	 */
	public void load(Cursor csr){
		this.m_sid = csr.getString(csr.getColumnIndex("sid"));
		this.m_strType = csr.getString(csr.getColumnIndex("type"));
		this.m_strTitle = csr.getString(csr.getColumnIndex("title"));
		this.m_strDscp = csr.getString(csr.getColumnIndex("dscp"));
		this.m_pic = new PictureInfo();
		this.m_pic.m_picUrll = csr.getString(csr.getColumnIndex("picUrll"));
		this.m_pic.m_picUrls = csr.getString(csr.getColumnIndex("picUrls"));
		this.m_lastSyncTm = csr.getString(csr.getColumnIndex("lastSyncTm"));
		this.m_syncFlg = csr.getString(csr.getColumnIndex("syncFlg"));
	}
	
	public static void updSharePhreaseDB(ContentValues val, String updCondition){
		Uri uri = SharePhraseTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		// A null val makes the call do nothing. Otherwise the current time and sync flag "0" are
		// added to val itself before every row whose type matches updCondition is updated.
		if (val != null){
			val.put("lastSyncTm", CommonUtil.getSystemTime());
			val.put("syncFlg", "0");
			cr.update(uri, val, "type = ?", new String[] { String.valueOf(updCondition) });
		}
	}
	
	public static SharePhraseInfo loadByType(final String strType){
		SharePhraseInfo spi = null;
		Uri uri = SharePhraseTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
		Cursor csr = cr.query(uri, null, "type = ?", new String[] { String.valueOf(strType) }, null);
		// Only the first matching row is used. With no match the method returns null, and the
		// cursor is closed in both cases.
		if (csr.moveToFirst()){
			spi = new SharePhraseInfo();
			spi.load(csr);
		}
		csr.close();
		return spi;
	}
}
