/*
 * Parses one diary entry of another user from JSON. It returns null for entries of type "4";
 * otherwise it fills the ids, time, calories, description, picture and weight.
 */
package com.evsavo.fooddiet.util;

import android.text.TextUtils;

import org.json.JSONObject;

public class OthersDiaryInfo {
	
	public String m_diaryType = null;			// diary type
	public String m_diaryId = null;				// diary unique id
	public String m_pblTm = null;				// publish time
	public String m_dietId = null;				// diet info unique id
	public String m_matchId = null;				// matched diet info unique id
	public String m_calories = null;			// calories
	public String m_dscp = null; 					// description
	public PictureInfo m_pic = null;			// diary picture		
	public float m_fWeight = 0.0f;				// weight
	public static OthersDiaryInfo load(JSONObject jParam) {
		
		OthersDiaryInfo odi = new OthersDiaryInfo();
		if(jParam != null){
			// type "4" diaries are skipped
			if("4".equals(jParam.optString("type"))){
				odi = null;
			}
			else{
    			odi.m_diaryType = jParam.optString("type");
    			odi.m_diaryId = jParam.optString("id");
    			odi.m_pblTm = jParam.optString("time");
    			odi.m_dietId = jParam.optString("dietid");
    			odi.m_matchId = jParam.optString("matchid");
    			odi.m_calories = jParam.optString("calories");
    			odi.m_dscp = jParam.optString("context");
    			odi.m_pic = new PictureInfo();
    			// The picture object is always created, but its URL and size are set only when
    			// "img" is non-empty. With no image it keeps a null URL and a 0x0 size, which
    			// PictureInfo.isInvalid reports as invalid.
    			if (!TextUtils.isEmpty(jParam.optString("img"))){
    			    odi.m_pic.m_picUrls = jParam.optString("img");	
    			    odi.m_pic.m_iX = jParam.optInt("wid", 0);
    			    odi.m_pic.m_iY = jParam.optInt("hei", 0);
    			}			
    			// Weight stays 0.0 when "weight" is missing or empty. A non-numeric value makes
    			// Float.parseFloat throw NumberFormatException out of load.
    			if (!TextUtils.isEmpty(jParam.optString("weight"))){
    			    odi.m_fWeight = Float.parseFloat(jParam.optString("weight"));
    			}
			}
		}
		
		return odi;
	}
    
}
