/*
 * Parses one notice from server JSON: a type string, optional start and end times, and a text
 * body. Times are parsed with a shared static formatter using the pattern "yyyy.MM.dd HH:mm".
 */
package com.evsavo.fooddiet.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class NoticeInfo
{
	
	public String m_jtype = null;
	public Date m_stime = null;
	public Date m_etime = null;
	public String m_context = null;
	public static DateFormat dateFormat = new SimpleDateFormat ("yyyy.MM.dd HH:mm", Locale.getDefault());

	
	static public NoticeInfo load(JSONObject jObj)
	{
		NoticeInfo noticeInfo = new NoticeInfo();
		if(jObj != null)
		{
			// Defaults to "0" when "jtype" is missing.
			noticeInfo.m_jtype = jObj.optString("jtype", "0");
			// Both parses share one try block: if "stime" fails to parse, "etime" is never parsed,
			// and both stay null.
			try
			{
				// An empty or missing time leaves the field null instead of raising a parse error.
				if(!TextUtils.isEmpty(jObj.optString("stime")))
				{
					noticeInfo.m_stime = dateFormat.parse(jObj.optString("stime"));
				}
				if(!TextUtils.isEmpty(jObj.optString("etime")))
				{
					noticeInfo.m_etime = dateFormat.parse(jObj.optString("etime"));
				}
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
			noticeInfo.m_context = jObj.optString("context");
		}
		return noticeInfo;
	}
}
