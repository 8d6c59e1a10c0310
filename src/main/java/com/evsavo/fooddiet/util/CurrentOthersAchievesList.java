/*
 * Builds up pages of other users' achievements from server JSON replies, with the current page,
 * the total page count and the parsed items.
 */
package com.evsavo.fooddiet.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentOthersAchievesList {
    public int m_iCurrentPageIndex = 0;//当前页码
    public int m_iTotalPage = 0;//总页码
    public ArrayList<OthersAchieveInfo> m_achievesList = null;//他人成就具体信息列表

    /**
     * Without ret 0 the object is left as it was. Page 1 clears earlier items, while later pages
     * are added after them. Entries come from "alist", and unparseable entries are dropped. The
     * result is true only if "alist" is non-empty, but the page numbers are set either way.
     * Invalid JSON gives false.
     */
    public boolean load(String strData, int index){
        boolean bSuccess = false;
        try {
            JSONObject json = new JSONObject(strData);
            if ( 0 == json.optInt("ret", -1) ){

                if ( null == m_achievesList ){
                    m_achievesList = new ArrayList<>();
                }
                if ( index == 1 ){
                    m_achievesList.clear();
                }

                m_iCurrentPageIndex = index;
                m_iTotalPage = json.optInt("page", 0);
                JSONArray jArray = json.optJSONArray("alist");
                if ( null != jArray && jArray.length() > 0 ){
                    JSONObject jItem = null;
                    for ( int i = 0; i < jArray.length(); i++ ){
                        jItem = jArray.optJSONObject(i);
                        if ( null != jItem ){
                            OthersAchieveInfo info = OthersAchieveInfo.load(jItem);
                            if ( null != info ){
                                m_achievesList.add(info);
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
