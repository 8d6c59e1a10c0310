/*
 * Turns one JSON record about another user's achievement into an object, resolving the achievement
 * id against ProviderAchievementMasterHelper.
 */
package com.evsavo.fooddiet.util;

import com.evsavo.fooddiet.database.ProviderAchievementMasterHelper;

import org.json.JSONObject;

public class OthersAchieveInfo {
    
    public String m_uid = null;
    public String m_nick = null;
    public String m_sex = null;
    public PictureInfo m_headPic = null;
    public AchievementInfo m_achieveInfo = null;
    public String m_time = null;

    public static OthersAchieveInfo load(JSONObject jParam){
        OthersAchieveInfo oai = new OthersAchieveInfo();
        if (jParam != null){
            String achieveId = jParam.optString("asid");
            // If queryAchvInfo returns null for the "asid" value, the whole result becomes null.
            // Callers must handle a null return, and also an object with all fields null when
            // jParam is null.
            oai.m_achieveInfo = ProviderAchievementMasterHelper.queryAchvInfo(achieveId);
            if (oai.m_achieveInfo == null){
                oai = null;
            }
            else{
                oai.m_uid = jParam.optString("uid");
                oai.m_nick = jParam.optString("nick");
                oai.m_sex = jParam.optString("gender");
                oai.m_headPic = new PictureInfo();
                oai.m_headPic.m_picUrls = jParam.optString("head");
                oai.m_time = jParam.optString("time");
            }
        }
        
        return oai;
    }
}
