/*
 * Picture URLs, a percentage and pixel size, with validity checks.
 */
package com.evsavo.fooddiet.util;

import android.text.TextUtils;

public class PictureInfo {
	public String m_picUrll = null;
	public String m_picUrls = null;
	public int m_picPercent = 0;
	public int m_iX = 0;
	public int m_iY = 0;
	
	/**
	 * Stricter than isInvalid: the picture is also invalid when either dimension is 0 or negative,
	 * even if a URL is present.
	 */
	public boolean isInvalidMoodPic(){
		return (TextUtils.isEmpty(this.m_picUrll) && TextUtils.isEmpty(this.m_picUrls)) || m_iX <= 0 || m_iY <= 0;
	}
	
	public boolean isInvalid(){
		return (TextUtils.isEmpty(this.m_picUrll) && TextUtils.isEmpty(this.m_picUrls));
	}
}
