/*
 * Scan diary entry: ids, diet id and matched diet id, calories, scan time, match date and sync
 * metadata.
 */
package com.evsavo.fooddiet.util;

public class SelectedDiaryScanInfo {
	public String m_sid = null;
	public String m_uid = null;
	public String m_dietId = null;
	public String m_matchDietId = null;
	public String m_calories = null;
	public String m_scanTm = null;
	public String m_matchDate = null;
	public String m_lastSyncTm = null;
	public String m_syncFlg = null;
}
