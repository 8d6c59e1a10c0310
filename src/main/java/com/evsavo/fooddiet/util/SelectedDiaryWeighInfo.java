/*
 * Weigh diary entry: owner ids, weight as text, description, publish time and sync metadata.
 */
package com.evsavo.fooddiet.util;

public class SelectedDiaryWeighInfo {

	public String m_sid = null;
	public String m_uid = null;
	public String m_weight = null;
	public String m_dscp = null;
	public String m_pblTm = null;
	public String m_lastSyncTm = null;
	public String m_syncFlg = null;
}
