/*
 * Builds one selected-diary entry from JSON: user id, name, picture URL, editor description and
 * time.
 */
package com.evsavo.fooddiet.util;

import org.json.JSONObject;

public class SelectedDiariesInfo {
	public String m_sid = null;
	public String m_uid = null;
	public String m_nick = null;
	public PictureInfo m_picInfo = null;
	public String m_editorDscp = null;
	public String m_lastSyncTm = null;
	public String m_syncFlg = null;
	
	/**
	 * jParam must be non-null because it is used without a check. m_sid and m_syncFlg are left
	 * null here.
	 */
	public static SelectedDiariesInfo load(JSONObject jParam){
		SelectedDiariesInfo sdi = new SelectedDiariesInfo();
		sdi.m_uid = jParam.optString("uid");
		sdi.m_nick = jParam.optString("name");
		sdi.m_picInfo = new PictureInfo();
		sdi.m_picInfo.m_picUrls = jParam.optString("pic");
		sdi.m_editorDscp = jParam.optString("desc");	
		sdi.m_lastSyncTm = jParam.optString("time");
		return sdi;
	}
}
