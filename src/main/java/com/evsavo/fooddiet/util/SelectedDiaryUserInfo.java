/*
 * Profile of a user shown with selected diaries, including weights and worn achievements. Its
 * follow state is refreshed by caredStatusReload from the record MyIdolInfo.load returns for
 * m_uid.
 */
package com.evsavo.fooddiet.util;

import android.text.TextUtils;

public class SelectedDiaryUserInfo {

    public String m_sid = null;
    public String m_uid = null;
    public String m_nick = null;																
    public PictureInfo m_headPic = null;
    public String m_sign = null; 
    public String m_sex = null;
    public String m_fansAmt = null; 
    
    /*
     * wearxxxId: achievement id
     */
    public String m_wearAchv1Id = null;					// wearing achievement 1
    public String m_wearAchv2Id = null;					// wearing achievement 2
    public String m_wearAchv3Id = null;					// wearing achievement 3
	public float m_weightCur = 0.0f;
	public float m_weightOri = 0.0f;
	public float m_weightTarget = 0.0f;
	public String m_lastSyncTm = null;
	public String m_syncFlg = null;
    public boolean m_blIsCared = false;
    public String m_careSid = null; 
    
    private void checkIsCared(){
    	MyIdolInfo mi = MyIdolInfo.load(this.m_uid);
    	if (mi != null){
    		// A record with sync flag "2" counts as not followed; any other flag, including null,
    		// counts as followed.
    		if ("2".equals(mi.m_syncFlg)) {
				this.m_blIsCared = false;
			} else {
				this.m_blIsCared = true;
			}
    		// m_careSid is overwritten only when the record's sid is non-empty; otherwise the
    		// previous value stays.
    		if (!TextUtils.isEmpty(mi.m_sid)){
        		this.m_careSid = String.valueOf(mi.m_sid);
        	}
    	}
    	else{
    		this.m_blIsCared = false;
    		this.m_careSid = null;
    	}
    }
    
    public void caredStatusReload(){
    	this.checkIsCared();
    } 
    
}
