/*
 * Index row linking a user to one selected diary by type and id, with sync metadata.
 */
package com.evsavo.fooddiet.util;

public class SelectedDiariesIndexInfo {
	public String m_sid = null;
	public String m_uid = null;
	public String m_diaryType = null;
	public String m_diaryId = null;
	public String m_lastSyncTm = null;
	public String m_syncFlg = null;
}
