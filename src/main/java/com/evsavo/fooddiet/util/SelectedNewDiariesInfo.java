/*
 * Builds a newly selected diary entry from JSON. Unlike SelectedDiariesInfo, it takes the
 * description from "context" and reads no time.
 */
package com.evsavo.fooddiet.util;

import org.json.JSONObject;

public class SelectedNewDiariesInfo {
	public String m_uid = null;
	public String m_nick = null;
	public PictureInfo m_picInfo = null;
	public String m_editorDscp = null;
	
	/**
	 * jParam must be non-null, as it is used without a check.
	 */
	public static SelectedNewDiariesInfo load(JSONObject jParam){
		SelectedNewDiariesInfo sndi = new SelectedNewDiariesInfo();
		sndi.m_uid = jParam.optString("uid");
		sndi.m_nick = jParam.optString("name");
		sndi.m_picInfo = new PictureInfo();
		sndi.m_picInfo.m_picUrls = jParam.optString("pic");
		sndi.m_editorDscp = jParam.optString("context");
		return sndi;
	}
}
