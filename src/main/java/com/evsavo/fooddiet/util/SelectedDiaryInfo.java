/*
 * Aggregates a selected diary user's profile, the diary index list, and the mood, scan and weigh
 * entries in maps keyed by String.
 */
package com.evsavo.fooddiet.util;

import java.util.List;
import java.util.Map;

public class SelectedDiaryInfo {
	public SelectedDiaryUserInfo m_userInfo = null;
	public List<SelectedDiariesIndexInfo> m_diariesIndexList = null;
	public Map<String, SelectedDiaryMoodInfo> m_diariesMoodMap = null;
	public Map<String, SelectedDiaryScanInfo> m_diariesScanMap = null;
	public Map<String, SelectedDiaryWeighInfo> m_diariesWeighMap = null;
}
