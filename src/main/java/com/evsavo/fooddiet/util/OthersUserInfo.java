/*
 * Maps one JSON profile of another user onto a final data object. It fills the ids, nickname,
 * avatar URL, follower count, gender, signature, three weights, three worn achievement ids and the
 * follow state.
 */
package com.evsavo.fooddiet.util;

import android.text.TextUtils;

import org.json.JSONObject;

public final class OthersUserInfo {

    public String m_sid = null;
    public String m_uid = null;
    public String m_nick = null;																
    public PictureInfo m_headPic = null;
    public int m_iFansAmt = 0;      
    public String m_sex = null;
    public String m_sign = null;
    public float m_flWeightOri = 0.0f;
    public float m_flWeightTarget = 0.0f;
    public float m_flWeightCur = 0.0f;
    
    /*
     * wearxxxId: achievement id
     */
    public String m_wearAchv1Id = null;					// wearing achievement 1
    public String m_wearAchv2Id = null;					// wearing achievement 2
    public String m_wearAchv3Id = null;					// wearing achievement 3
    public boolean m_blIsCared = false;
    public String m_careSid = null;
	
	public static OthersUserInfo load(JSONObject jParam){
		OthersUserInfo oui = new OthersUserInfo();
		if (jParam != null){
			oui.m_sid = jParam.optString("sid");
			oui.m_uid = jParam.optString("uid");
			oui.m_nick = jParam.optString("nick");
			oui.m_headPic = new PictureInfo();
			oui.m_headPic.m_picUrls = jParam.optString("head");
			// "likes" fills the follower count; optInt gives 0 when the key is missing or not
			// numeric.
			oui.m_iFansAmt = jParam.optInt("likes");
			oui.m_sex = jParam.optString("gender");
			oui.m_sign = jParam.optString("sign");
			// Each weight is parsed only when its string is non-empty, so a missing key leaves
			// 0.0. A non-numeric value throws NumberFormatException and aborts the whole load.
			if (!TextUtils.isEmpty(jParam.optString("weightcur"))){
                oui.m_flWeightCur = Float.parseFloat(jParam.optString("weightcur"));
            }
			if (!TextUtils.isEmpty(jParam.optString("weightori"))){
			    oui.m_flWeightOri = Float.parseFloat(jParam.optString("weightori"));
            }
			if (!TextUtils.isEmpty(jParam.optString("weighttar"))){
			     oui.m_flWeightTarget = Float.parseFloat(jParam.optString("weighttar"));
            }	
			oui.m_wearAchv1Id = jParam.optString("wearachv1id");
			oui.m_wearAchv2Id = jParam.optString("wearachv2id");
			oui.m_wearAchv3Id = jParam.optString("wearachv3id");
			// Only the exact string "1" marks the user as followed; "0", an empty string or any
			// other value gives false.
			oui.m_blIsCared = "1".equals(jParam.optString("iscared")) ? true : false;
			oui.m_careSid = jParam.optString("caresid");
		}
		
		return oui;
	}
}
