/*
 * Holds one user's profile and sync state as public fields. load fills a new instance from the
 * current row of a cursor, reading every value by column name and building the head picture from
 * two URL columns. initDB clears the stored user rows through the application-wide
 * ContentResolver.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.UserInfoTableMetaData;

public final class UserInfo
{
	public String m_sid;		// 系统默认字段
	
	public String m_uid; 		// 用户id
	
	public String m_pwd;		// 密码
	
	public String m_nick;		// 用户昵称
	
	public PictureInfo m_headPic;	// 用户头像
	
	public String m_wearAchv1Id;		// 穿戴成就id1
	
	public String m_wearAchv2Id;		// 穿戴成就id2
	
	public String m_wearAchv3Id;		// 穿戴成就id3
	
	public String m_sign;		// 签名
	
	public int m_goldAmt;			// 金牌数量
	
	public int m_silverAmt;		// 银牌数量
	
	public int m_fansAmt;			// 粉丝数量
	
	public float m_weightOri;		// 初始体重
	
	public float m_weightTarget;	// 目标体重
	
	public float m_weightCur;		// 目前体重
	
	public int m_totalReduceCalories;		// 总共减少了多少卡路里 
	
	public String m_sex;		// 性别
	
	public int m_age;			// 年龄
	
	public int m_height;		// 身高
	
	public String m_email;		// 邮箱
	
	public String m_jobNature;	// 工作性质
	
	public String m_lastSyncTm;	// 上次同步时间
	
	/**
	 * Raw value of the syncFlg column, kept as a string and not interpreted here.
	 */
	public String m_syncFlg;
	
	/**
	 * Every reference field starts null and every number at zero, so m_headPic stays null until
	 * load or a caller sets it.
	 */
	public UserInfo()
	{
		m_sid 					= null;	
		m_uid 					= null; 			
		m_pwd 					= null;				
		m_nick 					= null;				
		m_headPic 				= null;	
		m_sign 					= null;				
		m_wearAchv1Id			= null;						
		m_wearAchv2Id			= null;
		m_wearAchv3Id			= null;
		
		m_goldAmt 				= 0;			
		m_silverAmt				= 0;						
		m_fansAmt				= 0;			
		m_weightOri				= 0.0f;			
		m_weightTarget 			= 0.0f;			
		m_weightCur 			= 0.0f;			
		m_totalReduceCalories 	= 0;
		m_sex					= null;							
		m_age 					= 0;			
		m_height				= 0;			
		m_email					= null;							
		m_jobNature 			= null;	
		m_lastSyncTm			= null;
		m_syncFlg				= null;
	}
	
	/**
	 * Reads only the cursor's current row, so the caller must move the cursor onto a row first and
	 * close it afterwards. The query must project every column named here, because getColumnIndex
	 * returns -1 for a column that is absent.
	 */
	public static UserInfo load(Cursor csr)
	{
		UserInfo userInfo = new UserInfo();
		
		userInfo.m_sid 					= csr.getString(csr.getColumnIndex("sid"));	
		userInfo.m_uid 					= csr.getString(csr.getColumnIndex("uid")); 			
		userInfo.m_pwd 					= csr.getString(csr.getColumnIndex("pwd"));				
		userInfo.m_nick 				= csr.getString(csr.getColumnIndex("nick"));				
		// A fresh PictureInfo is built for every load. Only its two URLs come from the row; the
		// other PictureInfo fields keep whatever the PictureInfo constructor sets.
		userInfo.m_headPic 				= new PictureInfo();	
		userInfo.m_headPic.m_picUrll	= csr.getString(csr.getColumnIndex("headUrll"));
		userInfo.m_headPic.m_picUrls	= csr.getString(csr.getColumnIndex("headUrls"));
		userInfo.m_wearAchv1Id			= csr.getString(csr.getColumnIndex("wearAchv1Id"));
		userInfo.m_wearAchv2Id			= csr.getString(csr.getColumnIndex("wearAchv2Id"));
		userInfo.m_wearAchv3Id			= csr.getString(csr.getColumnIndex("wearAchv3Id"));
		userInfo.m_sign 				= csr.getString(csr.getColumnIndex("sign"));				
		
		userInfo.m_goldAmt 				= csr.getInt(csr.getColumnIndex("goldAmt"));			
		userInfo.m_silverAmt			= csr.getInt(csr.getColumnIndex("silverAmt"));		
		userInfo.m_fansAmt				= csr.getInt(csr.getColumnIndex("fansAmt"));		
		userInfo.m_weightOri			= csr.getFloat(csr.getColumnIndex("weightOri"));		
		userInfo.m_weightTarget 		= csr.getFloat(csr.getColumnIndex("weightTarget"));		
		userInfo.m_weightCur 			= csr.getFloat(csr.getColumnIndex("weightCur"));		
		userInfo.m_totalReduceCalories 	= csr.getInt(csr.getColumnIndex("totalReduceCalories"));
		userInfo.m_sex					= csr.getString(csr.getColumnIndex("sex"));							
		userInfo.m_age 					= csr.getInt(csr.getColumnIndex("age"));		
		userInfo.m_height				= csr.getInt(csr.getColumnIndex("height"));
		userInfo.m_email				= csr.getString(csr.getColumnIndex("email"));							
		userInfo.m_jobNature 			= csr.getString(csr.getColumnIndex("jobNature"));		
		userInfo.m_lastSyncTm			= csr.getString(csr.getColumnIndex("lastSyncTm"));	// 上次同步时间
		userInfo.m_syncFlg				= csr.getString(csr.getColumnIndex("syncFlg"));
		
		return userInfo;
	}
	
	/**
	 * Issues a delete with no selection on the UserInfoTableMetaData.CONTENT_URI_CIPHER Uri, so
	 * every row the provider matches for that Uri is removed.
	 */
	public static void initDB()
	{
		Uri uri = UserInfoTableMetaData.CONTENT_URI_CIPHER;
		// Uses the application object from ApplicationStatic, so callers need no Context of their
		// own.
		final ContentResolver contentResolver = ApplicationStatic.getInstance().getContentResolver();
		contentResolver.delete(uri, null, null);
	}
}
