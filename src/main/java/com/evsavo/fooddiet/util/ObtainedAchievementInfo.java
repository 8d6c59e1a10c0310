/*
 * Plain holder pairing an AchievementInfo with a count, sid and sync flag.
 */
package com.evsavo.fooddiet.util;

public class ObtainedAchievementInfo {
    
    public AchievementInfo m_achieveInfo = null;
    public int m_iCount = 0;
    public String m_strSid = null;
    public String m_strSyncFlg = null;
}
