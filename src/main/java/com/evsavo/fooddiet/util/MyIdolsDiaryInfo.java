/*
 * Holds one diary entry posted by a followed user, built either from a stored cursor row or from a
 * server JSON object. The cursor path attaches the poster's stored follow record through a uid
 * lookup. The JSON path builds a partial poster record from fields in the same JSON object.
 */
package com.evsavo.fooddiet.util;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * MyIdolsDiaryInfo
 */
public class MyIdolsDiaryInfo {
	
	public String m_pblTM = null; // 时间
	public String m_diaryType = null;
	public String m_uid = null; // 发表日志的人的 UID
	public String m_diaryId = null;
	public String m_dietId = null;
	public String m_matchId = null;
	public String m_dscp = null;
	public PictureInfo m_pic = null;
	/**
	 * Poster details; after a cursor load this is null when the uid has no stored follow row.
	 */
	public MyIdolInfo myIdolInfo = null;
	
	public static MyIdolsDiaryInfo load(Cursor csr)
	{
		MyIdolsDiaryInfo myIdolsDiaryInfo = new MyIdolsDiaryInfo();
		// The column is read as "pblTM", with capital TM, unlike the "pblTm" key in the JSON path.
		myIdolsDiaryInfo.m_pblTM = csr.getString(csr.getColumnIndex("pblTM"));
		myIdolsDiaryInfo.m_diaryType = csr.getString(csr.getColumnIndex("diaryType"));
		myIdolsDiaryInfo.m_uid = csr.getString(csr.getColumnIndex("uid"));
		myIdolsDiaryInfo.m_diaryId = csr.getString(csr.getColumnIndex("diaryId"));
		myIdolsDiaryInfo.m_dietId = csr.getString(csr.getColumnIndex("dietId"));
		myIdolsDiaryInfo.m_matchId = csr.getString(csr.getColumnIndex("matchId"));
		myIdolsDiaryInfo.m_dscp = csr.getString(csr.getColumnIndex("dscp"));
		myIdolsDiaryInfo.m_pic = new PictureInfo();
		myIdolsDiaryInfo.m_pic.m_picUrls = csr.getString(csr.getColumnIndex("picUrls"));
		// Runs one extra query per loaded row. An empty uid returns null without a query.
		myIdolsDiaryInfo.myIdolInfo = MyIdolInfo.load(myIdolsDiaryInfo.m_uid);
		return myIdolsDiaryInfo;
	}
	
	/**
	 * With a null jObj, an object with every field null is returned. Missing keys become empty
	 * strings through optString.
	 */
	public static MyIdolsDiaryInfo load(JSONObject jObj)
	{
		MyIdolsDiaryInfo myIdolsDiaryInfo = new MyIdolsDiaryInfo();
		if(jObj != null)
		{
			myIdolsDiaryInfo.m_pblTM = jObj.optString("pblTm");
			myIdolsDiaryInfo.m_diaryType = jObj.optString("diaryType");
			myIdolsDiaryInfo.m_uid = jObj.optString("uid");
			// Only nick, small head URL and gender are set on the poster; its uid, sid and fan
			// count stay at their defaults.
			myIdolsDiaryInfo.myIdolInfo = new MyIdolInfo();
			myIdolsDiaryInfo.myIdolInfo.m_nick = jObj.optString("nick");
			myIdolsDiaryInfo.myIdolInfo.m_headPic = new PictureInfo();
			myIdolsDiaryInfo.myIdolInfo.m_headPic.m_picUrls = jObj.optString("head");
			myIdolsDiaryInfo.myIdolInfo.m_sex = jObj.optString("gender");
			myIdolsDiaryInfo.m_diaryId = jObj.optString("id");
			myIdolsDiaryInfo.m_dietId = jObj.optString("dietid");
			myIdolsDiaryInfo.m_matchId = jObj.optString("matchid");
			myIdolsDiaryInfo.m_dscp = jObj.optString("dscp");
			myIdolsDiaryInfo.m_pic = new PictureInfo();
			myIdolsDiaryInfo.m_pic.m_picUrls = jObj.optString("pic");
		}
		
		return myIdolsDiaryInfo;
	}
}
