/*
 * Parses a page of notices from server JSON into page and count numbers plus a list built with
 * NoticeInfo.load.
 */
package com.evsavo.fooddiet.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeInfoList
{
	public int m_iPages = 0;
	public int m_iCount = 0;
	public List<NoticeInfo> m_noticeList = null;
	
	static public NoticeInfoList load(JSONObject jObj)
	{
		NoticeInfoList noticeInfoList = new NoticeInfoList();
		if(jObj != null)
		{
			noticeInfoList.m_iPages = jObj.optInt("page", 0);
			noticeInfoList.m_iCount = jObj.optInt("ccount", 0);
			// The list is created whenever jObj is non-null, even if "alist" is missing or empty.
			// m_noticeList is null only for a null jObj.
			noticeInfoList.m_noticeList = new ArrayList<NoticeInfo>();
			
			JSONArray jNoticeArray = jObj.optJSONArray("alist");
			if(jNoticeArray != null && jNoticeArray.length() > 0)
			{
				for(int i = 0; i < jNoticeArray.length(); i++)
				{
					JSONObject jNoticeObj = jNoticeArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the list can be shorter
					// than the array.
					if(jNoticeObj != null)
					{
						NoticeInfo noticeInfo = NoticeInfo.load(jNoticeObj);
						noticeInfoList.m_noticeList.add(noticeInfo);
					}
				}
			}
		}
		return noticeInfoList;
	}
}
