/*
 * Groups a list of diary index entries with String-keyed maps of mood, scan and weigh details; all
 * four start null.
 */
package com.evsavo.fooddiet.util;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * [MyDiaryListInfo]
 *
 */
public class MyDiaryListInfo {
    public List<MyDiariesIndexInfo> m_diariesIndexList = null;
    public Map<String, MyDiaryMoodInfo>  m_diariesMoodMap  = null;
    public Map<String, MyDiaryScanInfo>  m_diariesScanMap  = null;
    public Map<String, MyDiaryWeighInfo> m_diariesWeighMap = null;

}
