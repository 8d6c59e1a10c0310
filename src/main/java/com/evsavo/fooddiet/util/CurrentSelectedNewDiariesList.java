package com.evsavo.fooddiet.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentSelectedNewDiariesList {
    public int m_iCurrentPageIndex = 0;//当前页码
    public int m_iTotalPage = 0;//总页码
    public List<SelectedDiariesInfo> m_diariesList = null;//帖子具体信息列表

    /**
     * Pages of selected diaries from "diary". The first page is index 1, so index 1 clears
     * and a later page appends. A reply without ret 0 changes nothing. An empty array returns false but
     * still updates the page fields.
     */
    public boolean load(String strData, int index){
        boolean bSuccess = false;
        try {
            JSONObject json = new JSONObject(strData);
            if ( 0 == json.optInt("ret", -1) ){

                if ( null == m_diariesList ){
                    m_diariesList = new ArrayList<>();
                }
                if ( index == 1 ){
                    m_diariesList.clear();
                }

                m_iCurrentPageIndex = index;
                m_iTotalPage = json.optInt("page", 0);
                JSONArray jArray = json.optJSONArray("diary");
                if ( null != jArray && jArray.length() > 0 ){
                    JSONObject jItem = null;
                    for ( int i = 0; i < jArray.length(); i++ ){
                        // Non-object entries and ones SelectedDiariesInfo.load rejects are
                        // skipped.
                        jItem = jArray.optJSONObject(i);
                        if ( null != jItem ){
                            SelectedDiariesInfo info = SelectedDiariesInfo.load(jItem);
                            if ( null != info ){
                                m_diariesList.add(info);
                            }
                        }
                    }

                    bSuccess = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bSuccess;
    }
}
