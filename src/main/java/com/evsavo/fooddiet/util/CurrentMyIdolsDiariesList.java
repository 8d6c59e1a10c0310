/*
 * Builds up pages of followed users' diaries from server JSON replies, keeping the current page
 * number, the total page count and every item parsed so far.
 */
package com.evsavo.fooddiet.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的人的帖子信息
 */
public class CurrentMyIdolsDiariesList {
    public int m_iCurrentPageIndex = 0;//当前页码
    public int m_iTotalPage = 0;//总页码
    public ArrayList<MyIdolsDiaryInfo> m_diariesList = null;//帖子具体信息列表

    /**
     * Only a reply with ret 0 changes anything. Index 1 starts a fresh list and any other index
     * appends. Items come from "follows", and those that fail to parse are skipped. Returns true
     * only when that array has entries, yet the page fields update even when it is empty.
     * Unparseable text returns false.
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
                JSONArray jArray = json.optJSONArray("follows");
                if ( null != jArray && jArray.length() > 0 ){
                    JSONObject jItem = null;
                    for ( int i = 0; i < jArray.length(); i++ ){
                        jItem = jArray.optJSONObject(i);
                        if ( null != jItem ){
                            MyIdolsDiaryInfo info = MyIdolsDiaryInfo.load(jItem);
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
